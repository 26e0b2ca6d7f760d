package cn.taldetia.android.edoc.zsybj.widgets.wheel;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     * 获取Item的个数
     * @return the count of wheel items 
     */
    int getItemsCount();
    
    /**
     * 获取最大的长度
     * 该方法用来表明ScrollingWheel对象需要绘制多大的text
     * 实现逻辑，找出最大长度的文本返回改文本的长度
     * 前提是wheel对象是文本字符串
     * @return the maximum length of text to be shown
     */
    int getMaximumLength();
    
    /**
     * 通过下标索引获取item视图的内容
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);
}
