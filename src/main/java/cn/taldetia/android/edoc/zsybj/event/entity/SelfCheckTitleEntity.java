/*
 * Holds one questionnaire's id and title. The title lives in hosName, which SelfCheckTitleAdapter
 * reads for each row.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 自我检测问卷标题
 */
public class SelfCheckTitleEntity implements Serializable {

    @Expose
    String id;
    @Expose
    String hosName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }
}
