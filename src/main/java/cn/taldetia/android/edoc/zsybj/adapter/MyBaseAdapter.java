/*
 * Base list adapter backed by one List. Count, item and id all come from that list, and getView
 * forwards to the subclass's setView, which builds each row. update swaps the whole list and
 * notifies the view.
 */
package cn.taldetia.android.edoc.zsybj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据，子类在 setView 里生成每一行
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;
    protected List<T> data = new ArrayList<T>();

    public MyBaseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * 换成新的数据并刷新列表
     */
    public void update(List<T> data) {
        // The list is kept by reference, not copied, and may be null, in which case getCount
        // reports 0.
        this.data = data;
        notifyDataSetChanged();
    }

    public List<T> getdata() {
        return data;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null guard on data.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they change whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setView(position, convertView, parent);
    }

    public abstract View setView(int position, View convertView, ViewGroup parent);
}
