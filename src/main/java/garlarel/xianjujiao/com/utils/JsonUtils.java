package garlarel.xianjujiao.com.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import garlarel.xianjujiao.com.entity.FocusNewsData;

public class JsonUtils {

    /**
     * 聚焦-追踪的新闻列表；解析失败返回 null
     */
    public static FocusNewsData parseFocusNewsData(String result) {
        try {
            FocusNewsData data = new Gson().fromJson(result, FocusNewsData.class);
            return data != null && data.news != null ? data : null;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
