/*
 * Lists the titles of knowledge articles, one text row per entry, and reuses inflated rows through
 * a holder kept in the view tag.
 */
package cn.taldetia.android.edoc.zsybj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.event.entity.KnowledgeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 科普知识列表
 */
public class KnowlegeTitleAdapter extends BaseAdapter {
    /**
     * With the no-argument constructor this list stays empty. getCount then returns zero, so
     * getView, which needs the inflater, is never reached.
     */
    private List<KnowledgeEntity> knowledgeEntities = new ArrayList<KnowledgeEntity>();

    private LayoutInflater inflater;

    public KnowlegeTitleAdapter(){

    }

    /**
     * The inflater is created once from the given context, and the list is kept by reference.
     */
    public KnowlegeTitleAdapter(Context context,List<KnowledgeEntity> knowledgeEntities){
        if(inflater == null){
            inflater = LayoutInflater.from(context);
        }
        this.knowledgeEntities = knowledgeEntities;
    }

    @Override
    public int getCount() {
        return knowledgeEntities != null ? knowledgeEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return knowledgeEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.knowlege_title_item, null);
            viewHolder = new ViewHolder();
            viewHolder.knowlege_title = (TextView)convertView.findViewById(R.id.knowlege_title);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Shows the title of the entry at this position.
        viewHolder.knowlege_title.setText(knowledgeEntities.get(position).getTitle());


        return convertView;
    }

    /**
     * Holds the title view of a row for reuse.
     */
    private class ViewHolder {
        public TextView knowlege_title;
    }
}
