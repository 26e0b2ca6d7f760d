/*
 * Shows a drug shopping cart that is stored as JSON in shared preferences, lets the user pick a
 * delivery address loaded from the web service, and submits the cart as a medicine order. The
 * address button calls getAddress, and the shared callback back fills a popup list; picking an
 * entry stores that address in the fields. The pay button totals the cart, requires a chosen
 * address and posts a PayEntity on the event bus. The CanPayEntity handler then sends addMedOrder,
 * either at once or after a save prompt, using totalNum, totalPrice and toNetString, so the pay
 * button must run before that event arrives. On a success reply the stored cart is emptied and the
 * fragment goes back.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.adapter.AddressSelectAdapter;
import cn.taldetia.android.edoc.zsybj.adapter.DrugShoppingListAdapter;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.AddressEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.CanPayEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.DrugShoppingEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.PayEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.ToNetMedMsgEntity;
import cn.taldetia.android.edoc.zsybj.utils.MoneyUtil;
import cn.taldetia.android.edoc.zsybj.utils.MyNetUtils;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.utils.T;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanririo.alertdialog.AlertDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DrugShoppingFragment extends BaseFragment{
    /**
     * Cart lines parsed in init; this stays null when the stored cart is empty, which the pay
     * button checks for.
     */
    private List<DrugShoppingEntity> drugShoppingEntities;
    private PopupWindow popupWindow;
    /**
     * Filled by the getAddress reply and read by position when the popup list is tapped, so list
     * positions must match this list.
     */
    private List<AddressEntity> addressEntities = null;
    /**
     * Sum of drug counts set by the pay button; zero stops submission, and the order handler sends
     * it as arg3.
     */
    private int totalNum;
    EventBus eventBus = EventBus.getDefault();
    // 微信 API
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
    private String userId = null;
    private String addr = null;
    private String pcq = null;
    private String userName = null;
    private String phone = null;
    private String postCode = null;
    /**
     * Id of the chosen address; while null, the pay button refuses to submit.
     */
    private String addressId = null;
    /**
     * JSON array of the per-drug order lines built by the pay button and sent as arg7 of
     * addMedOrder.
     */
    private String toNetString = null;
    private List<ToNetMedMsgEntity> toNetMedMsgEntities;
    /**
     * Last value received in a CanPayEntity; it decides which path onEventMainThread takes.
     */
    private String canPay = null;
    private AlertDialog mDialog;
    private int sendToWXPrice;





    /**
     * View holders for this layout, filled by the injection run in onCreateView and used through
     * the field v.
     */
    class Views{
        ListView drug_shopping_list;
        RelativeLayout title_layout;
        TextView drug_shopping;
        RelativeLayout addr_message_confirm;

        TextView address_message;

        TextView address_name;

        TextView address_phone;
    }

    @InjectAll
    Views v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_drug_shopping_list,
                container, false);
        // Binds the injected members of this fragment against the inflated view, so v and the
        // click mapping work before init uses them.
        Handler_Inject.injectOrther(this, view);

        return view;


    }

    /**
     * Registers for events, then loads the saved cart and hands it to the list adapter together
     * with the refreshTotal callback.
     */
    @InjectInit
    public void init(){
        eventBus.register(this);

        //获取本地数据
        String drugShoppingMsg = SPUtils.get(activity,"baotong_shopping","").toString().trim();
        //解析数据
        Type listType = new TypeToken<ArrayList<DrugShoppingEntity>>(){}.getType();
        // Gson returns null for an empty string, so an empty cart gives a null list rather than an
        // empty one.
        Gson gson = new Gson();
        //解析并且放入list中
        drugShoppingEntities = gson.fromJson(drugShoppingMsg,listType);
        //为listview添加adpter
        DrugShoppingListAdapter adapter = new DrugShoppingListAdapter(activity,drugShoppingEntities,refreshTotal);
        v.drug_shopping_list.setAdapter(adapter);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Pairs the register in init(): only the shown cart answers the pay check.
        eventBus.unregister(this);
    }

    int totalPrice=0;
    /**
     * Callback the adapter runs to recompute the total from every non-null item it currently
     * holds. It reuses the field totalPrice as its accumulator and clears it afterwards. For items
     * with total prices 1500 and 800, the label shows the formatted value of 2300.
     */
    DrugShoppingListAdapter.referceEven refreshTotal = new DrugShoppingListAdapter.referceEven() {
        @Override
        public void referce() {
            for(int i=0;i<v.drug_shopping_list.getAdapter().getCount();i++){
                DrugShoppingEntity drugShoppingEntity = (DrugShoppingEntity)v.drug_shopping_list.getAdapter().getItem(i);
                if(drugShoppingEntity!= null){
                    // Integer.parseInt throws NumberFormatException if a stored total is not a
                    // plain integer.
                    totalPrice+=Integer.parseInt(drugShoppingEntity.getTotalPrice());
                }
            }
            v.drug_shopping.setText(Html.fromHtml("结算："+"<font color=\"#FB5858\"> ￥" + MoneyUtil.formatMoneyToYuan(totalPrice + "")));
            // Resetting here stops the next refresh from adding onto this sum, because the pay
            // button also uses this field.
            totalPrice=0;
        }
    };

    /**
     * One handler for the back, address-select and pay buttons, told apart by view id.
     */
    @InjectMethod(
            value = {
            @InjectListener(ids = {R.id.back,R.id.address_select,R.id.drug_shopping_payfor_btn},listeners = OnClick.class)
            }
    )
    public void onClick(View view){
        switch(view.getId()){
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.address_select:
                // The progress dialog is made uncancelable and stays up until the callback closes
                // it for the getAddress reply.
                MyProgressDialogUtil.showRoundProcessDialog(activity);
                MyProgressDialogUtil.setCancle(false);
                userId = SPUtils.get(activity,"baoTongUserId","").toString().trim();
                LinkedHashMap<String,String> params = new LinkedHashMap<>();
                params.put("arg1",userId);
                InternetConfig config = new InternetConfig();
                // Key 0 marks this request so that callback back routes its reply to the
                // address-list branch.
                config.setKey(0);
                FastHttp.ajaxWebServer(Conf.getMainURL(),"getAddress",params,config,back);
                break;
            case R.id.drug_shopping_payfor_btn:
                // Both totals restart at zero so that a repeated tap does not add onto the
                // previous tap's numbers.
                totalNum=0;
                totalPrice=0;
                toNetMedMsgEntities = new ArrayList<ToNetMedMsgEntity>();
                if(drugShoppingEntities != null && drugShoppingEntities.size()>0){
                    // For each line, the count and stored total go into the fields, and an order
                    // line for the web service is built.
                    for(DrugShoppingEntity drugShoppingEntity : drugShoppingEntities){
                        totalNum += Integer.parseInt(drugShoppingEntity.getDrugNum());
                        totalPrice+=Integer.parseInt(drugShoppingEntity.getTotalPrice());
                        int price = Integer.parseInt(drugShoppingEntity.getPrice());
                        int num = Integer.parseInt(drugShoppingEntity.getDrugNum());
                        // This local hides the field totalPrice for the rest of the loop body; the
                        // field was already updated above. With price 1250 and count 2, the order
                        // line carries 2500.
                        int totalPrice = price * num;
                        ToNetMedMsgEntity toNetMedMsgEntity = new ToNetMedMsgEntity(drugShoppingEntity.getDrugId(),String.valueOf(totalPrice),drugShoppingEntity.getDrugNum());
                        toNetMedMsgEntities.add(toNetMedMsgEntity);
                    }
                }

                Gson g = new Gson();
                toNetString = g.toJson(toNetMedMsgEntities);
                // The order lines are serialized even when no address is set, but submission stops
                // here until an address is picked.
                if(addressId == null){
                    T.show(activity,"选择收货地址后才能提交商品！",1000);
                    break;
                }
                // When totalNum is zero nothing is posted and a toast is shown, even if the list
                // has entries.
                if(totalNum>0){
                    MyProgressDialogUtil.showRoundProcessDialog(activity);
                    MyProgressDialogUtil.setCancle(false);
                    PayEntity payEntity = new PayEntity();
                    payEntity.setPay("pay");
                    // The submission continues only when a CanPayEntity comes back to
                    // onEventMainThread below; the progress dialog stays up until then.
                    eventBus.post(payEntity);

                }else {
                    T.show(activity,"无商品不能提交！",1000);
                }
                break;
        }
    }

    /**
     * Handles the CanPayEntity event. It builds the eight addMedOrder arguments from the chosen
     * address, the totals and the order JSON, then takes the path chosen by canPay.
     */
    public void onEventMainThread(CanPayEntity canPayEntity){
        canPay = canPayEntity.getCanPay();
        String userId = SPUtils.get(activity,"baoTongUserId","").toString().trim();
        // LinkedHashMap keeps arg1 to arg8 in the order they are put.
        final LinkedHashMap<String,String> params = new LinkedHashMap();

            params.put("arg1",phone);
            params.put("arg2",userName);
            params.put("arg3",String.valueOf(totalNum));
            params.put("arg4",String.valueOf(totalPrice));
            params.put("arg5",userId);
            params.put("arg6",addressId);
            params.put("arg7",toNetString);
            params.put("arg8","0");

            sendToWXPrice = totalPrice;
            // With any other canPay value, or "pay" without the main-page marker, nothing is sent
            // and the progress dialog opened by the pay button is closed.
            if(canPay != null && "noCanPay".equals(canPay)){
                // The noCanPay path asks the user before saving the order; the Save button submits
                // it, and Cancel only closes the dialog and the progress indicator.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                builder.setCancelable(true);
                builder.setTitle("提示");
                builder.setMessage("支付前请安装微信，是否保存此交易？");
                builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialogInterface, int i) {

                        // The first argument, 1, matches the key-1 branch of callback back that
                        // reads the order reply.
                        MyNetUtils.takeParmToNet(1,
                                "addMedOrder", params, back, activity, false);
                        MyProgressDialogUtil.showRoundProcessDialog(activity);
                        MyProgressDialogUtil.setCancle(false);
                        // The saved cart is cleared and the totals are reset straight away; params
                        // already holds their string values, so the request is unaffected.
                        SPUtils.put(activity,"baotong_shopping","");
                        totalNum=0;
                        totalPrice=0;
                        dialogInterface.cancel();

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        MyProgressDialogUtil.closeRoundProcessDialog();
                    }
                });
                builder.show();
            }
            else if (canPay != null && "pay".equals(canPay) && "isComeFromMain".equals(canPayEntity.getIsComeFromMain())) {
                // The pay path submits the order without a prompt when the event is marked as
                // coming from the main page.
                MyNetUtils.takeParmToNet(1,
                        "addMedOrder", params, back, activity, false);
                SPUtils.put(activity,"baotong_shopping","");
                totalNum=0;
                totalPrice=0;

            }
            else {
                MyProgressDialogUtil.closeRoundProcessDialog();
            }
    }


    /**
     * Shared response handler, routed first by status and then by request key: 0 for the address
     * list, 1 for order submission.
     */
    AjaxCallBack back = new AjaxCallBack() {

        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity responseEntity) {
            // Any status other than 0 only closes the progress dialog.
            switch (responseEntity.getStatus()) {
                case 0:
                    switch (responseEntity.getKey()) {
                        case 0:
                            String result = responseEntity.getContentAsString();
                            Type listType = new TypeToken<ArrayList<AddressEntity>>(){}.getType();
                            Gson gson = new Gson();
                            addressEntities = gson.fromJson(result, listType);
                            // The popup is anchored under the title bar and built from the list
                            // just parsed.
                            showPopup(v.title_layout);
                            MyProgressDialogUtil.closeRoundProcessDialog();
                            break;
                        case 1:
                            String success = responseEntity.getContentAsString().toString().trim();
                            // A reply counts as success only when it is not empty, "null" or "[]"
                            // and contains the word success; otherwise only the progress dialog is
                            // closed.
                            if(!"".equals(success) && !"null".equals(success) && !"[]".equals(success) && success.contains("success")){
                                success = success.substring("success".length());
                                T.show(activity,"提交药品订单成功！",1000);
                                SPUtils.put(activity,"baotong_shopping","");
                                // Tells the user the order was received and staff will follow up;
                                // its OK button does nothing beyond closing the dialog.
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle("提示")
                                   .setMessage("暂不支持微信支付，您下的订单我们客服人员会尽快与您联系。" +
                                        "\n" + "如需帮助请拨打客服电话:"+ "\n"+"010-00000000")
                                       .setPositiveButton("确定",new DialogInterface.OnClickListener(){
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               return;
                                           }
                                       });

                                mDialog = builder.create();
                                mDialog.show();
                                // Leaves the cart screen straight after the dialog is shown.
                                activity.onBackPressed();

                            }
                            // Runs on both success and failure for key 1, so the progress dialog
                            // never stays open after an order reply.
                            MyProgressDialogUtil.closeRoundProcessDialog();
                            break;
                        default:
                            MyProgressDialogUtil.closeRoundProcessDialog();
                            break;
                    }
                    break;

                default:
                    MyProgressDialogUtil.closeRoundProcessDialog();
                    break;
            }

        }
    };

    /**
     * Builds a popup with the fetched addresses and a link to address management, and shows it
     * under the given view.
     */
    public void showPopup(View view){
        View pop = LayoutInflater.from(activity).inflate(R.layout.address_pop_window, null);
        ListView addressList = (ListView)pop.findViewById(R.id.address_pop_window_list);
        TextView newAddress = (TextView)pop.findViewById(R.id.new_address);
        newAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening address management goes through the event bus as a FragmentEntity,
                // passing a marker that says it came from this cart.
                FragmentEntity fragmentEntity = new FragmentEntity();
                Fragment fragment = new AddressMangeFragment("isComeFromDrugShopping");
                fragmentEntity.setFragment(fragment);
                eventBus.post(fragmentEntity);
                popupWindow.dismiss();
            }
        });

        AddressSelectAdapter adapter = new AddressSelectAdapter(activity,addressEntities);
        addressList.setAdapter(adapter);

        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Copies the picked address into the fields used by the order request and shows it
                // in the confirmation bar.
                addr = addressEntities.get(position).getAddress();
                pcq = addressEntities.get(position).getPcq();
                userName = addressEntities.get(position).getUserName();
                phone = addressEntities.get(position).getUserPhone();
                postCode = addressEntities.get(position).getPostCode();
                addressId = addressEntities.get(position).getId();
                v.addr_message_confirm.setVisibility(View.VISIBLE);
                v.address_message.setText(addr);
                v.address_name.setText(userName);
                v.address_phone.setText(phone);
                popupWindow.dismiss();

            }
        });
        // The fourth argument, true, makes the popup focusable so it takes input while open.
        popupWindow = new PopupWindow(pop, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // A background drawable must be set for an outside touch to dismiss a PopupWindow. A transparent
        // one keeps the popup as it looks.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Shows the popup directly below the anchor view, aligned to its left edge.
        popupWindow.showAsDropDown(view);

    }




}
