/*
 * Shows one doctor's profile, fetched from the server by id, and sends the user on to a chat or a
 * booking screen. The id is passed to the constructor, kept in the argument bundle and read back
 * in onCreate. init runs a getDocInfoById request unless a profile list is already held, and the
 * callback parses the reply into docMessageEntities and calls showMessage to fill the injected
 * views. onClick reads the first profile entry: the talk button asks the server for a chat name,
 * finds or adds a local talk-list row for the stored user id, and then opens a TalkFragment. Both
 * the chat and the booking screens are opened by posting a FragmentEntity on the default EventBus.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.db.DBManager;
import cn.taldetia.android.edoc.zsybj.event.entity.DocMessageEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.TalkListEntity;
import cn.taldetia.android.edoc.zsybj.utils.AsyncHttpClientUtil;
import cn.taldetia.android.edoc.zsybj.utils.MoneyUtil;
import cn.taldetia.android.edoc.zsybj.utils.MyNetUtils;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.NetUtils;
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
import com.lanririo.alertdialog.AlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the profile of one doctor, loaded by id, and lets the user open a chat with that doctor or
 * book one of the doctor's periods.
 */
public class DocMessageFragment extends BaseFragment {

    /**
     * Set by the one-argument constructor and set again from the arguments in onCreate, so a copy
     * made by the system through the empty constructor still gets the id.
     */
    String docId = null;
    EventBus eventBus = EventBus.getDefault();

    DBManager manager;
    /**
     * Copied from the first profile entry by showMessage; URL is a picture path that is appended
     * to Conf.DOC_HEAD_URL before loading.
     */
    private String profession, URL, docName, docHospital, docDpt, docGoodAt,
            docIntroduce, docRecommend, serviceFee;

    private AlertDialog mDialog;
    /**
     * The Views fields are assigned by the injection call in onCreateView, so they are null until
     * that call has run.
     */
    @InjectAll
    Views v;

    class Views {
        private TextView doc_message_dpt, doc_message_name,
                        doc_message_hospital, doc_message_identity,
                        doc_message_recommend_text, doc_message_goodat_text,
                        doc_message_introduce_text, doc_message_more_text,
                        service_fee;
        private ImageView doc_message_head;
    }

    /*
     * imageLoader can cache the imagefiles and display them
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = null;

    /**
     * Stays null until a non-empty reply has been parsed; init and onClick both treat null as
     * "profile not loaded", and only index 0 is ever read.
     */
    private ArrayList<DocMessageEntity> docMessageEntities = null;

    /** For the system, which makes the fragment again after a restart; onCreate takes the values back. */
    public DocMessageFragment (){
    }

    /**
     * Stores the id in the arguments as well as the field, because onCreate reads it from there.
     */
    public DocMessageFragment (String uuid){
        docId = uuid;
        Bundle args = new Bundle ();
        args.putString ("docId", docId);
        setArguments (args);
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate (savedInstanceState);
        // Needs arguments to be set; the one-argument constructor is what sets them.
        docId = getArguments ().getString ("docId");
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState){

        // Inflate the layout for this fragment
        View rootView = inflater.inflate (R.layout.fragment_doc_message,
                container, false);
        // Injects the Views fields and the click listeners that are declared by annotations on
        // this fragment.
        Handler_Inject.injectOrther (this, rootView);
        return rootView;
    }

    @InjectInit
    public void init (){

        manager = new DBManager (getActivity ());
        // get Doctor Message
        if (docMessageEntities == null){
            // The request carries one parameter, arg1, holding the doctor id. The key 0 passed
            // here is the key the callback checks before it parses the reply.
            LinkedHashMap<String, String> methodsMap = new LinkedHashMap<String, String> ();
            methodsMap.put ("arg1", docId);

            // json method is: getDocInfoById
            MyNetUtils.takeParmToNet (0, "getDocInfoById", methodsMap,
                    back, activity, true);
        } else{
            // When the view is created again and the list has been kept, the profile is redrawn
            // without another network call.
            showMessage ();
        }
    }
    /**
     * Status 0 is success and status 1 shows a failure toast. A content of "", "null" or "[]"
     * counts as no data and leaves the list null.
     */
    AjaxCallBack back = new AjaxCallBack (){

        @Override
        public void callBack (ResponseEntity responseEntity){

            switch (responseEntity.getStatus ()){
                case 0:
                    String finalresult = responseEntity.getContentAsString ();
                    // An empty reply leaves docMessageEntities null, so every button except back
                    // does nothing.
                    if ("".equals (finalresult) || "null".equals (finalresult)
                            || "[]".equals (finalresult)){
                    } else{
                        switch (responseEntity.getKey ()){
                        case 0:
                            // Parsed only for key 0, the key that init used for this request.
                            docMessageEntities = JSON.parseObject (finalresult,
                                      new TypeReference<ArrayList<DocMessageEntity>> (){
                                      });
                            showMessage ();
                            break;
                            default:
                                break;
                        }
                    }
                    break;
                case 1:
                    T.show (activity, "获取网络信息失败!", 1000);
                default:
                    break;
            }
            // Runs for every status, so the progress dialog is closed whether the request worked
            // or failed.
            MyProgressDialogUtil.closeRoundProcessDialog ();
        }

        @Override
        public boolean stop (){

            return false;
        }
    };

