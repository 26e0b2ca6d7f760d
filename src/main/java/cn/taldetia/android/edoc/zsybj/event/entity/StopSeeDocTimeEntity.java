/*
 * Serializable holder for one period in which a doctor does not see patients: date, week, workTime
 * and offTime, all text with getter and setter pairs. None of the values are parsed here, and
 * their order is not checked.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 医生停诊时段
 */
public class StopSeeDocTimeEntity implements Serializable {

    @Expose
    String date;
    @Expose
    String week;
    @Expose
    String workTime;
    @Expose
    String offTime;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getOffTime() {
        return offTime;
    }

    public void setOffTime(String offTime) {
        this.offTime = offTime;
    }
}
