/*
 * Serializable Gson model of two @Expose String fields, dic_name and dic_id, with getters and
 * setters.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class HospitalMsgEntity implements Serializable {

    /**
     * Under Gson's default naming the underscore names are the JSON keys these fields read.
     */
    @Expose
    String dic_name;
    @Expose
    String dic_id;

    public String getDic_name() {
        return dic_name;
    }

    public void setDic_name(String dic_name) {
        this.dic_name = dic_name;
    }

    public String getDic_id() {
        return dic_id;
    }

    public void setDic_id(String dic_id) {
        this.dic_id = dic_id;
    }
}
