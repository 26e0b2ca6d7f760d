/*
 * Serializable holder for one doctor in a list: id, account userName, hosName, dicName and docPic,
 * all text with getter and setter pairs. Each field is marked with Expose so that Gson instances
 * limited to exposed fields still bind it.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 医生列表项
 */
public class DocMessageListEntity implements Serializable {

    @Expose
    String id;
    @Expose
    String userName;
    @Expose
    String hosName;
    @Expose
    String dicName;
    /**
     * docPic is stored exactly as received; nothing here adds a base address to it.
     */
    @Expose
    String docPic;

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

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getDicName() {
        return dicName;
    }

    public void setDicName(String dicName) {
        this.dicName = dicName;
    }

    public String getDocPic() {
        return docPic;
    }

    public void setDocPic(String docPic) {
        this.docPic = docPic;
    }
}
