// Stand-in for the outside library CalendarView (com.othershe.calendarview), which no registry here serves.
package com.othershe.calendarview.listener;

public interface OnPagerChangeListener {
    /** date: {year, month} of the month now shown */
    void onPagerChanged(int[] date);
}
