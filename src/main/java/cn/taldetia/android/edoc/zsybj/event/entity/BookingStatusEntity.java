/*
 * Holds one fully booked day as the text date, with no parsing or format check done here.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 已约满日期，date 为 yyyy-MM-dd
 */
public class BookingStatusEntity implements Serializable {

    @Expose
    String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
