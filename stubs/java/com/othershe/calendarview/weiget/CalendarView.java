// Stand-in for the outside library CalendarView (com.othershe.calendarview), which no registry here serves.
// One month as rows of seven day cells (Sunday first); a tap on a day chooses it.
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnMultiChooseListener;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;

import java.util.Arrays;
import java.util.Calendar;

public class CalendarView extends LinearLayout implements View.OnClickListener {
    private static final String WEEK = "日一二三四五六";
    private final Calendar month = Calendar.getInstance();
    private int[] chosen;
    private View chosenView;
    private OnSingleChooseListener singleChooseListener;
    private OnMultiChooseListener multiChooseListener;
    private OnPagerChangeListener pagerChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** date: "yyyy.M", the month shown first */
    public CalendarView setInitDate(String date) {
        int[] d = parse(date);
        month.clear();
        month.set(d[0], d[1] - 1, 1);
        return this;
    }

    /** date: "yyyy.M.d", the day chosen first */
    public CalendarView setSingleDate(String date) {
        chosen = parse(date);
        return this;
    }

    public void init() {
        removeAllViews();
        chosenView = null;
        LinearLayout row = null;
        int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int cell = -7; cell < (blanks + days + 6) / 7 * 7; cell++) {
            if ((cell + 7) % 7 == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            TextView day = new TextView(getContext());
            day.setGravity(Gravity.CENTER);
            day.setPadding(0, 16, 0, 16);
            int d = cell - blanks + 1;
            if (cell < 0) {
                day.setText(WEEK.substring(cell + 7, cell + 8));
            } else if (d >= 1 && d <= days) {
                int[] solar = {month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, d};
                day.setText(String.valueOf(d));
                day.setTag(new DateBean(solar));
                day.setOnClickListener(this);
                if (Arrays.equals(solar, chosen)) {
                    choose(day);
                }
            }
            row.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void lastMonth() {
        turn(-1);
    }

    public void nextMonth() {
        turn(1);
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        singleChooseListener = listener;
    }

    public void setOnMultiChooseListener(OnMultiChooseListener listener) {
        multiChooseListener = listener;
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        DateBean date = (DateBean) v.getTag();
        chosen = date.getSolar();
        choose(v);
        if (singleChooseListener != null) {
            singleChooseListener.onSingleChoose(v, date);
        }
    }

    private void choose(View day) {
        if (chosenView != null) {
            chosenView.setBackgroundColor(Color.TRANSPARENT);
        }
        day.setBackgroundColor(Color.LTGRAY);
        chosenView = day;
    }

    private void turn(int months) {
        month.add(Calendar.MONTH, months);
        init();
        if (pagerChangeListener != null) {
            pagerChangeListener.onPagerChanged(new int[]{month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1});
        }
    }

    private static int[] parse(String date) {
        String[] parts = date.split("\\.");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }
}
