/*
 * Holds one knowledge article body as raw text; it is neither escaped nor parsed here, so a viewer
 * gets the markup unchanged.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 疾病知识内容（HTML）
 */
public class KnowledgeContextEntity implements Serializable {

    @Expose
    String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
