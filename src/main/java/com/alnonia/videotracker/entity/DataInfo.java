/*
 * Holds a message string and a flag that marks whether it is real-time data. The constructor sets
 * both values, and the setters can replace them later.
 */
package com.alnonia.videotracker.entity;

public class DataInfo {
    private String message;
    private boolean isRealTimeData;

    public DataInfo(String msg, boolean isReal) {
        this.message = msg;
        this.isRealTimeData = isReal;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isRealTimeData() {
        return isRealTimeData;
    }

    public void setRealTimeData(boolean isRealTimeData) {
        this.isRealTimeData = isRealTimeData;
    }
}
