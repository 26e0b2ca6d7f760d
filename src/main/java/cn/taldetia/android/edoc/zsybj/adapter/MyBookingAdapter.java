/*
 * Binds a list of booking records to list-view rows, each showing the order number, service fee in
 * yuan, appointment time, doctor name, hospital, department, doctor head image, and booking and
 * payment status. getView inflates a row only when no recycled view is offered, caches its child
 * views in a ViewHolder kept as the view's tag, then fills every field from the record at that
 * position. The pay and cancel controls send the row's order number, plus the raw fee for pay,
 * back to the MyBookingActivity given at construction through payOpen and cancleBooing. The list
 * passed in is stored as given.
 */
package cn.taldetia.android.edoc.zsybj.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.activity.MyBookingActivity;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.RegisterSingleEntity;
import cn.taldetia.android.edoc.zsybj.utils.MoneyUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MyBookingAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor argument and may end up null, which getCount treats as an empty
     * list.
     */
    private List<RegisterSingleEntity> registerSingleList = new ArrayList<RegisterSingleEntity>();
    ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;
    DisplayImageOptions options;
    /**
     * Receives the pay and cancel clicks from every row this adapter builds.
     */
    MyBookingActivity myBookingActivity;

    /**
     * Leaves the inflater, options and activity unset, so rows can only be built by an adapter
     * made with the two-argument constructor.
     */
    public MyBookingAdapter() {
    }

    public MyBookingAdapter(List<RegisterSingleEntity> registerSingleList, MyBookingActivity activity) {
        super();
        if (inflater == null)
            inflater = LayoutInflater.from(activity);
        this.myBookingActivity = activity;
        this.registerSingleList = registerSingleList;
        // Head images are cached on disc and drawn through RoundedBitmapDisplayer with a 180-pixel
        // corner radius, so they appear rounded.
        options = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(180)).build();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getItem or getView to index
        // it.
        return registerSingleList != null ? registerSingleList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return registerSingleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a record if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means there is no recycled row to reuse, so the layout is inflated
        // and its children are looked up once here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_booking_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.order_num = (TextView) convertView.findViewById(R.id.order_num);
            viewHolder.order_time = (TextView) convertView.findViewById(R.id.order_time);
            viewHolder.order_status = (TextView) convertView.findViewById(R.id.order_status);
            viewHolder.doc_msg_by_hospital_name = (TextView) convertView.findViewById(R.id.doc_msg_by_hospital_name);
            viewHolder.doc_msg_by_hospital_hospital = (TextView) convertView.findViewById(R.id.doc_msg_by_hospital_hospital);
            viewHolder.doc_msg_by_hospital_dpt = (TextView) convertView.findViewById(R.id.doc_msg_by_hospital_dpt);
            viewHolder.order_service = (TextView) convertView.findViewById(R.id.order_service);
            viewHolder.order_pay_status = (TextView) convertView.findViewById(R.id.order_pay_status);
            viewHolder.my_booking_pay_btn = (TextView) convertView.findViewById(R.id.my_booking_pay_btn);
            viewHolder.cancel_booking = (TextView) convertView.findViewById(R.id.cancel_booking);
            viewHolder.doc_msg_by_hospital_head = (ImageView) convertView.findViewById(R.id.doc_msg_by_hospital_head);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row keeps the views it was given and its last visibility and listeners,
            // so every branch below must set them again.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.order_num.setText("订单号：" + registerSingleList.get(position).getOrderNo());
        // The fee passes through MoneyUtil.formatMoneyToYuan before the ¥ sign is added, and the
        // font tag colours the amount when Html.fromHtml parses it.
        viewHolder.order_service.setText(Html.fromHtml("服务费：<font color=\"#FB5858\"> ￥"
                + MoneyUtil.formatMoneyToYuan(registerSingleList.get(position).getRegFee())));

        final String orderStatus = registerSingleList.get(position).getOrderStatus();
        final String payStatus = registerSingleList.get(position).getPayState();

        //加单显示预约时间为 预约日期
        if ("加单".equals(orderStatus)) {
            // substring(0, 10) keeps characters 0 to 9 of appDate, so appDate must hold at least
            // ten characters or this throws.
            viewHolder.order_time.setText("预约时间：" + registerSingleList.get(position).getAppDate().substring(0, 10));
        } else {
            // For example, a first ten characters D, an orderTime S and an endTime E give
            // "预约时间：D-S-E".
            viewHolder.order_time.setText("预约时间：" + registerSingleList.get(position).getAppDate().substring(0, 10) + "-" + registerSingleList.get(position).getOrderTime()
                    + "-" + registerSingleList.get(position).getEndTime());
        }
        viewHolder.doc_msg_by_hospital_name.setText(registerSingleList.get(position).getDocName());

        // The payment line and pay button appear only for "预约成功"; every other status takes the
        // else branch and hides both.
        if (orderStatus != null && "预约成功".equals(orderStatus)) {
            // This is set explicitly because a recycled row may have been hidden by the else
            // branch.
            viewHolder.order_pay_status.setVisibility(View.VISIBLE);
            //已付款直接显示状态 没有支付按钮
            if ("已付款".equals(registerSingleList.get(position).getPayState())) {
                // With "已付款" there is nothing left to pay, so only the payment state text is
                // shown.
                viewHolder.my_booking_pay_btn.setVisibility(View.GONE);
                viewHolder.order_pay_status.setText(Html.fromHtml("支付状态：<font color=\"#69BE83\"> "
                        + registerSingleList.get(position).getPayState()
                ));
            } else {
                // This is shown explicitly because a recycled row may have hidden the button for a
                // paid record.
                viewHolder.my_booking_pay_btn.setVisibility(View.VISIBLE);
                viewHolder.order_pay_status.setText(Html.fromHtml("支付状态：<font color=\"#FFAF91\"> "
                        + registerSingleList.get(position).getPayState()
                ));

                // The listener reads the record again from the list at click time by the captured
                // position, then passes its order number and unformatted fee to payOpen.
                viewHolder.my_booking_pay_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String OrderNo = registerSingleList.get(position).getOrderNo();
                        String ordermount = registerSingleList.get(position).getRegFee();
                        myBookingActivity.payOpen(OrderNo, ordermount);
                    }
                });
            }
            viewHolder.order_status.setText(Html.fromHtml("预约状态：<font color=\"#6BDE76\"> "
                    + registerSingleList.get(position).getOrderStatus()
            ));
        } else {
            // Hidden here so a recycled row from a successful booking does not keep showing its
            // payment line or button.
            viewHolder.order_pay_status.setVisibility(View.GONE);
            viewHolder.my_booking_pay_btn.setVisibility(View.GONE);
            viewHolder.order_status.setText(Html.fromHtml("预约状态：<font color=\"#FFAF91\"> "
                    + registerSingleList.get(position).getOrderStatus()
            ));
        }
        // Cancel is hidden for paid records and for "取消预约" or "预约失败" statuses. Every other
        // combination shows it, including unpaid successful bookings.
        if ("已付款".equals(payStatus) || "取消预约".equals(orderStatus) || "预约失败".equals(orderStatus)) {
            viewHolder.cancel_booking.setVisibility(View.GONE);
        } else {
            viewHolder.cancel_booking.setVisibility(View.VISIBLE);
            // A new listener is set on each bind, so a recycled row cancels the order at its
            // current position.
            viewHolder.cancel_booking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //订单号
                    String orderNo = registerSingleList.get(position).getOrderNo();
                    myBookingActivity.cancleBooing(orderNo);
                }
            });
        }

        viewHolder.doc_msg_by_hospital_hospital.setText(registerSingleList.get(position).getDocHos());
        viewHolder.doc_msg_by_hospital_dpt.setText(registerSingleList.get(position).getDocDpt());
        // The image URL is Conf.DOC_HEAD_URL followed by the record's docImg value. ImageLoader
        // fills the view asynchronously using the rounded options.
        imageLoader.displayImage(Conf.DOC_HEAD_URL + registerSingleList.get(position).getDocImg(),
                viewHolder.doc_msg_by_hospital_head, options);

        return convertView;
    }

    /**
     * Holds the row's child views, found once when the row is inflated, so rebinding a recycled
     * row skips findViewById.
     */
    private class ViewHolder {
        public TextView order_num;
        public TextView order_time;
        public TextView order_status;
        public TextView doc_msg_by_hospital_name;
        public TextView doc_msg_by_hospital_hospital;
        public TextView doc_msg_by_hospital_dpt;
        public TextView order_service;
        public TextView order_pay_status;
        public TextView my_booking_pay_btn;
        public TextView cancel_booking;

        ImageView doc_msg_by_hospital_head;
    }
}
