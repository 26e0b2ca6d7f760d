/*
 * Immutable holder for a home-screen tile: a label plus two int resource ids for its image and
 * background. All three are set only by the constructor, since there are no setters and no Expose
 * marks.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import java.io.Serializable;

/**
 * 首页功能格子：名称、图片和背景资源
 */
public class MainFunctionEntity implements Serializable {

    String functionName;
    int imgId;
    int backgroundId;

    public MainFunctionEntity(String functionName, int imgId, int backgroundId) {
        this.functionName = functionName;
        this.imgId = imgId;
        this.backgroundId = backgroundId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public int getImgId() {
        return imgId;
    }

    public int getBackgroundId() {
        return backgroundId;
    }
}
