/*
 * Holds one medicine's id, price and count as strings, set all together by the constructor or one
 * at a time by the setters. The fields carry @Expose, so a Gson instance set to require that
 * annotation writes these three fields. The class is Serializable, so it can be passed whole.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 用于往后台传输的数据实体类
 */
public class ToNetMedMsgEntity implements Serializable {

    @Expose
    String medId;
    @Expose
    String medPrice;
    @Expose
    String  medCount;

    public String getMedId() {
        return medId;
    }

    public void setMedId(String medId) {
        this.medId = medId;
    }

    public String getMedPrice() {
        return medPrice;
    }

    public void setMedPrice(String medPrice) {
        this.medPrice = medPrice;
    }

    public String getMedCount() {
        return medCount;
    }

    public void setMedCount(String medCount) {
        this.medCount = medCount;
    }

    public ToNetMedMsgEntity(String medId, String medPrice, String  medCount) {
        this.medId = medId;
        this.medPrice = medPrice;
        this.medCount = medCount;
    }
}
