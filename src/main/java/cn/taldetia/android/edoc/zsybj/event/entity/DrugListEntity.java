/*
 * Serializable holder for one drug in a list: id, name, price and image, all text with getter and
 * setter pairs.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 药品列表项，price 以分为单位
 */
public class DrugListEntity implements Serializable {

    @Expose
    String id;
    @Expose
    String name;
    /**
     * Holds the price in fen as text, so "1250" means 12.50 yuan once it is divided by 100.
     */
    @Expose
    String price;
    @Expose
    String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
