/*
 * Wraps one rule name as text; nothing here checks that it falls within the documented range.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 医生出诊规则，name 为 add1..add7
 */
public class DocTimeRuleEntity implements Serializable {

    @Expose
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
