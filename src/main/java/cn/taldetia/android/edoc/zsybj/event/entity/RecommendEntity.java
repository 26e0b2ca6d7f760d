/*
 * Serializable Gson model of seven @Expose String fields, with plain getters and setters and no
 * logic.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RecommendEntity implements Serializable{

    /**
     * Under Gson's default naming each field is filled from the JSON key of the same spelling, so
     * renaming one, such as recommod, changes the key it reads; absent keys leave null.
     */
    @Expose
    String docPic;
    @Expose
    String userName;
    @Expose
    String dicName;
    @Expose
    String recommod;
    @Expose
    String yyName;
    /**
     * docId is a String, so compare it with equals.
     */
    @Expose
    String docId;
    /**
     * type is free text; nothing here restricts its values.
     */
    @Expose
    String type;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRecommod() {
        return recommod;
    }

    public void setRecommod(String recommod) {
        this.recommod = recommod;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDocPic() {
        return docPic;
    }

    public void setDocPic(String docPic) {
        this.docPic = docPic;
    }

    public String getYyName() {
        return yyName;
    }

    public void setYyName(String yyName) {
        this.yyName = yyName;
    }

    public String getDicName() {
        return dicName;
    }

    public void setDicName(String dicName) {
        this.dicName = dicName;
    }
}
