/*
 * Serializable Gson model pairing one String content with a list of SelfCheckSelecterEntity
 * values.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class SelfCheckQuestionnaireEntity implements Serializable {

    @Expose
    String content;
    /**
     * Serializing this object needs every element of dafs to be Serializable too; an absent JSON
     * key leaves the list null.
     */
    @Expose
    List<SelfCheckSelecterEntity> dafs;

    public List<SelfCheckSelecterEntity> getDafs() {
        return dafs;
    }

    public void setDafs(List<SelfCheckSelecterEntity> dafs) {
        this.dafs = dafs;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
