/*
 * Serializable holder for one reply in an online consultation: the author userName, the content
 * and createTime, all text with getter and setter pairs. createTime is kept unparsed, exactly as
 * received.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 在线咨询的一条回复
 */
public class OnlineConsultContexEntity implements Serializable {

    @Expose
    String userName;
    @Expose
    String content;
    @Expose
    String createTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
