/*
 * Gson bean for the holiday and adult flags, the next holiday as a date string, and the server
 * time in seconds. Multiply currentTime by 1000 before comparing it with millisecond clocks.
 */
package com.cyvodex.bean;

import com.google.gson.annotations.SerializedName;

public class StatutoryHolidays {
    /** 下一个节假日 yyyy-MM-dd */
    @SerializedName("next_time")
    private String nextTime;
    @SerializedName("whether_adult")
    private boolean whetherAsult;
    @SerializedName("is_holiday")
    private boolean holiday;
    /** 服务器时间（秒） */
    @SerializedName("current_time")
    private long currentTime;

    public String getNextTime() {
        return nextTime;
    }

    public boolean isWhetherAsult() {
        return whetherAsult;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public long getCurrentTime() {
        return currentTime;
    }
}
