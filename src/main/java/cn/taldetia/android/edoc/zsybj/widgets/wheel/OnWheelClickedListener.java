package cn.taldetia.android.edoc.zsybj.widgets.wheel;

/**
 * Wheel item click listener interface; receives the wheel and clicked item index.
 */
public interface OnWheelClickedListener {
    
    /**
     * item点击监听
     * @param wheel the clicked wheel
     * @param itemIndex the wheel item index
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
