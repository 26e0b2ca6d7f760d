/*
 * Read-only holder for a knowledge title's id, title and type. With no setters present, Gson fills
 * the fields directly by reflection.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 疾病知识标题，Gson 按字段名读
 */
public class KnowledgeEntity implements Serializable {

    @Expose
    String id;
    @Expose
    String title;
    @Expose
    String type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
