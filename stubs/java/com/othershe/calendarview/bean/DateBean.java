// Stand-in for the outside library CalendarView (com.othershe.calendarview), which no registry here serves: a chosen day.
package com.othershe.calendarview.bean;

public class DateBean {
    private final int[] solar;

    public DateBean(int[] solar) {
        this.solar = solar;
    }

    /** {year, month, day} */
    public int[] getSolar() {
        return solar;
    }
}
