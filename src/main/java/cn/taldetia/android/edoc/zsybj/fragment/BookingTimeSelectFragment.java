/*
 * Lets the user pick a day and a time slot for one doctor, then hands the choice to
 * ConfirmBookingFragment. init asks for the doctor's schedule (key 0). Its reply holds three JSON
 * arrays joined by "@&": weekly rules, full dates and stop dates. showView then decorates the
 * calendar and listens for date picks. A pick on a full date offers an extra-order request (key
 * 2); any pick asks for that weekday's slots (key 1), and tapping a row stores its fee and times.
 * All three replies go through the shared callback `back`, which tells them apart by key.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.activity.MyBookingActivity;
import cn.taldetia.android.edoc.zsybj.adapter.BookingTimeSelectAdapter;
import cn.taldetia.android.edoc.zsybj.event.entity.BookingSelectEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.BookingStatusEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.DocTimeRuleEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.StopSeeDocTimeEntity;
import cn.taldetia.android.edoc.zsybj.utils.DateUtil;
import cn.taldetia.android.edoc.zsybj.utils.MyNetUtils;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.utils.T;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * description:选择预约时间片段
 */
public class BookingTimeSelectFragment extends BaseFragment {

  /** For the system, which makes the fragment again after a restart; onCreate takes the values back. */
  public BookingTimeSelectFragment() {
  }

  /**
   * Keeps docId both in the field and in the arguments Bundle, so onCreate can restore it when the
   * system rebuilds the fragment with the no-arg constructor.
   */
  public BookingTimeSelectFragment(String docId) {
    this.docId = docId;
    Bundle args = new Bundle();
    args.putString("docId", docId);
    setArguments(args);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Always reloads docId from the arguments; after a normal construction this writes back the
    // same value.
    docId = getArguments().getString("docId");
  }


  /**
   * Filled by Handler_Inject.injectOrther in onCreateView, so the views are usable only after the
   * layout has been inflated.
   */
  @InjectAll
  Views v;

  /**
   * onClick posts a FragmentEntity on this default bus to move on to the confirm screen.
   */
  EventBus eventBus = EventBus.getDefault();

