/*
 * Binds a list of orders to rows showing order number, order time, address, quantity, total price
 * and a status line whose colour and extra fields depend on the pay state and the fulfilment
 * state. Tapping a row serializes the order's per-medicine items to JSON and opens
 * MyOrderMsgListActivity. On orders that are both paid and shipped, a confirm button sends a
 * qReceived request through MyNetUtils. The shared callback back handles that request and the
 * order reload it starts. The reload replaces myOrderEntities and refreshes the list, so the
 * adapter's data can change after construction.
 */
package cn.taldetia.android.edoc.zsybj.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.activity.MyOrderMsgListActivity;
import cn.taldetia.android.edoc.zsybj.event.entity.MyOrderEntity;
import cn.taldetia.android.edoc.zsybj.utils.MoneyUtil;
import cn.taldetia.android.edoc.zsybj.utils.MyNetUtils;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.T;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.ResponseEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    /**
     * Starts empty, but the two-argument constructor replaces it with the caller's list, which may
     * be null; getCount treats null as no rows.
     */
    private List<MyOrderEntity> myOrderEntities=new ArrayList<MyOrderEntity>();


    DisplayImageOptions options;
    Context context;

    /**
     * Used only by the callback, which reloads this user's orders after a receipt is confirmed.
     */
    private String userId;
    /**
     * Leaves inflater, context and userId unset, so getView and the callback depend on the other
     * constructor having been used.
     */
    public  MyOrderAdapter(){};
    /**
     * Stores the given list object itself rather than a copy, and takes the inflater from the same
     * context used later to start activities and show messages.
     */
    public  MyOrderAdapter(String userId,List<MyOrderEntity> myOrderEntities,Context context){

        if(inflater==null){
            inflater= LayoutInflater.from(context);
        }
        this.myOrderEntities=myOrderEntities;
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(180))
                .build();
        this.context=context;
        this.userId=userId;

    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return myOrderEntities!=null?myOrderEntities.size():0;
    }

    @Override
    public Object getItem(int position) {
        return myOrderEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an id does not follow a particular order when the list
        // is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a layout and looks up its views only for a new row; a recycled row gets its
        // cached ViewHolder back from the view tag.
        if (convertView==null){
            convertView=inflater.inflate(R.layout.my_order_list_item,null);

            viewHolder=new ViewHolder();

            viewHolder.register_num=(TextView)convertView.findViewById(R.id.register_num);
            viewHolder.register_time=(TextView)convertView.findViewById(R.id.register_time);
            viewHolder.register_addr=(TextView)convertView.findViewById(R.id.register_addr);
            viewHolder.register_totalnum=(TextView)convertView.findViewById(R.id.register_totalnum);
            viewHolder.register_totalprice=(TextView)convertView.findViewById(R.id.register_totalprice);
            viewHolder.register_status=(TextView)convertView.findViewById(R.id.register_status);
            viewHolder.confirm_goods_recivered=(TextView)convertView.findViewById(R.id.confirm_goods_recivered);
            viewHolder.logic_no=(TextView)convertView.findViewById(R.id.logic_no);
            convertView.setTag(viewHolder);

        }else {
            viewHolder=(ViewHolder)convertView.getTag();

        }

        // The font tag colours the text after the label, and Html.fromHtml renders it as styled
        // text.
        viewHolder.register_num.setText(Html.fromHtml("订 单 号："+"<font color=\"#748C8F\"> "+myOrderEntities.get(position).getOrderNo()));
        // The branches are tested in order. A finished fulfilment state wins whatever the pay
        // state is, then paid-and-shipped is checked, then unpaid, and anything else falls to the
        // last branch. Only the first two show the tracking number.
        if("完成".equals(myOrderEntities.get(position).getFState()))
        {

            viewHolder.register_status.setText(Html.fromHtml("状       态："+"<font color=\"#FA6832\"> "+myOrderEntities.get(position).getFState()));
            viewHolder.logic_no.setVisibility(View.VISIBLE);
            viewHolder.logic_no.setText("快递单号："+myOrderEntities.get(position).getLogicNo());
        }
       else if("已付款".equals(myOrderEntities.get(position).getPState())&&"已发货".equals(myOrderEntities.get(position).getFState()))
        {
            viewHolder.logic_no.setVisibility(View.VISIBLE);
            viewHolder.logic_no.setText("快递单号："+myOrderEntities.get(position).getLogicNo());

            // For example, pay state "已付款" with fulfilment state "已发货" lands here, giving green
            // text with both states separated by three spaces.
            viewHolder.register_status.setText(Html.fromHtml("状       态："+"<font color=\"#62CC85\"> "+myOrderEntities.get(position).getPState()+"   "+ myOrderEntities.get(position).getFState()));
        }
        else if("未付款".equals(myOrderEntities.get(position).getPState()))

            {
                // Visibility is set in every branch because a recycled row may still show the
                // tracking number from an earlier order.
                viewHolder.logic_no.setVisibility(View.GONE);
                viewHolder.logic_no.setText("快递单号："+myOrderEntities.get(position).getLogicNo());
                viewHolder.register_status.setText(Html.fromHtml("状       态："+"<font color=\"#FFAF91\"> "+myOrderEntities.get(position).getPState()+"   "+ myOrderEntities.get(position).getFState()));
            }
            else
            {
                viewHolder.logic_no.setVisibility(View.GONE);
                viewHolder.logic_no.setText("快递单号："+myOrderEntities.get(position).getLogicNo());
                viewHolder.register_status.setText(Html.fromHtml("状       态："+"<font color=\"#5083EA\"> "+myOrderEntities.get(position).getPState()+"   "+ myOrderEntities.get(position).getFState()));
            }
            viewHolder.register_time.setText(Html.fromHtml("下单时间："+"<font color=\"#748C8F\"> "+myOrderEntities.get(position).getOrderDate() ));
        viewHolder.register_addr.setText("地        址："+myOrderEntities.get(position).getAddress());
        viewHolder.register_totalnum.setText("数  量："+myOrderEntities.get(position).getMedNum());
        // The raw order price goes through MoneyUtil.formatMoneyToYuan before the yuan sign and
        // the colour are added.
        viewHolder.register_totalprice.setText(Html.fromHtml("总 价："+"<font color=\"#FB5858\"> "+"￥"+ MoneyUtil.formatMoneyToYuan(myOrderEntities.get(position).getOrderPrice())));

        String  payStatus=myOrderEntities.get(position).getPState();
        String  goodsStatus=myOrderEntities.get(position).getFState();



        // This is the same paid-and-shipped test as the status branch, so the confirm button
        // appears only on rows whose status shows both states in green.
        if( "已发货".equals(goodsStatus)&&"已付款".equals(payStatus)){
            viewHolder.confirm_goods_recivered.setVisibility(View.VISIBLE);
            viewHolder.confirm_goods_recivered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound, but the list is read at
                    // click time. After a reload, the click therefore reads from whatever list is
                    // current.
                    String oderNo=myOrderEntities.get(position).getOrderNo();

                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("arg1",oderNo);
                    // The key 0 pairs this request with case 0 of the key switch in back.
                    MyNetUtils.takeParmToNet(0, "qReceived", params, back, context, true);
                }
            });
        }
        else {
            viewHolder.confirm_goods_recivered.setVisibility(View.GONE);
        }



        // The listener is set on every bind, so a recycled row always opens the order it currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  orderNo=myOrderEntities.get(position).getOrderNo();
                String  status=myOrderEntities.get(position).getPState();

                List<MyOrderEntity.PerMedInfoEntity> myOrderMedEntities =myOrderEntities.get(position).getPerMedInfo();
                // The per-medicine list is turned into a JSON string so it can travel as a plain
                // Intent extra.
                String jsonString=JSON.toJSONString(myOrderMedEntities);
                Intent  inetent=new Intent();
                inetent.putExtra("orderNo",orderNo);
                inetent.putExtra("jsonString",jsonString);
                // The pay state, not the fulfilment state, is passed under this key.
                inetent.putExtra("register_status",status);
                inetent.setClass(context,MyOrderMsgListActivity.class);
                context.startActivity(inetent);
            }
        });


        return convertView;
    }

    private class ViewHolder{
      public   TextView register_num;
    public  TextView register_time;
     public   TextView  register_addr;
    public  TextView register_status;
     public  TextView register_totalnum;
   public    TextView register_totalprice;
    public  TextView confirm_goods_recivered;
    public  TextView logic_no;
    }
    /**
     * Handles replies to both requests made by this adapter, telling them apart by the response
     * key.
     */
    AjaxCallBack back = new AjaxCallBack() {

        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity responseEntity) {
            // Status 1 shows a failure message, status 0 is dispatched by key, and any other
            // status only closes the progress dialog.
            switch (responseEntity.getStatus()) {
                case 1:
                    T.show(context, "获取信息失败", 1000);
                    MyProgressDialogUtil.closeRoundProcessDialog();

                    break;
                case 0:
                    String result = responseEntity.getContentAsString();
                    switch (responseEntity.getKey()) {
                        case 0:
                            // order confirmed as received: reload the order list
                            if("ok".equals(result)){
                                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                                params.put("arg1",userId);
                                params.put("arg2","");
                                // Reloads with key 1, so the new order list arrives in case 1
                                // below; arg2 is sent empty.
                                MyNetUtils.takeParmToNet(1, "myMedOrders", params, back, context, true);
                            }
                            // A result other than "ok" or "no" changes nothing and only closes the
                            // dialog.
                            if("no".equals(result)){
                                T.show(context, "请稍后重试", 1000);
                            }
                            MyProgressDialogUtil.closeRoundProcessDialog();
                            break;
                        case 1:
                            // Replaces the whole list with the parsed reply. notifyDataSetChanged
                            // then makes getView and getCount read the new list.
                            myOrderEntities = JSON.parseObject(result,
                                    new TypeReference<List<MyOrderEntity>>() {
                                    });
                            notifyDataSetChanged();
                            MyProgressDialogUtil.closeRoundProcessDialog();
                            break;
                        default:
                            MyProgressDialogUtil.closeRoundProcessDialog();

                    }
                    break;
                default:
                    MyProgressDialogUtil.closeRoundProcessDialog();
                    break;
            }
        }
    };



}
