/*
 * Gson model with nine String fields, each marked @Expose, read and written through plain getters
 * and setters; no field is derived from another.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

/**
 * Unlike most models here it does not implement Serializable, so it cannot go into a Bundle or
 * Intent as a Serializable extra.
 */
public class ConfirmBookingEntity {
    /**
     * Under Gson's default naming each field reads the JSON key with its exact name, so renaming a
     * field such as docDpt changes which key fills it; a missing key leaves the field null.
     */
    @Expose
    String docPic;
    @Expose
    String currentTime;
    @Expose
    String docId;
    @Expose
    String docName;
    @Expose
    String docDpt;
    @Expose
    String docHospital;
    @Expose
    String weekId;
    @Expose
    String week;
    @Expose
    String userId;

    public String getDocPic() {
        return docPic;
    }

    public void setDocPic(String docPic) {
        this.docPic = docPic;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocDpt() {
        return docDpt;
    }

    public void setDocDpt(String docDpt) {
        this.docDpt = docDpt;
    }

    public String getDocHospital() {
        return docHospital;
    }

    public void setDocHospital(String docHospital) {
        this.docHospital = docHospital;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWeekId() {
        return weekId;
    }

    public void setWeekId(String weekId) {
        this.weekId = weekId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
