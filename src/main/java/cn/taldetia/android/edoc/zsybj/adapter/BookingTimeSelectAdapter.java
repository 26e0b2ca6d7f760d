/*
 * Builds the rows for a list of bookable time slots on one selected weekday. Each row shows the
 * weekday label, the slot's start and end time, its fee type and the fee converted by MoneyUtil.
 * The constructor takes the slots, a weekday code, a list of stopped periods and the booking date.
 * getView checks each slot against the stopped periods for that date and weekday. A matching slot
 * is relabelled as stopped and shows a toast when tapped; other rows keep the fee label and leave
 * taps to the list.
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
import cn.taldetia.android.edoc.zsybj.event.entity.BookingSelectEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.StopSeeDocTimeEntity;
import cn.taldetia.android.edoc.zsybj.utils.MoneyUtil;
import cn.taldetia.android.edoc.zsybj.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约选择时间适配器
 */
public class BookingTimeSelectAdapter extends BaseAdapter {
    /**
     * Slots shown one per row. getCount treats null as empty, but getItem and getView index the
     * list directly.
     */
    private List<BookingSelectEntity> bookingSelectEntities = new ArrayList<BookingSelectEntity>();

    /**
     * Stopped periods checked on every bind. This must be non-null, because its size is read
     * without a check.
     */
    private List<StopSeeDocTimeEntity> stopSeeDocTimeEntities = new ArrayList<StopSeeDocTimeEntity>();

    private LayoutInflater inflater;

    /**
     * Weekday code from add1 to add7. It picks the label and is compared with a stopped period's
     * week field. It must be non-null whenever a stopped period has the booking date.
     */
    private String weekSelected;
    /**
     * Booking date compared with each stopped period's date. It must be non-null whenever the
     * stopped list is non-empty.
     */
    private String sendBookingDate;
    private  Context context;

    public BookingTimeSelectAdapter(){

    }

    /**
     * The inflater is created once from the given context. The lists are kept by reference, so
     * changes made by the caller appear after notifyDataSetChanged.
     */
    public BookingTimeSelectAdapter(Context context,List<BookingSelectEntity> bookingSelectEntities,String weekSelected,List<StopSeeDocTimeEntity> stopSeeDocTimeEntities,String sendBookingDate){
        if(inflater == null){
            inflater = LayoutInflater.from(context);
        }
        this.bookingSelectEntities = bookingSelectEntities;
        this.context = context;
        this.weekSelected = weekSelected;
        this.stopSeeDocTimeEntities = stopSeeDocTimeEntities;
        this.sendBookingDate = sendBookingDate;
    }

    @Override
    public int getCount() {
        return bookingSelectEntities != null ? bookingSelectEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return bookingSelectEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.booking_time_item, null);
            viewHolder = new ViewHolder();
            viewHolder.week = (TextView)convertView.findViewById(R.id.week);
            viewHolder.work_time_item = (TextView)convertView.findViewById(R.id.work_time_item);
            viewHolder.booking_fee = (TextView)convertView.findViewById(R.id.booking_fee);
            viewHolder.type = (TextView)convertView.findViewById(R.id.type);
            convertView.setTag(viewHolder);

        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String time = "";
        // Maps the weekday code to its Chinese name, so add3 gives 星期三. Any other code leaves the
        // label empty.
        if("add1".equals(weekSelected)){
            time = "星期一";
        }
        if("add2".equals(weekSelected)){
            time = "星期二";
        }
        if("add3".equals(weekSelected)){
            time = "星期三";
        }
        if("add4".equals(weekSelected)){
            time = "星期四";
        }
        if("add5".equals(weekSelected)){
            time = "星期五";
        }
        if("add6".equals(weekSelected)){
            time = "星期六";
        }
        if("add7".equals(weekSelected)){
            time = "星期日";
        }

        viewHolder.week.setText(time);
        viewHolder.booking_fee.setText(time);

        // Keeps the first five characters of each time, so 08:00:00 becomes 08:00. Stopped-period
        // times are compared against these shortened strings. A time shorter than five characters
        // throws StringIndexOutOfBoundsException.
        String startTime = bookingSelectEntities.get(position).getWorkTime().substring(0,5);
        String endTime = bookingSelectEntities.get(position).getOffTime().substring(0,5);

        viewHolder.work_time_item.setText(startTime+" - "+endTime);

        String type = bookingSelectEntities.get(position).getType();
        // Default label with the fee type. The loop below may replace it with the stopped marker.
        viewHolder.type.setText("挂号费【"+type+"】 ：");

        // The amount goes through MoneyUtil before the yuan sign is added, and a font tag gives it
        // the highlight colour.
        viewHolder.booking_fee.setText(Html.fromHtml("<font color=\"#FB5858\"> ￥"+ MoneyUtil.formatMoneyToYuan(bookingSelectEntities.get(position).getMoney())));

        // A reused row may still carry a stopped period's listener; a bookable row leaves taps to the list.
        convertView.setOnClickListener(null);
        convertView.setClickable(false);
        // 与停诊时段完全匹配时标记为停诊，不可预约
        for(int c=0;c<stopSeeDocTimeEntities.size();c++){

                // A slot counts as stopped only when date, week code, start and end all match. A
                // slot 08:00 - 12:00 matches only a period with the same date and week, 08:00 and
                // 12:00. Each mismatch writes the fee label again, so a reused row drops an
                // earlier slot's stopped marker.
                if(sendBookingDate.equals(stopSeeDocTimeEntities.get(c).getDate())){
                    if(weekSelected.equals(stopSeeDocTimeEntities.get(c).getWeek())){
                        if(startTime.equals(stopSeeDocTimeEntities.get(c).getWorkTime())){
                            if(endTime.equals(stopSeeDocTimeEntities.get(c).getOffTime())){
                                viewHolder.type.setText(Html.fromHtml("<font color=\"#FB5858\">【停诊】 ："));
                                convertView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        T.show(context,"此段时间不可预约",1000);
                                    }
                                });
                                // Leaves the loop at the first match, so later non-matching
                                // periods can't write the fee label over the stopped marker.
                                break;
                            }else{
                                viewHolder.type.setText("挂号费【"+type+"】 ：");
                            }
                        }else{
                            viewHolder.type.setText("挂号费【"+type+"】 ：");
                        }
                    }else{
                        viewHolder.type.setText("挂号费【"+type+"】 ：");
                    }
                }else{
                    viewHolder.type.setText("挂号费【"+type+"】 ：");
                }

        }

        return convertView;
    }

    /**
     * Holds the row's four text views on the row through setTag, so reused rows skip findViewById.
     */
    private class ViewHolder {
        public TextView week;
        public TextView work_time_item;
        public TextView booking_fee;
        public TextView type;
    }
}
