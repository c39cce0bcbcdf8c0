package garlarel.xianjujiao.com.utils;

import android.content.Context;

import garlarel.xianjujiao.com.MyApplication;

public class UiUtils {

    public static Context getContext() {
        return MyApplication.getContext();
    }
}
