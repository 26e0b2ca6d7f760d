/*
 * Holds one answer option: its content text and its score. The score is text, so adding "2" and
 * "3" needs parsing first; otherwise concatenation gives "23".
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 问卷题目的一个选项，score 为整数文本
 */
public class SelfCheckSelecterEntity implements Serializable {

    @Expose
    String content;
    @Expose
    String score;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
