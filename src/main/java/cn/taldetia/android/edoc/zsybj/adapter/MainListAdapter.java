/*
 * Shows recommended doctors with name, department, hospital and a head photo. The constructor
 * builds one set of image options with disk caching and a rounding displayer. getView sets each
 * row's texts and has the shared loader fetch the photo from the configured base URL followed by
 * the entry's picture path.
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
import cn.taldetia.android.edoc.zsybj.event.entity.RecommendEntity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面的推荐列表适配器
 */
public class MainListAdapter extends BaseAdapter {

    /**
     * With the no-argument constructor this list stays empty. getCount then returns zero, so
     * getView, which needs the inflater and options, is never reached.
     */
    private List<RecommendEntity> recommendEntities = new ArrayList<RecommendEntity>();
    /**
     * Shared singleton loader. The library requires it to be configured before the first
     * displayImage call.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;
    /**
     * Built once in the constructor and shared by every row.
     */
    DisplayImageOptions options;

    public MainListAdapter(){

    }

    public MainListAdapter(List<RecommendEntity> entities,Context context){
        if(inflater == null){
            inflater = LayoutInflater.from(context);
        }
        this.recommendEntities = entities;
        // RoundedBitmapDisplayer rounds corners with a radius of 180 pixels, so a square photo up
        // to 360 pixels wide comes out circular.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(180))
                .build();

    }

    @Override
    public int getCount() {
        return recommendEntities != null ? recommendEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return recommendEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_line_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView)convertView.findViewById(R.id.main_doc_name);
            viewHolder.dpt = (TextView)convertView.findViewById(R.id.main_doc_dept);
            viewHolder.hospitol = (TextView)convertView.findViewById(R.id.main_doc_hospitol);
            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.main_doc_head);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Name, department and hospital come from the entry's getUserName, getDicName and
        // getYyName values.
        viewHolder.name.setText(recommendEntities.get(position).getUserName());
        viewHolder.dpt.setText(recommendEntities.get(position).getDicName());
        viewHolder.hospitol.setText(recommendEntities.get(position).getYyName());

        // 加载头像
        imageLoader.displayImage(Conf.DOC_HEAD_URL+ recommendEntities.get(position).getDocPic(), viewHolder.imageView, options);

        return convertView;
    }

    /**
     * Holds the three text views and the head image of a row for reuse.
     */
    private class ViewHolder {
        public TextView name;
        public TextView hospitol;
        public ImageView imageView;
        public TextView dpt;
    }
}
