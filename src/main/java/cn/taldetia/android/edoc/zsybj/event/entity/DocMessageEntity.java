/*
 * Gson model of eleven @Expose String fields, accessed through plain getters and setters with no
 * conversion or validation.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

/**
 * It is not Serializable, so moving it between components needs some other route than a
 * Serializable extra.
 */
public class DocMessageEntity {
    /**
     * Under Gson's default naming each field is filled from the JSON key spelled exactly like it,
     * including the upper-case INTRODUCE, so renaming a field or changing its case changes the key
     * it reads.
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
    String INTRODUCE;
    @Expose
    String userMobile;
    @Expose
    String yyId;
    /**
     * appMoney is kept as text; callers must parse it before any arithmetic, and a missing key
     * leaves it null.
     */
    @Expose
    String appMoney;
    @Expose
    String profession;
    @Expose
    String goodAt;
    /**
     * id is a String, so comparisons must use equals rather than ==.
     */
    @Expose
    String id;


    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getAppMoney() {
        return appMoney;
    }

    public void setAppMoney(String appMoney) {
        this.appMoney = appMoney;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public String getDicName() {
        return dicName;
    }

    public void setDicName(String dicName) {
        this.dicName = dicName;
    }

    public String getRecommod() {
        return recommod;
    }

    public void setRecommod(String recommod) {
        this.recommod = recommod;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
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

    public String getINTRODUCE() {
        return INTRODUCE;
    }

    public void setINTRODUCE(String INTRODUCE) {
        this.INTRODUCE = INTRODUCE;
    }

    public String getYyId() {
        return yyId;
    }

    public void setYyId(String yyId) {
        this.yyId = yyId;
    }
}
