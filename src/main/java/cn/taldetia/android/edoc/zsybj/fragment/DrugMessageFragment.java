/*
 * Shows one drug's details, loaded by id, and keeps a shopping cart as a JSON array string under
 * the "baotong_shopping" preference key. init requests getMedInfoById unless details are already
 * held, attaches a quantity stepper and a cart badge once, and then reads the cart to set the
 * badge to the sum of all quantities and the stepper to this drug's stored quantity, or 1. The
 * callback parses the reply, and showMessage copies the first entry into fields and views; until
 * that has set price, the pay button does nothing. The pay button writes the stepper value into
 * the cart, either replacing the matching entry's quantity or appending a new entry, and then
 * recounts the badge. The fields temp and isExsit carry the quantity and the match result from
 * onClick to gsonString.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.DrugMessageEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.DrugShoppingEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.utils.MoneyUtil;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.utils.T;
import cn.taldetia.android.edoc.zsybj.view.AddAndSubView;
import cn.taldetia.android.edoc.zsybj.view.BadgeView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class DrugMessageFragment extends BaseFragment {

    private String attention, price, element, factory,
            name, URL, function,remark;
    /**
     * Kept across onCreateView calls, so the same view, with the stepper already added, is reused
     * when the fragment comes back.
     */
    private View rootView;
    @InjectAll
    Views v;

    class Views {
        TextView drug_confirm_pay_btn;
        @SuppressWarnings("unused") TextView drug_message_attion,
                        drug_message_element, drug_message_factory,
                        drug_message_name, drug_message_function,
                        drug_message_price, drug_message_remark;
        TextView drug_shopping;
        ImageView imge;
        LinearLayout num_control;
        ImageView drug_message_image;
    }

    ImageLoader imageLoader = ImageLoader.getInstance ();
    DisplayImageOptions options;
    // add and sub
    AddAndSubView addAndSubView;
    BadgeView badgeView;

    /**
     * This drug's quantity as found in the cart by init; 0 means the drug is not in the cart.
     */
    int number = 0;
    private String drugId = null;
    private EventBus eventBus = EventBus.getDefault ();
    /**
     * Null until a reply has been parsed; init uses null to decide whether to send the request.
     */
    private List<DrugMessageEntity> drugMessageEntities = null;

    /** For the system, which makes the fragment again after a restart; onCreate takes the values back. */
    public DrugMessageFragment (){
    }

    public DrugMessageFragment (String uuid){
        super ();
        drugId = uuid;
        Bundle args = new Bundle ();
        args.putString ("drugId", drugId);
        setArguments (args);
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate (savedInstanceState);
        // Needs arguments to be set; the one-argument constructor is what sets them.
        drugId = getArguments ().getString ("drugId");
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){

        // The layout is inflated only once, but injection runs on every call so that the Views
        // fields point into the kept view.
        if (rootView == null){
            rootView = inflater.inflate (R.layout.fragment_drug_message,
                    container, false);
        }
        Handler_Inject.injectOrther (this, rootView);

        return rootView;
    }

    @InjectInit
    @SuppressWarnings("unchecked")
    public void init (){

        // 网络数据
        if (drugMessageEntities == null){
            /*
             * Create request parameters, and make the net requests.
             */
            LinkedHashMap<String, String> methodsMap = new LinkedHashMap<String, String> ();
            // The request carries one parameter, arg1, holding the drug id.
            methodsMap.put ("arg1", drugId);
            // json method is: getMedInfoById
            FastHttp.ajaxWebServer (Conf.getMainURL (), "getMedInfoById",
                    methodsMap, back);

        } else{
            showMessage ();
        }
        // Disk-cached options without rounding, used by showMessage for the drug picture.
        options = new DisplayImageOptions.Builder ().cacheOnDisc (true)
                .build ();
        // addAndSub
        if (addAndSubView == null){
            // The stepper is built and attached to num_control only once, so a second init does
            // not add another. Its change listener is empty because the quantity is read only when
            // pay is tapped.
            addAndSubView = new AddAndSubView (activity);
            addAndSubView.setOnNumChangeListener (new AddAndSubView.OnNumChangeListener (){

                @Override
                public void onNumChange (View view, int num){

                }
            });
            addAndSubView.setButtonBgResource (
                    R.drawable.ic_add_circle_grey_400_48dp, R.drawable.reduce);
            v.num_control.addView (addAndSubView);
        }
        // BadgeView
        if (badgeView == null){
            // The badge is attached to v.imge and created only once; its text is set below from
            // the cart.
            badgeView = new BadgeView (activity, v.imge);
            badgeView.setBadgePosition (5);
            badgeView.setBadgeBackgroundColor (Color.parseColor ("#A4C639"));
            badgeView.show ();
        }

        // get baotong_shopping
        String shoppingJson = SPUtils
                .get (activity, "baotong_shopping", "") .toString ().trim ();
        // An empty or missing cart sets the badge to "0" and leaves number at 0.
        if (!"".equals (shoppingJson) && shoppingJson.length () > 0){
            Type type = new TypeToken<ArrayList<DrugShoppingEntity>> () {
            }.getType ();
            Gson gson = new Gson ();
            List<DrugShoppingEntity> drugShoppingEntities = null;
            drugShoppingEntities = gson.fromJson (shoppingJson, type);
            int num = 0;
            // For example, with entries of quantity "2" and "3", where this drug is the second,
            // num becomes 5 and number becomes 3, so the badge shows 5 and the stepper shows 3.
            // Each quantity must parse as an int.
            for (int i = 0; i < drugShoppingEntities.size (); i++){
                num = num
                        + Integer.parseInt (drugShoppingEntities.get (i)
                                .getDrugNum ());
                String localDrugId = drugShoppingEntities.get (i).getDrugId ();
                if (drugId.equals (localDrugId)){
                    number = Integer.parseInt (drugShoppingEntities.get (i)
                            .getDrugNum ());
                }

            }
            badgeView.setText (num + "");
        } else{
            badgeView.setText ("0");
        }
        // A drug that is not in the cart starts the stepper at 1.
        if (number == 0){
            addAndSubView.setNum (1);
        } else{
            addAndSubView.setNum (number);
        }

    }

    /**
     * Only status 0 is handled; any other status leaves the screen unfilled, with no message.
     */
    AjaxCallBack back = new AjaxCallBack (){

        @Override
        public void callBack (ResponseEntity responseEntity){

            switch (responseEntity.getStatus ()){
                case 0:
                    String finalresult = responseEntity.getContentAsString ();
                    if ("".equals (finalresult) || "null".equals (finalresult)
                            || "[]".equals (finalresult)){
                    } else{
                        Type type = new TypeToken<ArrayList<DrugMessageEntity>> () {
                        }.getType ();
                        Gson gson = new Gson ();
                        // The reply is parsed twice; the fastjson result below replaces this Gson
                        // result, so showMessage reads the fastjson list.
                        drugMessageEntities = gson.fromJson (
                                finalresult, type);
                        drugMessageEntities = JSON
                                .parseObject (
                                        finalresult,
                                        new TypeReference
                                        <List<DrugMessageEntity>> (){
                                        });
                        // An empty parsed list is not shown, so price stays null and the pay
                        // button stays inert.
                        if (drugMessageEntities.size () > 0){
                            showMessage ();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean stop (){

            return false;
        }
    };

    @InjectMethod(@InjectListener(ids = { R.id.drug_shopping_layout,
            R.id.back, R.id.drug_confirm_pay_btn }, listeners = OnClick.class))
    public void onClick (View v){

        switch (v.getId ()){
        case R.id.back:
            activity.onBackPressed ();
            break;
        case R.id.drug_shopping_layout:
            FragmentEntity fragmentEntity = new FragmentEntity ();
            // DrugShoppingFragment
            Fragment fragment = new DrugShoppingFragment ();
            fragmentEntity.setFragment (fragment);
            eventBus.post (fragmentEntity);
            break;
        case R.id.drug_confirm_pay_btn:
            // the drug's details (and its price) have not come back yet
            if (price == null){
                // Leaves before temp or the cart are touched, because gsonString and the total
                // price need the parsed price.
                break;
            }
            // Census the number of the drug.and save them
            temp = addAndSubView.getNum ();
            // each tap starts from "not in the cart yet"
            isExsit = false;
            // A stepper value of 0 or less writes nothing and shows a toast, but the badge below
            // is still recounted.
            if (temp > 0){
                // get shopping history from SP
                String baotong_shopping = SPUtils
                        .get (activity, "baotong_shopping", "").toString ()
                        .trim ();
                // Is it the first time purchase?
                if ("".equals (baotong_shopping) || baotong_shopping.length () <= 0){
                    // if it is the first time
                    String gsonn = gsonString ();
                    // For the first purchase, the whole cart becomes the one-element array from
                    // gsonString.
                    SPUtils.put (activity, "baotong_shopping", gsonn);
                } else{
                    Type type = new TypeToken<ArrayList<DrugShoppingEntity>> () {
                    }.getType ();
                    Gson gson = new Gson ();
                    List<DrugShoppingEntity> drugShoppingEntities = null;
                    drugShoppingEntities = gson.fromJson (baotong_shopping,
                            type);
                    // Is the drugshoppingentities great than 0?
                    if (drugShoppingEntities.size () > 0){
                       
                        // When the drug is already in the cart, its quantity is replaced by temp,
                        // not added to, and the total is recomputed from the stored unit price.
                        // For example, temp 3 at a price of "1500" gives a total of "4500"; the
                        // whole list is then written back.
                        for (int i = 0; i < drugShoppingEntities.size (); i++){
                            String localDrugId = drugShoppingEntities.get (i)
                                    .getDrugId ();
                            // whether the drug is exist?
                            if (drugId.equals (localDrugId)){
                                // if it is exist
                                drugShoppingEntities.get (i).setDrugNum (
                                        temp + "");
                                int price2 = Integer.parseInt (drugShoppingEntities
                                        .get (i).getPrice ());
                                int totalprice = temp * price2;
                                // update the drug's total price
                                drugShoppingEntities.get (i).setTotalPrice (
                                        totalprice + "");
                                // parse to gson.
                                String gson2 = new Gson ()
                                        .toJson (drugShoppingEntities);
                                // put this message to SP
                                SPUtils.put (activity, "baotong_shopping",
                                        gson2);
                                isExsit = true;
                                break;
                            }
                        }
                        if (!isExsit){
                            // append the new entry to the stored JSON array
                            String gson3 = gsonString ();
                            // The new entry is spliced into the stored text. "[A,B]" loses its
                            // final "]", and the new "[C]" loses its first "[", so joining them
                            // with a comma gives "[A,B,C]". This relies on both strings starting
                            // and ending with brackets, and the stored string was trimmed.
                            String gson4 = baotong_shopping.substring (0,
                                    baotong_shopping.length () - 1);
                            String gson5 = gson3.substring (1);
                            StringBuffer gson6 = new StringBuffer ();
                            gson6.append (gson4).append (",").append (gson5);
                            SPUtils.put (activity, "baotong_shopping", gson6);
                            isExsit = true;
                        }
                    }
                }
            } else{
                T.show (activity, "请选择商品数量!", 1000);
            }
            // get drug-shopping.
            String numOfAllShopping = SPUtils.get (activity,
                    "baotong_shopping", "").toString ().trim ();
            // The recount runs after every tap that gets past the price check, whether or not
            // anything was written, and reads the cart back from preferences.
            Type type = new TypeToken<ArrayList<DrugShoppingEntity>> () {
            }.getType ();
            Gson gson = new Gson ();
            List<DrugShoppingEntity> drugShoppingEntities = null;
            drugShoppingEntities = gson.fromJson (numOfAllShopping, type);
            // Judge whether shoppings is exist firstly.
            if (drugShoppingEntities != null && drugShoppingEntities.size () > 0){
                int num2 = 0;
                for (int i2 = 0; i2 < drugShoppingEntities.size (); i2++){
                    num2 = num2
                            + Integer.parseInt (drugShoppingEntities.get (i2)
                                    .getDrugNum ());
                }
                badgeView.setText (num2 + "");
            } else{
                badgeView.setText ("0");
            }

        default:
        }
    }

    /**
     * The quantity taken from the stepper in onClick and read by gsonString; it is set again on
     * each tap.
     */
    private int temp = 0;

    /**
     * Set to true once the tapped drug's entry has been updated or appended; it is reset to false
     * at the start of each tap.
     */
    private boolean isExsit = false;

    /**
     * Builds a one-element JSON array for this drug. The total is temp times the integer value of
     * price; for example, temp 2 at "1200" gives totalPrice "2400" and a drugNum of "2". price
     * must be a whole-number string.
     */
    @SuppressWarnings("unused") private String gsonString (){

        /*
         * getTotal Pirce
         */
        String totalPrice = temp * Integer.parseInt (price) + "";
        List<DrugShoppingEntity> drugShoppingEntities = new LinkedList<DrugShoppingEntity> ();

        DrugShoppingEntity drugShoppingEntity = new DrugShoppingEntity (URL,
                drugId, name, price, totalPrice, temp + "");
        drugShoppingEntities.add (drugShoppingEntity);

        Gson gson = new Gson ();
        String gson2 = gson.toJson (drugShoppingEntities);

        return gson2;
    }

    public void showMessage (){

        // Only the first entry is shown; setting price here is what turns on the pay button.
        URL = drugMessageEntities.get (0).getImage ();
        attention = drugMessageEntities.get (0).getAttention ();
        element = drugMessageEntities.get (0).getElement ();
        factory = drugMessageEntities.get (0).getFirmName ();
        name = drugMessageEntities.get (0).getMedName ();
        price = drugMessageEntities.get (0).getPrice ();
        remark = drugMessageEntities.get (0).getRemark ();
        function = drugMessageEntities.get (0).getFunction ();
        imageLoader.displayImage (Conf.DOC_HEAD_URL + URL,
                v.drug_message_image, options);

        v.drug_message_attion.setText (attention);

        v.drug_message_element.setText (element);
        v.drug_message_factory.setText (factory);
        v.drug_message_name.setText (name);

        // The unit price string is formatted by MoneyUtil.formatMoneyToYuan and placed inside a
        // coloured font tag that Html renders.
        v.drug_message_price.setText (Html.fromHtml ("单价： "
                + "<font color=\"#FB5858\"> ￥"
                + MoneyUtil.formatMoneyToYuan (price)));
        v.drug_message_remark.setText (remark);
        v.drug_message_function.setText (function);
    }
}
