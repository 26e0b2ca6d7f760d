/*
 * Holds one chat message: phone, userId, name, content and an int mark. Only userId and content
 * have getters; phone, name and mark can be set but not read back through this class.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import java.io.Serializable;

/**
 * 一条聊天消息（表 content）
 */
public class TalkMessageEntity implements Serializable {

    String phone;
    String userId;
    String name;
    String content;
    int mark;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }
}