  class Views {
    ListView booking_time_list;
    CalendarPickerView calendar_view;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_booking_time_select, container, false);
    Handler_Inject.injectOrther(this, rootView);
    return rootView;
  }

  private BookingTimeSelectAdapter bookingTimeSelectAdapter = null;
  /**
   * Slot rows from the key 1 reply; the item click looks them up by list position.
   */
  List<BookingSelectEntity> bookingTimeSelectEntities = null;
  /**
   * Weekly rules from the key 0 reply; each name is compared with DateUtil.getWeekOfDate output.
   * Stays null until that reply arrives.
   */
  List<DocTimeRuleEntity> docTimeRuleEntities = null;
  /**
   * Dates that are full, as yyyy-MM-dd strings matched with equals against the padded date strings
   * built below.
   */
  List<BookingStatusEntity> bookingStatusEntities = null;
  List<StopSeeDocTimeEntity> stopSeeDocTimeEntities = null;
  private String weekId = null;
  private String docId = null;
  /**
   * Set by SampleDecorator, not by the date listener; onClick only checks that it is non-null.
   */
  private String bookingDate = null;
  private String startTime = null;
  private String endTime = null;
  /**
   * Weekday of the last picked date. It is sent as arg2 of the key 1 request and passed to the
   * adapter.
   */
  private String weekSelected = null;
  /**
   * Zero-padded yyyy-MM-dd form of the last picked date, later passed to ConfirmBookingFragment.
   */
  private String sendBookingDate = null;
  private String bookingFee = "";
  /**
   * Set when the picked date is full; the next key 1 reply reads it, hides the list and clears it.
   */
  private boolean isFull = false;

  @InjectInit
  public void init() {
    /**
     * 初始化日历控件和星期，获取星期对应时间
     * */
    LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("arg1", docId);
    params.put("arg2", "");

    // Key 0 routes the reply to the schedule branch of `back`, which parses the three lists and
    // then calls showView.
    MyNetUtils.takeParmToNet(0, "getPaiban", params, back, activity,true);

    Calendar startDay = Calendar.getInstance();
    startDay.add(Calendar.MONTH, 0);
    Calendar lastDay = Calendar.getInstance();
    // Moves the end date to the first day of the month after next. For example, 15 March gives 1
    // May. The picker treats this end date as exclusive, so 30 April is the last selectable day.
    // In December the month becomes 13, which Calendar rolls into February of the next year.
    lastDay.set(Calendar.MONTH, lastDay.get(Calendar.MONTH) + 2);
    lastDay.set(Calendar.DATE, 1);
    // Today is preselected before any listener is attached, so no slot request is sent until the
    // user taps a date.
    v.calendar_view.init(startDay.getTime(), lastDay.getTime()).withSelectedDate(new Date());
  }

  /**
   * Runs only after the key 0 reply has filled the rule and status lists, which both the decorator
   * and the listener read.
   */
  public void showView() {
    v.calendar_view.setDecorators(Arrays.asList(
        new SampleDecorator()
    ));
    v.calendar_view.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
      @Override
      public void onDateSelected(Date date) {
        // A row chosen on another date no longer counts; the pay button asks for a new one.
        startTime = null;
        endTime = null;
        // With no weekly rules, a pick does nothing: no full-date check and no slot request.
        if (docTimeRuleEntities.size() > 0) {
          // Date.getYear counts from 1900 and getMonth from 0. For example, 5 March 2024 gives
          // "2024", "3" and "5", which the padding below turns into "2024-03-05".
          String calenderYear = date.getYear() + 1900 + "";
          String calenderMonth = date.getMonth() + 1 + "";
          String calenderDay = date.getDate() + "";

          if (calenderMonth.length() != 2) {
            StringBuffer sb = new StringBuffer();
            sb.append("0").append(calenderMonth);
            calenderMonth = sb.toString();
          }
          if (calenderDay.length() != 2) {
            StringBuffer sb = new StringBuffer();
            sb.append("0").append(calenderDay);
            calenderDay = sb.toString();
          }
          sendBookingDate = calenderYear + "-" + calenderMonth + "-" + calenderDay;
          /** 满号处理 */
          for (int j = 0; j < bookingStatusEntities.size(); j++) {
            final String full = bookingStatusEntities.get(j).getDate();
            if (sendBookingDate.equals(full)) {
              new AlertDialog.Builder(activity)
                  .setTitle(Html.fromHtml("<font color=\"#007E73\"> 申请加单"))
                  .setMessage(Html.fromHtml("时间：<font color=\"#FB5858\"> " + full))
                  .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      // Reads the user id from shared preferences; it is an empty string if none
                      // is stored.
                      String userId = SPUtils.get(activity, "baoTongUserId", "").toString().trim();
                      LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                      params.put("arg1", docId);
                      params.put("arg2", userId);
                      params.put("arg3", full);
                      // No start or end time is sent for this request. Its arg6 is "3", unlike the
                      // "1" that ConfirmBookingFragment sends with a time slot.
                      params.put("arg4", "");
                      params.put("arg5", "");
                      params.put("arg6", "3");
                      // Key 2 goes to the branch of `back` that opens MyBookingActivity when the
                      // reply is "success".
                      MyNetUtils.takeParmToNet(2, "addAppOrder", params, back, activity, false);
                    }
                  })
                  .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                    }
                  })
                  .show();
              // Set whether or not the user goes on to send the request, so the slot list below
              // stays hidden for this date.
              isFull = true;
            }

          }
          // The slot request is still sent for a full date; its reply hides the list because
          // isFull is set.
          weekSelected = DateUtil.getWeekOfDate(date);
          LinkedHashMap<String, String> params = new LinkedHashMap<>();
          params.put("arg1", docId);
          params.put("arg2", weekSelected);
          MyNetUtils.takeParmToNet(1, "getPaibanss", params, back, activity, false);
        }
      }

      @Override
      public void onDateUnselected(Date date) {
      }
    });
  }

  /**
   * Runs for each calendar cell. A selectable cell whose weekday matches a rule gets "约" and a
   * green style. A cell whose date is full then has "约" turned into "满" and "【加】" appended.
   */
  class SampleDecorator implements CalendarCellDecorator {
    @Override
    public void decorate(CalendarCellView cellView, Date date) {

      String year = "" + (date.getYear() + 1900);
      String month = "" + (date.getMonth() + 1);
      String day = "" + (date.getDate());
      if (month.length() != 2) {
        StringBuffer sb = new StringBuffer();
        sb.append("0").append(month);
        month = sb.toString();
      }
      if (day.length() != 2) {
        StringBuffer sb = new StringBuffer();
        sb.append("0").append(day);
        day = sb.toString();
      }
      // Builds the same yyyy-MM-dd form as the dates in bookingStatusEntities, so equals can match
      // them.
      String t = year + "-" + month + "-" + day;

      String week = DateUtil.getWeekOfDate(date);
      if (docTimeRuleEntities.size() > 0) {
        docTimeRuleEntities.get(0).getName();
        if (cellView.isSelectable()) {
          for (int i = 0; i < docTimeRuleEntities.size(); i++) {
            // Overwrites the bookingDate field on each pass, so after the loop it holds the last
            // rule's name.
            bookingDate = docTimeRuleEntities.get(i).getName();
            if (week.equals(bookingDate)) {
              // Adds to the current text, so two rules with the same weekday add the mark twice.
              cellView.setText(cellView.getText()+" \n约");
              cellView.setTextColor(activity.getResources().getColor(R.color.btn_bg_green));
              cellView.setTextSize(10f);
              cellView.setBackgroundResource(R.drawable.can_booking_selector);
            }
          }
          /** 满号处理 */
          for (int j = 0; j < bookingStatusEntities.size(); j++) {
            final String full = bookingStatusEntities.get(j).getDate();
            if (t.equals(full)) {
              String text = cellView.getText().toString().trim();
              // Only changes the text if "约" was added above. A full date whose weekday has no
              // rule gets only "【加】".
              text = text.replace("约", "满");
              cellView.setText(text+"【加】");
              cellView.setTextColor(activity.getResources().getColor(R.color.drug_list_price_color));
              cellView.setBackgroundResource(R.drawable.iconfont_yuan);
            }

          }
        }
      }
    }
  }

  @InjectMethod(@InjectListener(ids = {R.id.back, R.id.booking_time_payfor}, listeners = OnClick.class))
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        activity.onBackPressed();
        break;
      case R.id.booking_time_payfor:
        // startTime and endTime are cleared on every date pick, so this needs a row tapped after
        // the latest pick.
        if (bookingDate == null || startTime == null || endTime == null) {
          T.show(activity, "请选择预约时间！", 1000);
          return;
        } else {
          FragmentEntity fragmentEntity = new FragmentEntity();
          // bookingFee stays "" if no row was ever tapped, but that case is stopped by the check
          // above.
          fragmentEntity.setFragment(new ConfirmBookingFragment(docId, sendBookingDate, startTime, endTime, bookingFee));
          eventBus.post(fragmentEntity);
          // Clearing these makes a second press without a new choice show the prompt again.
          // bookingDate is set again the next time the decorator runs.
          bookingDate = null;
          startTime = null;
          endTime = null;
        }
        break;
      default:
        break;
    }
  }

  /** 网络返回 */
  AjaxCallBack back = new AjaxCallBack() {
    @Override public boolean stop() {
      return false;
    }

    @Override public void callBack(ResponseEntity responseEntity) {
      switch (responseEntity.getStatus()) {
        case 0:
          String result = responseEntity.getContentAsString();
          // Bodies that are empty, "null" or "[]" are skipped. For key 0 this means showView is
          // not called and the lists stay null.
          if (!"".equals(result) && !"null".equals(result) && !"[]".equals(result)) {
            switch (responseEntity.getKey()) {
              case 0:
                String docTimeRuleEntitiesString = "[]";
                String stopSeeDocTimeEntitiesString = "[]";
                String bookingStatusEntitiesString = "[]";
                // Without "@&" all three lists are parsed from "[]". With the separator, split
                // must yield three parts. String.split drops trailing empty strings, so "a@&b@&"
                // gives two parts, and reading index 2 then throws ArrayIndexOutOfBoundsException.
                if (result.contains("@&")) {
                    if ("[]".equals(result.split("@&")[0])) {
                        docTimeRuleEntitiesString = "[]";
                    } else {
                        docTimeRuleEntitiesString = result.split("@&")[0];
                    }
                    if ("[]".equals(result.split("@&")[1])) {
                        bookingStatusEntitiesString = "[]";
                    } else {
                        bookingStatusEntitiesString = result.split("@&")[1];
                    }
                    if ("[]".equals(result.split("@&")[2])) {
                        stopSeeDocTimeEntitiesString = "[]";
                    } else {
                        stopSeeDocTimeEntitiesString = result.split("@&")[2];
                    }
                }
                docTimeRuleEntities = JSON.parseObject(docTimeRuleEntitiesString, new TypeReference<ArrayList<DocTimeRuleEntity>>() {
                });
                bookingStatusEntities = JSON.parseObject(bookingStatusEntitiesString, new TypeReference<ArrayList<BookingStatusEntity>>() {
                });
                stopSeeDocTimeEntities = JSON.parseObject(stopSeeDocTimeEntitiesString, new TypeReference<ArrayList<StopSeeDocTimeEntity>>() {
                });
                showView();
                break;
              case 1:
                bookingTimeSelectEntities = JSON.parseObject(result, new TypeReference<ArrayList<BookingSelectEntity>>() {
                });
                // The adapter also receives the picked weekday, the stop dates and the picked
                // date.
                bookingTimeSelectAdapter = new BookingTimeSelectAdapter(activity,
                    bookingTimeSelectEntities, weekSelected, stopSeeDocTimeEntities, sendBookingDate);
									// For a full date the new adapter is not attached; the list is
									// hidden and the flag reset, so the next pick starts clean.
									if (!isFull) {
										v.booking_time_list.setAdapter(bookingTimeSelectAdapter);
										v.booking_time_list.setVisibility(View.VISIBLE);
									} else {
										v.booking_time_list.setVisibility(View.INVISIBLE);
										isFull = false;
									}
                v.booking_time_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                  @Override
                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Greys the tapped row and whites the others that are laid out.
                    for (int i=0; i<parent.getCount(); i++) {
                      View v = parent.getChildAt(i);
                      if (position == i) {
                        view.setBackgroundColor(Color.parseColor("#E0E0E0"));
                      } else if (v != null) {
                        // rows that are not currently laid out have no child view
                        v.setBackgroundColor(Color.parseColor("#FFFFFF"));
                      }
                    }
                    // These three values feed the pay button's check and the
                    // ConfirmBookingFragment arguments. End time is trimmed; start time is not.
                    bookingFee = bookingTimeSelectEntities.get(position).getMoney();
                    startTime = bookingTimeSelectEntities.get(position).getWorkTime();
                    endTime = bookingTimeSelectEntities.get(position).getOffTime().trim();
                  }
                });
                break;
              case 2:
                // Only the exact body "success" counts; any other non-empty reply is shown as a
                // failure.
                if ("success".equals(result)) {
                  T.show(activity, "申请加单成功，请等待处理！", 1000);
                  MyProgressDialogUtil.closeRoundProcessDialog();
                  Intent i = new Intent(activity, MyBookingActivity.class);
                  startActivity(i);
                } else {
                  T.show(activity, "失败,是否重复申请？", 1000);
                }
                break;
              default:
                break;
            }
          }
          break;
        case 1:
          T.show(activity, "获取信息失败！", 1000);
          break;
      }
      // Runs after every reply, including skipped bodies and failures.
      MyProgressDialogUtil.closeRoundProcessDialog();
    }
  };
}
