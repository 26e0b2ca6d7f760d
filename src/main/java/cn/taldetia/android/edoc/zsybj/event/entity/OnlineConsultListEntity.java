/*
 * Serializable holder for one consultation topic: id, topic, content, author userName, createTime
 * and num. Each is text with a getter and setter and an Expose mark, so Gson instances restricted
 * to exposed fields still read every one of them.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 在线咨询话题
 */
public class OnlineConsultListEntity implements Serializable {

    @Expose
    String id;
    @Expose
    String topic;
    @Expose
    String content;
    @Expose
    String userName;
    @Expose
    String createTime;
    /**
     * num stays text, so any arithmetic on it needs Integer.parseInt, which throws on empty or
     * non-numeric input.
     */
    @Expose
    String num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
