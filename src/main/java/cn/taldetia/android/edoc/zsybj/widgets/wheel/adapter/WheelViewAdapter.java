package cn.taldetia.android.edoc.zsybj.widgets.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
	/**
	 * 通过下标索引获取item视图的内容
	 * @param index the item index
	 * @param convertView the old view to reuse if possible. Note: You should
     * check that this view is non-null and of an appropriate type before
     * using. If it is not possible to convert this view to display the correct
     * data, this method can create a new view.
	 * @param parent the parent that this view be attached to
	 * @return the wheel item view
	 */
	View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * wheel item视图的数量
	 * 这是只是佳姐内容，如果要不内容和border，需要在数组的开头和结尾添加空字符串
	 * @see #getEmptyItem(View, ViewGroup) getEmptyItem()
	 * @return count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * 获取空内容的view对象，用来做border的分割视图条目
	 * @param convertView the old view to reuse if possible. Note: You should
     * check that this view is non-null and of an appropriate type before
     * using. If it is not possible to convert this view to display the correct
     * data, this method can create a new view.
	 * @param parent the parent that this view will eventually be attached to
	 * @return the empty item view or null
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * 注册WheelView的数据监听
	 * @param observer 
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销WheelView的数据监听
	 * @param observer
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
