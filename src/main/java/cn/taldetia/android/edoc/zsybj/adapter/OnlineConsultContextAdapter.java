/*
 * Shows the messages of one consultation, one row per entity with author, content and creation
 * time. The constructor takes the display list and an inflater from the given context, and getView
 * fills recycled rows through a ViewHolder kept in the view tag.
 */
package cn.taldetia.android.edoc.zsybj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.event.entity.OnlineConsultContexEntity;

import java.util.ArrayList;
import java.util.List;

public class OnlineConsultContextAdapter   extends BaseAdapter {
    private LayoutInflater inflater;
    private List<OnlineConsultContexEntity> onlineConsultContexEntities=new ArrayList<OnlineConsultContexEntity>();

    /**
     * Leaves inflater unset, so getView works only after the other constructor.
     */
    public  OnlineConsultContextAdapter(){};
    public OnlineConsultContextAdapter(Context context,List<OnlineConsultContexEntity> onlineConsultContexEntities){
          if(inflater==null){
              inflater=LayoutInflater.from(context);
          }
        this.onlineConsultContexEntities=onlineConsultContexEntities;
    }



    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return onlineConsultContexEntities!=null?onlineConsultContexEntities.size():0;
    }

    @Override
    public Object getItem(int position) {
        return onlineConsultContexEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder  viewHolder;
        // Inflating and view lookup happen only for a new row; a recycled row returns its holder
        // from the tag.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.online_consult_context_list_item,null);
            viewHolder=new ViewHolder();
            viewHolder.online_consult_content_user=(TextView)convertView.findViewById(R.id.online_consult_content_user);
            viewHolder.online_consult_content=(TextView)convertView.findViewById(R.id.online_consult_content);
            viewHolder.online_consult_content_time=(TextView)convertView.findViewById(R.id.online_consult_content_time);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
         // A null or empty name is shown as anonymous. Every name gets a full-width colon
         // appended, so a name X appears as "X：".
         if(onlineConsultContexEntities.get(position).getUserName()==null||onlineConsultContexEntities.get(position).getUserName().length()==0) {
             viewHolder.online_consult_content_user.setText("匿名" + "：");
         }
         else {
             viewHolder.online_consult_content_user.setText(onlineConsultContexEntities.get(position).getUserName() + "：");
         }
        viewHolder.online_consult_content.setText(onlineConsultContexEntities.get(position).getContent());

        // The creation time is shown as the entity provides it, with no formatting.
        viewHolder.online_consult_content_time.setText(onlineConsultContexEntities.get(position).getCreateTime());

        return convertView;
    }

    private class ViewHolder{
        public   TextView  online_consult_content_user;
        public   TextView  online_consult_content;
        public  TextView  online_consult_content_time;

    }
}
