package garlarel.xianjujiao.com.utils;

import android.content.Context;

/**
 * SharedPreferences 存取，按字符串读写
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(object)).apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, (String) defaultObject);
    }
}
