/*
 * Serializable holder for one delivery address, with a getter and setter for each text field. The
 * Expose marks let a Gson instance that excludes unmarked fields still read and write all six
 * fields.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressEntity implements Serializable {

    /**
     * The id is kept as text, like every other field here, so it is never parsed or range-checked.
     */
    @Expose
    String id;
    @Expose
    String userName;
    @Expose
    String userPhone;
    @Expose
    String postCode;
    @Expose
    String pcq;
    @Expose
    String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getPcq() {
        return pcq;
    }

    public void setPcq(String pcq) {
        this.pcq = pcq;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
