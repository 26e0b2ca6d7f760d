/*
 * Serializable holder of one String value, pay, with a getter and setter.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import java.io.Serializable;

public class PayEntity implements Serializable {

    String pay;

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }
}
