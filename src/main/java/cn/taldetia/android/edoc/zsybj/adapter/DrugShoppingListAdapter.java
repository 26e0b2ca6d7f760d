/*
 * Shows the drugs in the shopping cart and lets each row be deleted. Each row shows name, unit
 * price, quantity, total price and a picture. A delete tap removes the drug from the cart JSON
 * stored in SharedPreferences under baotong_shopping. It then removes the row from the in-memory
 * list, stores an empty string when the list is empty, redraws the list and calls the host's
 * referceEven callback. The same callback is also called each time a row is bound.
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
import cn.taldetia.android.edoc.zsybj.event.entity.DrugShoppingEntity;
import cn.taldetia.android.edoc.zsybj.utils.MoneyUtil;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车药品列表适配器
 */
public class DrugShoppingListAdapter extends BaseAdapter {
    /**
     * Cart rows kept by reference. The delete handler removes from this same list, so the caller's
     * list shrinks as well.
     */
    private List<DrugShoppingEntity> drugShoppingEntities = new ArrayList<DrugShoppingEntity>();
    private LayoutInflater inflater ;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * Host callback. It must be non-null, because it is called without a check.
     */
    referceEven even;
    /**
     * Context kept for reading and writing the stored cart in the delete handler.
     */
    private Context context;

    public DrugShoppingListAdapter(Context context, List<DrugShoppingEntity> drugShoppingEntities,referceEven even1){
        if(inflater == null){
            inflater = LayoutInflater.from(context);
        }
        this.drugShoppingEntities = drugShoppingEntities;
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                // 设置下载的图片是否缓存在SD卡中
                .build();
        this.even = even1;
        this.context = context;

    }

    @Override
    public int getCount() {
        return drugShoppingEntities != null ? drugShoppingEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return drugShoppingEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drug_shopping_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.drug_shopping_list_image = (ImageView)convertView.findViewById(R.id.drug_shopping_list_image);
            viewHolder.drug_shopping_list_delet = (ImageView)convertView.findViewById(R.id.drug_shopping_list_delet);
            viewHolder.drug_shopping_list_name = (TextView)convertView.findViewById(R.id.drug_shopping_list_name);
            viewHolder.drug_shopping_list_price = (TextView)convertView.findViewById(R.id.drug_shopping_list_price);
            viewHolder.drug_shopping_list_num = (TextView)convertView.findViewById(R.id.drug_shopping_list_num);
            viewHolder.drug_shopping_list_total_price = (TextView)convertView.findViewById(R.id.drug_shopping_list_total_price);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A new listener is attached on every bind so it holds the current position. Otherwise a
        // reused row would delete the entry its view showed before.
        viewHolder.drug_shopping_list_delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deletDrugId =  drugShoppingEntities.get(position).getDrugId();

                // 删除sharedpreferences存储的购物车内容
                String shoppingJson = SPUtils.get(context, "baotong_shopping", "").toString().trim();
                // When nothing is stored, only the in-memory list below is changed.
                if(shoppingJson != null && shoppingJson.length() > 0){


                    // A TypeToken keeps the element type, so Gson parses the stored text as a list
                    // of DrugShoppingEntity.
                    Type listType = new TypeToken<ArrayList<DrugShoppingEntity>>() {}.getType();
                    Gson gson = new Gson();
                    List<DrugShoppingEntity> temp = gson.fromJson(shoppingJson, listType);

                    // Entries are matched by drug id rather than list position, because the stored
                    // cart need not be in the same order as the rows.
                    for(int c=0;c<temp.size();c++){
                        String localDrugId = temp.get(c).getDrugId();
                        if(deletDrugId.equals(localDrugId)){
                            temp.remove(c);
                        }
                    }

                    // Writes what is left back as JSON through fastjson, under the same key.
                    String jsonString = JSON.toJSONString(temp);

                    SPUtils.put(context,"baotong_shopping",jsonString);

                }


                // The visible row is removed by position after the stored copy has been updated.
                drugShoppingEntities.remove(position);
                // 当有列表的时存储，没有列表就删除字段
                if(drugShoppingEntities.size() == 0){
                    // An empty cart is stored as an empty string, which the read above treats as
                    // no stored cart.
                    SPUtils.put(context,"baotong_shopping","");
                }


                // Redraws the list from the shorter data before the host is told.
                notifyDataSetChanged();

                // 延时0.5秒后刷新页面数据
                new Thread(){
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        even.referce();
                    }
                }.run();


            }
        });


        viewHolder.drug_shopping_list_name.setText(drugShoppingEntities.get(position).getDrugName());
        // Unit and total prices both go through MoneyUtil and get the highlight colour through a
        // font tag.
        viewHolder.drug_shopping_list_price.setText(Html.fromHtml("单价：<font color=\"#FB5858\"> ￥"+ MoneyUtil.formatMoneyToYuan(drugShoppingEntities.get(position).getPrice())));
        viewHolder.drug_shopping_list_num.setText(drugShoppingEntities.get(position).getDrugNum());
        viewHolder.drug_shopping_list_total_price.setText(Html.fromHtml("总价：<font color=\"#FB5858\"> ￥"+MoneyUtil.formatMoneyToYuan(drugShoppingEntities.get(position).getTotalPrice())));


        // 加载药品图片
        imageLoader.displayImage(Conf.DOC_HEAD_URL+ drugShoppingEntities.get(position).getDrugImg(), viewHolder.drug_shopping_list_image, options);

        // Runs the host callback on every row bind, not only after a deletion.
        even.referce();


        return convertView;
    }

    /**
     * Implemented by the host. It takes no arguments and is called after rows are bound or
     * deleted.
     */
    public static interface referceEven{
        void referce();
    }

    /**
     * Holds the six views of a cart row, including the delete icon.
     */
    private class ViewHolder {
        public ImageView drug_shopping_list_image;
        public ImageView drug_shopping_list_delet;
        public TextView drug_shopping_list_name;
        public TextView drug_shopping_list_price;
        public TextView drug_shopping_list_num;
        public TextView drug_shopping_list_total_price;
    }
}
