/*
 * Lists drugs with a name, a price converted by MoneyUtil and a picture that Universal Image
 * Loader loads in the background. The constructor builds one set of display options with disk
 * caching, and all rows share it. getView binds each row through the holder kept in the view's
 * tag. The picture URL is the configured base URL followed by the entry's image path.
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
import cn.taldetia.android.edoc.zsybj.event.entity.DrugListEntity;
import cn.taldetia.android.edoc.zsybj.utils.MoneyUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品列表
 */
public class DrugListAdapter extends BaseAdapter {
    /**
     * Drugs shown one per row. getCount treats null as empty, while getItem and getView index the
     * list directly.
     */
    private List<DrugListEntity> drugListEntities = new ArrayList<DrugListEntity>();

    private LayoutInflater inflater ;
    /**
     * Shared singleton loader. The library requires it to be configured elsewhere before
     * displayImage is first called.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in the constructor. With disk caching, a picture already fetched can come from
     * storage instead of the network.
     */
    DisplayImageOptions options;

    /**
     * The inflater is created once from the given context, and the list is kept by reference.
     */
    public DrugListAdapter(Context context,List<DrugListEntity> drugListEntities){
        if(inflater == null){
            inflater = LayoutInflater.from(context);
        }
        this.drugListEntities = drugListEntities;
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                // 设置下载的图片是否缓存在SD卡中
                .build();

    }

    @Override
    public int getCount() {
        return drugListEntities != null ? drugListEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return drugListEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drug_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.drug_list_item_image = (ImageView)convertView.findViewById(R.id.drug_list_item_image);
            viewHolder.drug_list_item_name = (TextView)convertView.findViewById(R.id.drug_list_item_name);
            viewHolder.drug_list_item_price = (TextView)convertView.findViewById(R.id.drug_list_item_price);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Shows the drug name of the entry at this position.
        viewHolder.drug_list_item_name.setText(drugListEntities.get(position).getName());

        // The price goes through MoneyUtil before the yuan sign is put in front.
        viewHolder.drug_list_item_price.setText("￥"+MoneyUtil.formatMoneyToYuan(drugListEntities.get(position).getPrice()));

        // The row's own image view is passed each time, so the loader binds the picture of the
        // entry that the reused row now shows.
        imageLoader.displayImage(Conf.DOC_HEAD_URL+ drugListEntities.get(position).getImage(),viewHolder.drug_list_item_image, options);


        return convertView;
    }

    /**
     * Holds the picture, name and price views of one row for reuse.
     */
    private class ViewHolder {
        public ImageView drug_list_item_image;
        public TextView drug_list_item_name;
        public TextView drug_list_item_price;
    }
}
