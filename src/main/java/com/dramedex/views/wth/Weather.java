package com.dramedex.views.wth;

/**
 * A day's weather as addition/weather answers it: the day and night codes and the low and high temperature.
 */
public class Weather {
    private int code_day;
    private int code_night;
    private int low;
    private int high;

    public int getCode_day() {
        return code_day;
    }

    public void setCode_day(int code_day) {
        this.code_day = code_day;
    }

    public int getCode_night() {
        return code_night;
    }

    public void setCode_night(int code_night) {
        this.code_night = code_night;
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }
}
