/*
 * Serializable holder for a drug detail page: image, attention, element, firmName, medName, price,
 * remark and function, each as text with a getter and setter. Gson binds the fields themselves and
 * fastjson goes through the setters. Both the field names and the setter names must therefore keep
 * matching the reply's keys, or a renamed member stays null after parsing.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 药品详情，Gson 与 fastjson 都按字段名读
 */
public class DrugMessageEntity implements Serializable {

    @Expose
    String image;
    @Expose
    String attention;
    @Expose
    String element;
    @Expose
    String firmName;
    @Expose
    String medName;
    @Expose
    String price;
    @Expose
    String remark;
    /**
     * The name function is an ordinary Java identifier, so getFunction and setFunction bind it
     * like any other field.
     */
    @Expose
    String function;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getMedName() {
        return medName;
    }

    public void setMedName(String medName) {
        this.medName = medName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }
}
