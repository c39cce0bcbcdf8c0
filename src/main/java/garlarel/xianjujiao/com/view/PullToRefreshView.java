package garlarel.xianjujiao.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载：内容（第一个子 View）在顶部时下拉、在底部时上拉，松手后通知监听者；
 * 内容随手指移动，刷新完成（onHeaderRefreshComplete / onFooterRefreshComplete）后复位
 */
public class PullToRefreshView extends LinearLayout {
    private final int touchSlop;
    private float downY;
    private int pull;//1 下拉，-1 上拉，0 没有拉动
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pull = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pull = pullOf(event.getY() - downY);
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    pull = pullOf(dy);
                }
                if (pull != 0) {
                    getChildAt(0).setTranslationY(dy / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pull > 0 && pullOf(dy) > 0 && onHeaderRefreshListener != null) {
                    onHeaderRefreshListener.onHeaderRefresh(this);
                } else if (pull < 0 && pullOf(dy) < 0 && onFooterRefreshListener != null) {
                    onFooterRefreshListener.onFooterRefresh(this);
                } else {
                    getChildAt(0).setTranslationY(0);
                }
                pull = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                getChildAt(0).setTranslationY(0);
                pull = 0;
                break;
        }
        return true;
    }

    private int pullOf(float dy) {
        if (dy > touchSlop && !getChildAt(0).canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -touchSlop && !getChildAt(0).canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    public void onHeaderRefreshComplete() {
        getChildAt(0).setTranslationY(0);
    }

    public void onFooterRefreshComplete() {
        getChildAt(0).setTranslationY(0);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        onFooterRefreshListener = listener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
