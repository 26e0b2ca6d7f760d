/*
 * Serializable holder for one address record: eight String fields, set together through the single
 * constructor and then read or changed through plain getters and setters.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import java.io.Serializable;

/**
 * With no serialVersionUID, Java derives one from the class shape, so adding or removing fields
 * breaks reading instances that were serialized before the change.
 */
public class AddressMangeEntity implements Serializable{

    /**
     * The fields are package-private, so code in the same package can read and write them without
     * the accessors.
     */
    String isComeFrom;
    String type;
    String addrName;
    String addrPhone;
    String addrPost;
    String addrArea;
    String addrMessage;
    String addrId;


    public String getIsComeFrom() {
        return isComeFrom;
    }

    public void setIsComeFrom(String isComeFrom) {
        this.isComeFrom = isComeFrom;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddrName() {
        return addrName;
    }

    public void setAddrName(String addrName) {
        this.addrName = addrName;
    }

    public String getAddrPhone() {
        return addrPhone;
    }

    public void setAddrPhone(String addrPhone) {
        this.addrPhone = addrPhone;
    }

    public String getAddrPost() {
        return addrPost;
    }

    public void setAddrPost(String addrPost) {
        this.addrPost = addrPost;
    }

    public String getAddrArea() {
        return addrArea;
    }

    public void setAddrArea(String addrArea) {
        this.addrArea = addrArea;
    }

    public String getAddrMessage() {
        return addrMessage;
    }

    public void setAddrMessage(String addrMessage) {
        this.addrMessage = addrMessage;
    }

    public String getAddrId() {
        return addrId;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    /**
     * All eight parameters are Strings, so passing them in the wrong order compiles without error;
     * the order is isComeFrom, type, then addrName, addrPhone, addrPost, addrArea, addrMessage,
     * addrId.
     */
    public AddressMangeEntity(String isComeFrom, String type, String addrName, String addrPhone, String addrPost, String addrArea, String addrMessage, String addrId) {
        this.isComeFrom = isComeFrom;
        this.type = type;
        this.addrName = addrName;
        this.addrPhone = addrPhone;
        this.addrPost = addrPost;
        this.addrArea = addrArea;
        this.addrMessage = addrMessage;
        this.addrId = addrId;
    }
}
