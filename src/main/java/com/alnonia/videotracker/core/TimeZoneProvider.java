/*
 * Reports the local time zone as a whole-hour offset from UTC.
 */
package com.alnonia.videotracker.core;

import com.alnonia.videotracker.debug.TrackerLog;

import java.util.Date;

public class TimeZoneProvider {
    public static int getTimeZone() {
        Date date = new Date();
        TrackerLog.i("Info", "now.getTimezoneOffset() = " + date.getTimezoneOffset());
        // The sign is flipped and the value rounded: an offset of -330 minutes gives 5.5, which
        // rounds to 6.
        return Math.round(-date.getTimezoneOffset() / 60f);
    }
}
