package garlarel.xianjujiao.com.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import garlarel.xianjujiao.com.entity.FocusNewsData;

public class JsonUtils {

    /**
     * 聚焦-追踪的新闻列表；解析失败返回 null
     */
    public static FocusNewsData parseFocusNewsData(String result) {
        try {
            JSONArray array = new JSONObject(result).getJSONArray("news");
            FocusNewsData data = new FocusNewsData();
            data.news = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                FocusNewsData.FocusNews news = new FocusNewsData.FocusNews();
                news.news_id = item.getString("news_id");
                news.title = item.getString("title");
                news.thumb_image = item.getString("thumb_image");
                news.create_time = item.getString("create_time");
                news.type = item.getInt("type");
                data.news.add(news);
            }
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
