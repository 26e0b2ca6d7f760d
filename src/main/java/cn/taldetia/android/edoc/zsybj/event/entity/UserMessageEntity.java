/*
 * Serializable holder for the bound patient's name, address, age and sex, each as text with getter
 * and setter pairs. userAge stays text, so comparing ages needs a parse, and an empty value would
 * make that parse throw.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 绑定患者信息
 */
public class UserMessageEntity implements Serializable {

    @Expose
    String userName;
    @Expose
    String userAddr;
    @Expose
    String userAge;
    @Expose
    String userSex;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAddr() {
        return userAddr;
    }

    public void setUserAddr(String userAddr) {
        this.userAddr = userAddr;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }
}
