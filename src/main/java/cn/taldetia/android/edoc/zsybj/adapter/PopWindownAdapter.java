/*
 * Fills a popup's list with one text row per hospital entity, showing its getDic_name value. Rows
 * are recycled through a single-field ViewHolder kept in the view tag.
 */
package cn.taldetia.android.edoc.zsybj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.event.entity.HospitalMsgEntity;

import java.util.ArrayList;
import java.util.List;

public class PopWindownAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private List<HospitalMsgEntity> hospitalMsgEntities=new ArrayList<HospitalMsgEntity>();

    /**
     * Leaves inflater unset; getView works only after the two-argument constructor.
     */
    public PopWindownAdapter(){};

    public PopWindownAdapter(Context context,List<HospitalMsgEntity> hospitalMsgEntities){
        if(inflater==null){
            inflater=LayoutInflater.from(context);
        }
          this.hospitalMsgEntities=hospitalMsgEntities;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return hospitalMsgEntities!=null?hospitalMsgEntities.size():0;
    }

    @Override
    public Object getItem(int position) {
        return hospitalMsgEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.pop_window_item,null);
             viewHolder =new ViewHolder();
            viewHolder.pop_window_list_item=(TextView)convertView.findViewById(R.id.pop_window_list_item);
            convertView.setTag(viewHolder);
        }else {
             viewHolder=(ViewHolder)convertView.getTag();
        }

            // Every bind rewrites the text, so a recycled row never keeps an earlier entity's
            // name.
            viewHolder.pop_window_list_item.setText(hospitalMsgEntities.get(position).getDic_name());

        return convertView;
    }

    private class ViewHolder{
        public   TextView pop_window_list_item;
    }
}
