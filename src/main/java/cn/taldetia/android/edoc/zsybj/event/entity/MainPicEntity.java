/*
 * Holds one carousel image path as text, with a getter and setter; no prefix is added to it here.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 首页轮播图片，path 接在 DOC_HEAD_URL 之后
 */
public class MainPicEntity implements Serializable {

    @Expose
    String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
