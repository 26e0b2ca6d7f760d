/*
 * Binds a list of the user's doctors to list-view rows, each showing name, hospital, department
 * and a rounded head image loaded from Conf.DOC_HEAD_URL. It uses the same tag-stored holder
 * recycling as the booking adapter but sets no click handling.
 */
package cn.taldetia.android.edoc.zsybj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.MyDoctorEntity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MyDoctorAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor argument and may become null, which getCount treats as empty.
     */
    private List<MyDoctorEntity> myDoctorEntities = new ArrayList<MyDoctorEntity>();
    ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;
    DisplayImageOptions options;//图片显示格式

    /**
     * Leaves the inflater and options unset, so rows can only be built by an adapter made with the
     * two-argument constructor.
     */
    public MyDoctorAdapter() {
    }

    public MyDoctorAdapter(List<MyDoctorEntity> myDoctorEntities, Context context) {
        super();
        if (inflater == null)
            inflater = LayoutInflater.from(context);
        this.myDoctorEntities = myDoctorEntities;
        // Disc caching plus a 180-pixel corner radius makes the head images rounded.
        options = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(180)).build();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are never asked to index it.
        return myDoctorEntities != null ? myDoctorEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return myDoctorEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not stay with a doctor if the list changes
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflation and child lookup happen only for a new row. A recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.doc_msg_item, null);
            viewHolder = new ViewHolder();
            viewHolder.doc_msg_by_hospital_name = (TextView) convertView.findViewById(R.id.doc_msg_by_hospital_name);
            viewHolder.doc_msg_by_hospital_hospital = (TextView) convertView.findViewById(R.id.doc_msg_by_hospital_hospital);
            viewHolder.doc_msg_by_hospital_dpt = (TextView) convertView.findViewById(R.id.doc_msg_by_hospital_dpt);
            viewHolder.doc_msg_by_hospital_head = (ImageView) convertView.findViewById(R.id.doc_msg_by_hospital_head);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.doc_msg_by_hospital_name.setText(myDoctorEntities.get(position).getDocName());
        viewHolder.doc_msg_by_hospital_hospital.setText(myDoctorEntities.get(position).getDocHos());
        viewHolder.doc_msg_by_hospital_dpt.setText(myDoctorEntities.get(position).getDocDpt());
        // The URL is Conf.DOC_HEAD_URL followed by docImg. Each bind sets all four views, so no
        // stale values from a recycled row remain.
        imageLoader.displayImage(Conf.DOC_HEAD_URL + myDoctorEntities.get(position).getDocImg(),
                viewHolder.doc_msg_by_hospital_head, options);
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        ImageView doc_msg_by_hospital_head;
        public TextView doc_msg_by_hospital_name;
        public TextView doc_msg_by_hospital_hospital;
        public TextView doc_msg_by_hospital_dpt;
    }
}
