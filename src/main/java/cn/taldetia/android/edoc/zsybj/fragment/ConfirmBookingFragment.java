/*
 * Shows the doctor's details and the chosen slot, then submits the order. init asks for the
 * doctor's info (key 1) unless it is already held, and showMessage fills the views from the first
 * entry. The pay button sends addAppOrder (key 2) with the date and times, and a "success" reply
 * opens MyBookingActivity. The constructor values are kept in the arguments Bundle and read back
 * in onCreate, so they survive recreation.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.activity.MyBookingActivity;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.DocMessageEntity;
import cn.taldetia.android.edoc.zsybj.utils.MoneyUtil;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * description:预约信息确认
 */
public class ConfirmBookingFragment extends BaseFragment {
  @InjectAll
  Views v;

  class Views {
    ImageView confirm_booking_head;
    TextView confirm_booking_name;
    TextView confirm_booking_hospital;
    TextView confirm_booking_dpt;
    TextView confirm_booking_time;
    TextView service_fee;
    TextView booking_fee;
  }

  ImageLoader imageLoader = ImageLoader.getInstance();
  /**
   * Built once, on the first showMessage call.
   */
  DisplayImageOptions options = null;
  private String docId = null;
  private String date = null;
  private String startTime = null;
  private String endTime = null;
  private String currentTime = null;

  /** For the system, which makes the fragment again after a restart; onCreate takes the values back. */
  public ConfirmBookingFragment() {
  }

  /**
   * Each value goes both into a field and into the arguments, so that onCreate can restore it
   * after the system rebuilds the fragment.
   */
  public ConfirmBookingFragment(String docId, String date, String startTime, String endTime, String bookingFee) {
    this.docId = docId;
    this.date = date;
    this.startTime = startTime;
    this.endTime = endTime;
    this.bookingFee = bookingFee;
    Bundle args = new Bundle();
    args.putString("docId", docId);
    args.putString("date", date);
    args.putString("startTime", startTime);
    args.putString("endTime", endTime);
    args.putString("bookingFee", bookingFee);
    setArguments(args);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    docId = getArguments().getString("docId");
    date = getArguments().getString("date");
    startTime = getArguments().getString("startTime");
    endTime = getArguments().getString("endTime");
    bookingFee = getArguments().getString("bookingFee");
  }

  EventBus eventBus = EventBus.getDefault();
  /**
   * Null until the key 1 reply arrives. Because it outlives the view, a later init reuses it
   * instead of sending the request again.
   */
  private List<DocMessageEntity> docMessageEntities = null;
  /**
   * The fee of the slot picked in BookingTimeSelectFragment. It is shown through
   * MoneyUtil.formatMoneyToYuan.
   */
  private String bookingFee;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_confirm_booking, container, false);
    Handler_Inject.injectOrther(this, rootView);
    return rootView;
  }

  @InjectMethod(@InjectListener(ids = {R.id.back, R.id.confirm_booking_goto_pay}, listeners = OnClick.class))
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        activity.onBackPressed();
        break;
      case R.id.confirm_booking_goto_pay:
        // Reads the user id from shared preferences; it is an empty string if none is stored.
        String userId = SPUtils.get(activity, "baoTongUserId", "").toString().trim();
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("arg1", docId);
        params.put("arg2", userId);
        params.put("arg3", date);
        params.put("arg4", startTime);
        params.put("arg5", endTime);
        // arg6 is "1" here, while an extra-order request from a full date sends "3" and no times.
        params.put("arg6", "1");
        // Key 2 routes the reply to the submit branch of `back`.
        MyNetUtils.takeParmToNet(2, "addAppOrder", params, back, activity, false);
        break;
    }
  }

  @InjectInit
  public void init() {
    // The first time, it fetches the doctor's info (key 1) and showMessage runs from the callback.
    // Later it redraws from the held list.
    if (docMessageEntities == null) {
      LinkedHashMap<String, String> params = new LinkedHashMap<>();
      params.put("arg1", docId);
      MyNetUtils.takeParmToNet(1, "getDocInfoById", params, back, activity, true);
    } else {
      showMessage();
    }
  }

  /**
   * Reads only the first entry. The callback drops "[]" bodies, so a parsed empty array never gets
   * here.
   */
  private void showMessage() {
    if (options == null) {
      options = new DisplayImageOptions.Builder()
          .cacheOnDisc(true)
          .displayer(new RoundedBitmapDisplayer(180))
          .build();
    }
    final String docHead = docMessageEntities.get(0).getDocPic();
    final String docName = docMessageEntities.get(0).getUserName();
    final String docDpt = docMessageEntities.get(0).getDicName();
    final String docHospital = docMessageEntities.get(0).getYyId();
    final String docServiceFee = docMessageEntities.get(0).getAppMoney();

    // The image URL is Conf.DOC_HEAD_URL followed directly by the picture value from the reply.
    imageLoader.displayImage(Conf.DOC_HEAD_URL + docHead, v.confirm_booking_head, options);
    v.confirm_booking_dpt.setText(docDpt);

    v.service_fee.setText(Html.fromHtml("服务费<font color=\"#FB5858\"> ￥" + MoneyUtil.formatMoneyToYuan(docServiceFee)));
    v.booking_fee.setText(Html.fromHtml("挂号费<font color=\"#FB5858\"> ￥" + MoneyUtil.formatMoneyToYuan(bookingFee)));

    v.confirm_booking_hospital.setText(docHospital);
    v.confirm_booking_name.setText(docName);
    // Shows text such as "就诊时间：2024-03-05 08:00 - 08:30" from the date and times passed in.
    v.confirm_booking_time.setText("就诊时间：" + date + " " + startTime + " - " + endTime);
  }

  /** 网络返回 */
  AjaxCallBack back = new AjaxCallBack() {
    @Override public boolean stop() {
      return false;
    }

    // Key 1 is the doctor-info reply and key 2 the order reply. Bodies that are empty, "null" or
    // "[]" are ignored, and status 1 shows a toast.
    @Override public void callBack(ResponseEntity responseEntity) {
      switch (responseEntity.getStatus()) {
        case 0:
          String result = responseEntity.getContentAsString();
          if (!"".equals(result) && !"null".equals(result) && !"[]".equals(result)) {
            switch (responseEntity.getKey()) {
              case 1:
                docMessageEntities = JSON.parseObject(result, new TypeReference<List<DocMessageEntity>>() {
                });
                showMessage();
                break;
              case 2:
                // Only the exact body "success" opens MyBookingActivity; anything else shows the
                // failure toast.
                if ("success".equals(result)) {
                  T.show(activity, "订单已经提交！", 1000);
                  Intent i = new Intent(activity, MyBookingActivity.class);
                  startActivity(i);
                } else {
                  T.show(activity, "提交失败，是否重复提交？", 1000);
                }
                break;
              default:
                break;
            }
          }
          break;
        case 1:
          T.show(activity, "获取信息失败!", 1000);
          break;
      }
      // Runs after every reply, whatever its status or key.
      MyProgressDialogUtil.closeRoundProcessDialog();
    }
  };
}
