/*
 * Holds one cart line as text: image, id, name, unit price, line total and quantity. Only the
 * total and the quantity have setters, so the other four are fixed at construction.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 购物车一项，Gson 与 fastjson 都按这些字段名读写
 */
public class DrugShoppingEntity implements Serializable {

    @Expose
    String drugImg;
    @Expose
    String drugId;
    @Expose
    String drugName;
    @Expose
    String price;
    /**
     * The total is stored as given and is never recomputed here from price and drugNum.
     */
    @Expose
    String totalPrice;
    @Expose
    String drugNum;

    /**
     * Arguments are taken in the listed order; because all six are String, swapping two of them
     * still compiles.
     */
    public DrugShoppingEntity(String drugImg, String drugId, String drugName, String price, String totalPrice, String drugNum) {
        this.drugImg = drugImg;
        this.drugId = drugId;
        this.drugName = drugName;
        this.price = price;
        this.totalPrice = totalPrice;
        this.drugNum = drugNum;
    }

    public String getDrugImg() {
        return drugImg;
    }

    public String getDrugId() {
        return drugId;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getPrice() {
        return price;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getDrugNum() {
        return drugNum;
    }

    public void setDrugNum(String drugNum) {
        this.drugNum = drugNum;
    }
}
