/*
 * Serializable Gson model of four @Expose String fields, with plain getters and setters and no
 * logic.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BookingSelectEntity implements Serializable {

    @Expose
    private String money;
    @Expose
    private String offTime;
    @Expose
    private String type;
    @Expose
    private String workTime;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public void setOffTime(String offTime) {
        this.offTime = offTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWorkTime() {
        return workTime;
    }


    public String getOffTime() {
        return offTime;
    }

    public String getType() {
        return type;
    }
}
