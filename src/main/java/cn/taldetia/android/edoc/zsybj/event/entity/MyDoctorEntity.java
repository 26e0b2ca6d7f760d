/*
 * Serializable Gson model of five @Expose String fields, with plain getters and setters and no
 * logic.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MyDoctorEntity implements Serializable {
    /**
     * Under Gson's default naming each field reads the JSON key of the same spelling; a key absent
     * from the JSON leaves the field null, and nothing here substitutes a default.
     */
    @Expose
    String docDpt;
    @Expose
    String docHos;
    @Expose
    String docId;
    @Expose
    String docName;
    @Expose
    String docImg;


    public String getDocHos() {
        return docHos;
    }

    public void setDocHos(String docHos) {
        this.docHos = docHos;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocDpt() {
        return docDpt;
    }

    public void setDocDpt(String docDpt) {
        this.docDpt = docDpt;
    }

    public String getDocImg() {
        return docImg;
    }

    public void setDocImg(String docImg) {
        this.docImg = docImg;
    }



}
