/*
 * Serializable holder for app update details, all as text with getter and setter pairs and Expose
 * marks.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 应用更新信息（versionCode 为文本）
 */
public class AppUpdateEntity implements Serializable {

    /**
     * Because versionCode is text, comparing it with an integer version needs a parse first, and a
     * non-numeric value would make that parse throw.
     */
    @Expose
    String versionCode;
    @Expose
    String versionName;
    @Expose
    String changeLog;
    @Expose
    String apkUrl;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
}
