/*
 * Binds the medicines of one order to list-view rows, each showing an image, name, unit price,
 * quantity and line total. The constructor takes the order number and the medicine list. getView
 * inflates a row only for a new view, keeps its children in a ViewHolder tag, and refills all five
 * views on every bind. Both money fields go through MoneyUtil.formatMoneyToYuan and are shown
 * after a ¥ sign with Html.fromHtml colouring.
 */
package cn.taldetia.android.edoc.zsybj.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.MyOrderEntity;
import cn.taldetia.android.edoc.zsybj.utils.MoneyUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyOderMsgListAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's med_List and may become null, which getCount treats as empty.
     */
    private List<MyOrderEntity.PerMedInfoEntity> myOrderMedEntities = new ArrayList<MyOrderEntity.PerMedInfoEntity>();
    ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;
    DisplayImageOptions options;
    String orderId;

    /**
     * Leaves the inflater and options unset, so rows can only be built by an adapter made with the
     * three-argument constructor.
     */
    public MyOderMsgListAdapter() {
    }

    public MyOderMsgListAdapter(Context context, String orderNo,
                                List<MyOrderEntity.PerMedInfoEntity> med_List) {
        super();
        if (inflater == null)
            inflater = LayoutInflater.from(context);
        this.orderId = orderNo;
        this.myOrderMedEntities = med_List;
        // Only disc caching is set and no displayer is given, so medicine images are drawn
        // unrounded, unlike the doctor head images.
        options = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .build();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView never index it.
        return myOrderMedEntities != null ? myOrderMedEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return myOrderMedEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift if items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A layout is inflated only when the list view offers no recycled row. Otherwise the
        // holder cached in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_order_msg_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.drug_list_item_name = (TextView) convertView.findViewById(R.id.drug_list_item_name);
            viewHolder.drug_list_item_price = (TextView) convertView.findViewById(R.id.drug_list_item_price);
            viewHolder.drug_list_item_num = (TextView) convertView.findViewById(R.id.drug_list_item_num);
            viewHolder.drug_list_item_totalPrice = (TextView) convertView.findViewById(R.id.drug_list_item_totalPrice);
            viewHolder.drug_list_item_image = (ImageView) convertView.findViewById(R.id.drug_list_item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The image URL is Conf.DOC_HEAD_URL followed by the medicine's image value. The image
        // loads asynchronously into the holder's ImageView.
        imageLoader.displayImage(Conf.DOC_HEAD_URL + myOrderMedEntities.get(position).getImage(),
                viewHolder.drug_list_item_image, options);
        viewHolder.drug_list_item_name.setText("药品名称：" + myOrderMedEntities.get(position).getMedName());
        // The unit price comes from getPrice and is formatted to yuan before display.
        viewHolder.drug_list_item_price.setText(Html.fromHtml("单价：<font color=\"#FB5858\"> " +
                "￥"
                + MoneyUtil.formatMoneyToYuan(myOrderMedEntities.get(position).getPrice())));
        // The quantity from getMedCount is appended unformatted.
        viewHolder.drug_list_item_num.setText("数量：" + myOrderMedEntities.get(position).getMedCount());
        // The total is read from getMedPrice as given. It is not computed here from unit price
        // times quantity.
        viewHolder.drug_list_item_totalPrice.setText(Html.fromHtml("总价：<font color=\"#FB5858\"> " +
                "￥"
                + MoneyUtil.formatMoneyToYuan(myOrderMedEntities.get(position).getMedPrice())));
        return convertView;
    }

    /**
     * Holds the five child views found once at inflation, so rebinding a recycled row needs no
     * lookups.
     */
    private class ViewHolder {
        ImageView drug_list_item_image;
        public TextView drug_list_item_name;
        public TextView drug_list_item_price;
        public TextView drug_list_item_num;
        public TextView drug_list_item_totalPrice;
    }
}
