package garlarel.xianjujiao.com.adapter;

import android.content.Context;

import java.util.ArrayList;

import garlarel.xianjujiao.com.entity.FocusNewsData;

/**
 * 聚焦-追踪列表
 */
public class FocusZhuiZongAdapter extends FocusWenZhengAdapter {

    public FocusZhuiZongAdapter(Context context, ArrayList<FocusNewsData.FocusNews> list) {
        super(context, list);
    }
}
