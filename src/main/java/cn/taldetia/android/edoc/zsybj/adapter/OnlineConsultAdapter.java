/*
 * Shows consultation topics, one row per entity with author, creation time, topic and reply count.
 * Rows are recycled through a ViewHolder kept in the view tag, and the list handed to the
 * constructor is the one displayed.
 */
package cn.taldetia.android.edoc.zsybj.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.event.entity.OnlineConsultListEntity;

import java.util.ArrayList;
import java.util.List;

public class OnlineConsultAdapter  extends BaseAdapter{
    private   LayoutInflater  inflater;
    private List<OnlineConsultListEntity> onlineConsultListEntities=new ArrayList<OnlineConsultListEntity>();
    private Context context;
    /**
     * Leaves inflater and the list reference as set by their declarations; getView needs the
     * inflater that only the other constructor sets.
     */
    public OnlineConsultAdapter(){};
    public  OnlineConsultAdapter(Context context, List<OnlineConsultListEntity> onlineConsultListEntities){
        if(inflater==null){
            inflater= LayoutInflater.from(context);
        }
        this.onlineConsultListEntities=onlineConsultListEntities;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return onlineConsultListEntities!=null?onlineConsultListEntities.size():0;
    }

    @Override
    public Object getItem(int position) {
        return  onlineConsultListEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder  viewHolder;
        // Only new rows are inflated and have their views looked up; recycled rows reuse the
        // cached holder.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.online_consult_list_item,null);
            viewHolder=new ViewHolder();
            viewHolder.online_user=(TextView)convertView.findViewById(R.id.online_user);
            viewHolder.online_time=(TextView)convertView.findViewById(R.id.online_time);
            viewHolder.online_title=(TextView)convertView.findViewById(R.id.online_title);
            viewHolder.online_num=(TextView)convertView.findViewById(R.id.online_num);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        String user=onlineConsultListEntities.get(position).getUserName();
        // Only a null name shows as anonymous; an empty name shows the label with nothing after
        // it.
        if(user==null){
            viewHolder.online_user.setText("用户：匿名");
        }else {
            viewHolder.online_user.setText("用户："+user);
        }

        viewHolder.online_time.setText(onlineConsultListEntities.get(position).getCreateTime());
        viewHolder.online_title.setText(onlineConsultListEntities.get(position).getTopic());
        // The font tag colours the reply count, which is appended directly after the label.
        viewHolder.online_num.setText(Html.fromHtml("当前回复："+"<font color=\"#007E73\"> "+onlineConsultListEntities.get(position).getNum()));


        return convertView;
    }

    private class ViewHolder{
      public  TextView online_user;
    public    TextView  online_time;
    public  TextView  online_title;
    public TextView   online_num;

    }
}
