/*
 * Serializable holder of a single String field with a getter and setter; the field is null until
 * set.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import java.io.Serializable;

public class MyOrderMessageEntity implements Serializable{

    String aa;

    public String getAa() {
        return aa;
    }

    public void setAa(String aa) {
        this.aa = aa;
    }
}
