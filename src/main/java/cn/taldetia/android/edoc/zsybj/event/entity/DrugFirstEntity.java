/*
 * Holds a top-level drug category's id and name. The underscore field names match the incoming
 * keys, so renaming a field would stop it from being filled.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 药品一级分类，键名 dic_id、dic_name 照原样
 */
public class DrugFirstEntity implements Serializable {

    @Expose
    String dic_id;
    @Expose
    String dic_name;

    public String getDic_id() {
        return dic_id;
    }

    public void setDic_id(String dic_id) {
        this.dic_id = dic_id;
    }

    public String getDic_name() {
        return dic_name;
    }

    public void setDic_name(String dic_name) {
        this.dic_name = dic_name;
    }
}
