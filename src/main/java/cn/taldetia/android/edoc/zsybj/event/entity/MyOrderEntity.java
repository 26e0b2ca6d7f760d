/*
 * Serializable Gson model of one order: ten @Expose scalar fields plus a list whose elements are
 * the nested PerMedInfoEntity type. The outer object holds order-level text and a count, and each
 * list element holds its own prices, count and descriptive text. Nothing here computes totals or
 * checks that medNum agrees with the list size.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MyOrderEntity implements Serializable {
    @Expose
    private String orderNo;
    @Expose
    private String pState;
    @Expose
    private String address;
    @Expose
    private String orderDate;
    /**
     * This is an int, so a key missing from the JSON leaves it 0; the String fields stay null
     * instead.
     */
    @Expose
    private int medNum;
    @Expose
    private String fState;
    @Expose
    private String userName;
    @Expose
    private String orderId;
    @Expose
    private String logicNo;
    /**
     * Prices are kept as text, so any total needs parsing by the caller.
     */
    @Expose
    private String orderPrice;

    public String getLogicNo() {
        return logicNo;
    }

    public void setLogicNo(String logicNo) {
        this.logicNo = logicNo;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    private List<PerMedInfoEntity> perMedInfo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Gson maps the field pState directly, so the accessor names setPState and getPState do not
     * affect which JSON key is read.
     */
    public void setPState(String pState) {
        this.pState = pState;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setMedNum(int medNum) {
        this.medNum = medNum;
    }

    public void setFState(String fState) {
        this.fState = fState;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through
     * getPerMedInfo.
     */
    public void setPerMedInfo(List<PerMedInfoEntity> perMedInfo) {
        this.perMedInfo = perMedInfo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPState() {
        return pState;
    }

    public String getAddress() {
        return address;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public int getMedNum() {
        return medNum;
    }

    public String getFState() {
        return fState;
    }

    public String getUserName() {
        return userName;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<PerMedInfoEntity> getPerMedInfo() {
        return perMedInfo;
    }

    public static class PerMedInfoEntity implements Serializable {
        private String price;
        /**
         * price and medPrice are both text with no relation set here; nothing derives one from the
         * other or multiplies by medCount.
         */
        private String medPrice;
        /**
         * This is an int, so it defaults to 0 when absent from the JSON.
         */
        private int medCount;
        private String element;
        private String remark;
        private String image;
        private String medName;
        private String drugId;
        private String size;
        private String function;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMedPrice() {
            return medPrice;
        }

        public void setMedPrice(String medPrice) {
            this.medPrice = medPrice;
        }

        public void setMedCount(int medCount) {
            this.medCount = medCount;
        }

        public void setElement(String element) {
            this.element = element;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setMedName(String medName) {
            this.medName = medName;
        }

        public void setDrugId(String drugId) {
            this.drugId = drugId;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setFunction(String function) {
            this.function = function;
        }

        public int getMedCount() {
            return medCount;
        }

        public String getElement() {
            return element;
        }

        public String getRemark() {
            return remark;
        }

        public String getImage() {
            return image;
        }

        public String getMedName() {
            return medName;
        }

        public String getDrugId() {
            return drugId;
        }

        public String getSize() {
            return size;
        }

        public String getFunction() {
            return function;
        }
    }
}
