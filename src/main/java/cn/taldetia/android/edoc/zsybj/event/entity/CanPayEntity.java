/*
 * Serializable holder for two String values, canPay and isComeFromMain, with getters and setters
 * and no validation.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import java.io.Serializable;

public class CanPayEntity implements Serializable{
    /**
     * Both fields stay null until set.
     */
    String canPay;
    String isComeFromMain;

    public String getIsComeFromMain() {
        return isComeFromMain;
    }

    public void setIsComeFromMain(String isComeFromMain) {
        this.isComeFromMain = isComeFromMain;
    }

    public String getCanPay() {
        return canPay;
    }

    public void setCanPay(String canPay) {
        this.canPay = canPay;
    }
}
