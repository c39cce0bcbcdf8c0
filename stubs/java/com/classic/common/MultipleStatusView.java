// Stand-in for the outside library MultipleStatusView (com.classic.common), which no registry here serves.
// Its children are the content; each other state is a plain word shown in their place.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MultipleStatusView extends FrameLayout {
    private static final String[] WORDS = {"加载中…", "暂无数据", "加载失败", "网络不可用"};
    private final TextView[] states = new TextView[WORDS.length];
    private FrameLayout content;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        show(0);
    }

    public void showEmpty() {
        show(1);
    }

    public void showError() {
        show(2);
    }

    public void showNoNetwork() {
        show(3);
    }

    public void showContent() {
        show(-1);
    }

    private void show(int state) {
        if (content == null) {
            content = new FrameLayout(getContext());
            while (getChildCount() > 0) {
                View child = getChildAt(0);
                removeViewAt(0);
                content.addView(child);
            }
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (state >= 0 && states[state] == null) {
            states[state] = new TextView(getContext());
            states[state].setText(WORDS[state]);
            states[state].setGravity(Gravity.CENTER);
            addView(states[state], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        content.setVisibility(state < 0 ? VISIBLE : GONE);
        for (int i = 0; i < states.length; i++) {
            if (states[i] != null) {
                states[i].setVisibility(i == state ? VISIBLE : GONE);
            }
        }
    }
}
