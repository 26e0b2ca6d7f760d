/*
 * Shows the names of top-level drug categories, one text row per entry, and reuses row views
 * through a holder kept in the view tag.
 */
package cn.taldetia.android.edoc.zsybj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.event.entity.DrugFirstEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品一级分类列表
 */
public class DrugFirstListAdapter extends BaseAdapter {
    /**
     * Categories kept by reference from the constructor. getCount treats null as empty.
     */
    private List<DrugFirstEntity> drugFirstEntities = new ArrayList<DrugFirstEntity>();

    private LayoutInflater inflater;

    public DrugFirstListAdapter(){

    }

    /**
     * The inflater is created once from the given context. The list is kept as passed.
     */
    public DrugFirstListAdapter(List<DrugFirstEntity> drugFirstEntities,Context contex){
        if(inflater == null){
            inflater = LayoutInflater.from(contex);
        }
        this.drugFirstEntities = drugFirstEntities;

    }

    @Override
    public int getCount() {
        return drugFirstEntities != null ? drugFirstEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return drugFirstEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drug_first_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.drug_first_list = (TextView)convertView.findViewById(R.id.drug_first_list);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // The row text comes from the entry's getDic_name value.
        viewHolder.drug_first_list.setText(drugFirstEntities.get(position).getDic_name());

        // The background is set here only for the row at position 0. Other rows keep whatever
        // background their view already has.
        if(position == 0){
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        return convertView;
    }

    /**
     * Holds the single text view of a row so a reused view skips the lookup.
     */
    private class ViewHolder {
        public TextView drug_first_list;
    }
}
