/*
 * Holds one row of the local conversation list: row id, doctor account name, a time value in data,
 * uuid, URL and the display docname.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import java.io.Serializable;

/**
 * 会诊列表的一行（表 relation），data 取自 date 列
 */
public class TalkListEntity implements Serializable {

    int id;
    String name;
    String data;
    String uuid;
    String URL;
    String docname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * uuid can be set but has no getter, so code outside this class cannot read it back.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getDocname() {
        return docname;
    }

    public void setDocname(String docname) {
        this.docname = docname;
    }
}
