/*
 * Holds one score band, with its tips text. The bounds are text, so min "10" and max "19" must
 * each be parsed before a score can be checked against them.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 检测结果分段，min、max 为整数文本
 */
public class SelfCheckResutlEntity implements Serializable {

    @Expose
    String min;
    @Expose
    String max;
    @Expose
    String tips;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
