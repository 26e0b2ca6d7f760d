/*
 * Serializable Gson model of thirteen @Expose String fields with paired getters and setters; it
 * stores values as received and converts or validates nothing.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * With no serialVersionUID, Java derives one from the class shape, so adding or removing a field
 * breaks reading instances that were serialized before.
 */
public class RegisterSingleEntity implements Serializable {
   /**
    * Under Gson's default naming each field reads the JSON key of the same spelling; a missing key
    * leaves it null.
    */
   @Expose
    String endTime;
    @Expose
    String docImg;
    @Expose
    String docDpt;
    @Expose
    String docId;
    @Expose
    String docName;
    @Expose
    String docHos;
    /**
     * orderStatus and payState are separate text values, and nothing here keeps them consistent
     * with each other.
     */
    @Expose
    String orderStatus;
    /**
     * orderNo and orderId are distinct fields; neither is derived from the other.
     */
    @Expose
    String orderNo;
    /**
     * appDate, orderTime and endTime are plain text, so ordering or comparing times needs parsing
     * first.
     */
    @Expose
    String appDate;
    @Expose
    String orderTime;
    @Expose
    String orderId;
    @Expose
    String payState;
    /**
     * regFee is text; parse it before any arithmetic.
     */
    @Expose
    String regFee;

    public String getPayState() {
        return payState;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getRegFee() {
        return regFee;
    }

    public void setRegFee(String regFee) {
        this.regFee = regFee;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getAppDate() {
        return appDate;
    }

    public void setAppDate(String appDate) {
        this.appDate = appDate;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocImg() {
        return docImg;
    }

    public void setDocImg(String docImg) {
        this.docImg = docImg;
    }

    public String getDocHos() {
        return docHos;
    }

    public void setDocHos(String docHos) {
        this.docHos = docHos;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDocDpt() {
        return docDpt;
    }

    public void setDocDpt(String docDpt) {
        this.docDpt = docDpt;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