    @InjectMethod(@InjectListener(ids = { R.id.back, R.id.doc_message_talk_btn,
            R.id.doc_message_booking_btn }, listeners = OnClick.class))
    public void onClick (View v){

        // Until the profile has loaded (it may have failed or come back empty), only back works.
        if (docMessageEntities == null){
            if (v.getId () == R.id.back){
                activity.onBackPressed ();
            }
            return;
        }
        // These locals hide the fields of the same names. They are read from the first entry so
        // that the inner listener below can capture them.
        String uuid = docMessageEntities.get (0).getId ();
        String URL = docMessageEntities.get (0).getDocPic ();
        String docName = docMessageEntities.get (0).getUserName ();
        final FragmentEntity fragmentEntity = new FragmentEntity ();
        // The stored user id, or "error" if none has been saved. It selects which local talk list
        // is searched and where new rows are added.
        String uuid2=(String) SPUtils.get (getActivity (),
                "baoTongUserId", "error");

        switch (v.getId ()){
        case R.id.back:
            activity.onBackPressed ();
            break;
        case R.id.doc_message_talk_btn:
            if (NetUtils.isConnected (activity)){
                Log.i ("TEST", (String) SPUtils.get (getActivity (),
                        "baoTongUserId", "error"));
                //Post请求数据
                final List<TalkListEntity> talkList = manager.selectListEntity (uuid2);
                Map<String, String> params = new HashMap<String, String> ();
                params.put ("uuid", uuid);
                // Posts the doctor id to Conf.GET_DOC. The "msg" field of the JSON reply is the
                // chat name that is matched against talk-list entry names.
                AsyncHttpClientUtil.HttpPost (Conf.GET_DOC, params,
                        new AsyncHttpClientUtil.AsyncHttpClientPostListener (){

                    @Override
                    public void getResponse (String response){

                        boolean exist = false;
                        try{

                            JSONObject jsonObject = new JSONObject (response);
                            String doc = jsonObject.getString ("msg");
                            // The first entry whose name equals the reply opens the existing chat
                            // with its stored row id, and the loop stops there.
                            for (TalkListEntity t : talkList){
                                if (t.getName ().equals (doc)){
                                    exist = true;
                                    int rid = t.getId ();
                                    final Fragment fragment = new TalkFragment (doc,
                                            docName, URL, rid);
                                    fragmentEntity.setFragment (fragment);
                                    eventBus.post (fragmentEntity);
                                    break;
                                }
                            }
                            if (!exist) {
                                // The row has to be added before selectListId runs, because that
                                // call reads back the new row's id for the TalkFragment.
                                manager.addListEntity (doc, null, uuid2, URL, docName);
                                final Fragment fragment = new TalkFragment (doc, docName, URL, manager.selectListId (uuid2, doc));
                                fragmentEntity.setFragment (fragment);
                                eventBus.post (fragmentEntity);
                            }
                        } catch (JSONException e){
                            // A reply that is not JSON or has no "msg" field ends here with a
                            // toast, and no chat is opened.
                            e.printStackTrace ();
                            T.show (activity, "获取网络信息失败!", 1000);
                        }
                    }
                });
            } else{
                T.show (getContext (), "连接失败,请检查网络", 1000);
            }
            break;
        case R.id.doc_message_booking_btn:
            if (NetUtils.isConnected (activity)){
                // Booking opens the calendar of this doctor's periods, as the other buttons open
                // their screens.
                fragmentEntity.setFragment (new BookingTimeSelectFragment (docId));
                eventBus.post (fragmentEntity);
            } else{
                T.show (getContext (), "连接失败,请检查网络", 1000);
            }
            break;
        }
    }

    public void showMessage (){

        // Profile pictures are cached on disk and drawn with rounded corners of radius 180. The
        // options are rebuilt on each call.
        options = new DisplayImageOptions.Builder ().cacheOnDisc (true)
                .displayer (new RoundedBitmapDisplayer (180)).build ();
        docDpt = docMessageEntities.get (0).getDicName ();
        docName = docMessageEntities.get (0).getUserName ();
        docGoodAt = docMessageEntities.get (0).getGoodAt ();
        docHospital = docMessageEntities.get (0).getYyId ();
        docIntroduce = docMessageEntities.get (0).getINTRODUCE ();
        docRecommend = docMessageEntities.get (0).getRecommod ().trim ();
        serviceFee = docMessageEntities.get (0).getAppMoney ();
        URL = docMessageEntities.get (0).getDocPic ();
        profession = docMessageEntities.get (0).getProfession ();
        imageLoader.displayImage (Conf.DOC_HEAD_URL + URL,
                v.doc_message_head, options);
        v.doc_message_dpt.setText (docDpt);
        v.doc_message_identity.setText (profession);
        v.doc_message_goodat_text.setText (docGoodAt);
        v.doc_message_recommend_text.setText (docRecommend);

        v.doc_message_name.setText (docName);

        v.doc_message_hospital.setText (docHospital);
        // The fee string is formatted by MoneyUtil.formatMoneyToYuan and placed inside a coloured
        // font tag that Html renders.
        v.service_fee
                .setText (Html.fromHtml ("服务费："
                        + "<font color=\"#FB5858\"> ￥"
                        + MoneyUtil.formatMoneyToYuan (serviceFee)));

        v.doc_message_introduce_text.setText (docIntroduce);

    }

}
