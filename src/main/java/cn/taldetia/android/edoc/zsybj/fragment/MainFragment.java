/*
 * Serves the home screen: a banner carousel, a six-tile function grid and a paged list of
 * recommended doctors, plus an app-update prompt. Every server call goes through MyNetUtils with
 * an integer key, and every reply comes back to the single callback `back`, which switches on that
 * key: 0 is the version check, 1 the first doctor page, 2 the banner pictures, 3 a further page, 5
 * user info and 6 the device logon. init runs the version check once, loads or reuses the banner,
 * builds the grid and sends the logon. A successful logon then triggers the first doctor page and
 * also decides whether grid taps navigate or send the user to registration. Navigation is done by
 * posting a FragmentEntity carrying the target fragment on the default EventBus.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.activity.MainActivity;
import cn.taldetia.android.edoc.zsybj.adapter.MainGridAdapter;
import cn.taldetia.android.edoc.zsybj.adapter.MainListAdapter;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.AppUpdateEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.MainPicEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.RecommendEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.UserMessageEntity;
import cn.taldetia.android.edoc.zsybj.utils.MyNetUtils;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.MyUtil;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.utils.T;
import cn.taldetia.android.edoc.zsybj.widgets.ImageCycleView;
import cn.taldetia.android.edoc.zsybj.widgets.ViewHistory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.pc.ioc.download.FileLoaderManager;
import com.android.pc.ioc.download.NotfiEntity;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.lanririo.alertdialog.AlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class MainFragment extends BaseFragment {
    /**
     * Filled through the Handler_Inject call in onCreateView; init, initRefresh and the listeners
     * all read these views, so they must not run before that injection.
     */
    @InjectAll
    Views v;

    EventBus eventBus = EventBus.getDefault();

    /**
     * Backs listAdapter and the doctor-list click handler. It stays null until a key 1 or key 3
     * reply arrives, and appendShowView grows it in place.
     */
    ArrayList<RecommendEntity> recommendEntities = null;

    /**
     * Holds the most recent load-more page (key 3) until appendShowView merges it.
     */
    ArrayList<RecommendEntity> paging = null;

    /**
     * Null means the banner was never fetched, so init requests it; once set, a later init redraws
     * from this cached list without a request.
     */
    private ArrayList<MainPicEntity> mainPicEntity = null;
    private MainListAdapter listAdapter = null;
    private MainGridAdapter adapter = null;
    /**
     * Limits the version check to the first init of this fragment instance.
     */
    private boolean first = true;
    private String user_id = "";
    /**
     * Set by the key 6 logon reply: false when the reply contains "success", true otherwise. While
     * it is true, grid taps clear the stored preferences and open registration. It starts false,
     * so taps made before the logon reply navigate normally.
     */
    private boolean userIsValid = false;
    private int netVersionCode;
    private AlertDialog mDialog;
    /**
     * Only element 0 is read, both for the version dialog and by appUpdate, so appUpdate depends
     * on a key 0 reply having set this.
     */
    private List<AppUpdateEntity> appUpdateEntityList;
    Context context;
    /**
     * These titles are index-aligned with images and backgroud and with the position switch in the
     * grid click handler, from booking (0) to personal center (5); reordering one array means
     * reordering all of them.
     */
    private String[] titles = {
            "预约挂号", "药品订购", "网上咨询", "疾病百科", "自我检查", "个人中心"
    };

    private boolean isFirstIn = true;

    private int[] images = {
            R.mipmap.main_booking_register,
            R.mipmap.main_drug_order,
            R.mipmap.main_online_consult,
            R.mipmap.main_illness_knowledge,
            R.mipmap.main_self_check,
            R.mipmap.main_personal_center
    };

    private int[] backgroud = {
            R.drawable.main_function_fist_colors,
            R.drawable.main_function_second_color,
            R.drawable.main_function_third_color,
            R.drawable.main_function_four_color,
            R.drawable.btn_style,
            R.drawable.main_function_six_color
    };

    private ViewHistory viewHistory;

    /**
     * Offset of the last loaded page, kept both as text (sent to the server) and as an int (for
     * arithmetic). onLoadMore advances both, and onRefresh reads the text form.
     */
    private String startCount = "0";
    private int startNum = Integer.parseInt(startCount);

    ScrollView main_scroll;
    List<UserMessageEntity> userMessageEntities;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Injection has to happen before the view is returned so that `v` is populated for init.
        Handler_Inject.injectOrther(this, rootView);
        return rootView;
    }

    @InjectInit
    public void init(){
        // Attaches the pull listeners and captures main_scroll before any reply can arrive.
        initRefresh();
        if (first) {
            LinkedHashMap<String, String> params1 = new LinkedHashMap<String, String>();
            params1.put("arg1", "0");
            // Key 0 reply compares the server version against the installed one.
            MyNetUtils.takeParmToNet(0, "getAndroid", params1, back, activity, true);
            first = false;
        }
        if (mainPicEntity == null) {
            MyNetUtils.noParamToNet(2, "getLbPic", back, activity, true);
        } else {
            showPicCycle();
        }
        showFunctionGridView();

        LinkedHashMap<String, String> params0 = new LinkedHashMap<String, String>();
        String phoneString = SPUtils.get(activity, "baoTongUserPhone", "").toString().trim();
        String passwordString = SPUtils.get(activity, "baoTongUserpPassword", "").toString().trim();
        params0.put("arg1", phoneString);
        params0.put("arg2", passwordString);
        // Logon with the stored phone and password, both empty strings when nothing is stored. Its
        // key 6 reply, not init, is what starts loading the doctor list.
        MyNetUtils.takeParmToNet(6, "devicelogon", params0, back, activity, false);

    }

    public void initRefresh(){
        v.refresh_view.setOnPullListener(new MyPullListener());
        try {
            // 设置下拉刷新的View
            v.refresh_view.setGifRefreshView(new GifDrawable(getResources(),R.drawable.anim));
            // 设置上拉加载的View
            v.refresh_view.setGifLoadmoreView(new GifDrawable(getResources(),R.drawable.anim));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Casts the layout's pullable child, so the layout must wrap a ScrollView or this throws
        // ClassCastException.
        main_scroll = (ScrollView) v.refresh_view.getPullableView();
    }

    AjaxCallBack back = new AjaxCallBack() {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void callBack(ResponseEntity responseEntity) {

            // Status 1 shows a failure toast and status 0 is handled by key. Any other status only
            // reaches the dialog close at the end.
            switch (responseEntity.getStatus()) {
                case 1:
                    T.show(activity, "获取网络信息失败", 1000);
                    break;

                case 0:

                    String result = responseEntity.getContentAsString()
                            .toString().trim();

                    // Empty, "null" and "[]" bodies are skipped for every key; for example, an
                    // empty load-more page leaves the list unchanged.
                    if (!"".equals(result) && !"null".equals(result) && !"[]".equals(result)) {
                        switch (responseEntity.getKey()) {
                            case 0:
                                appUpdateEntityList = JSON.parseObject(result,
                                        new TypeReference<List<AppUpdateEntity>>() {
                                        });
                                // The server sends the version code as text; a non-numeric value
                                // makes parseInt throw. For example, local 3 against server 5
                                // shows the dialog, while equal or higher local versions show
                                // nothing.
                                String netVersionCodeString = appUpdateEntityList.get(0).getVersionCode();
                                netVersionCode = Integer.parseInt(netVersionCodeString);
                                int localVersion = MyUtil.getVersionCode(activity);
                                if (localVersion < netVersionCode) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("软件更新提示")
                                            .setMessage(Html.fromHtml("版本号:" + appUpdateEntityList.get(0).getVersionName() + appUpdateEntityList.get(0).getChangeLog()))
                                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    appUpdate();


                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {

                                                }
                                            });
                                    mDialog = builder.create();
                                    mDialog.show();
                                }
                                break;
                            case 1:
                                // A first-page or refresh reply replaces the whole list, and
                                // showRecommondDoc builds a fresh adapter over it.
                                recommendEntities = JSON.parseObject(result,
                                        new TypeReference<ArrayList<RecommendEntity>>() {
                                        });
                                showRecommondDoc();
                                break;
                            case 2:
                               mainPicEntity = JSON.parseObject(result,
                                        new TypeReference<ArrayList<MainPicEntity>>() {
                                        });
                                showPicCycle();
                                break;
                            case 3:
                                // A further page is parked in `paging` and merged by
                                // appendShowView.
                                paging = JSON.parseObject(result,
                                        new TypeReference<ArrayList<RecommendEntity>>() {
                                        });
                               appendShowView();
                                break;
                            case 5:
                                // Only the first user entry is examined.
                                userMessageEntities = JSON.parseObject(result,
                                        new TypeReference<ArrayList<UserMessageEntity>>() {
                                        });
                                final FragmentEntity fragmentEntity = new FragmentEntity();

                                // equals is called on the literal, so a null name yields false
                                // there without throwing and is then rejected by the explicit null
                                // check. Only a non-null, non-empty name other than the
                                // placeholder opens booking; otherwise a dialog offers to complete
                                // the profile.
                                if(!("患者注册".equals(userMessageEntities.get(0).getUserName()))
                                        &&userMessageEntities.get(0).getUserName() != null
                                        &&!"".equals(userMessageEntities.get(0).getUserName())){
                                    Fragment fragment = new BookingRegisterFragment();
                                    fragmentEntity.setFragment(fragment);
                                    eventBus.post(fragmentEntity);


                                }else{
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("预约挂号前请完善个人信息")
                                            .setMessage("")
                                            .setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    // Reuses the final fragmentEntity captured from the
                                                    // enclosing case and posts a profile fragment in
                                                    // place of booking.
                                                    fragmentEntity.setFragment(new UserMessageFragment("isComeFromMain"));
                                                    eventBus.post(fragmentEntity);
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {

                                                }
                                            });
                                    mDialog = builder.create();
                                    mDialog.show();
                                }
                                break;
                            case 6:
                                // A plain substring test on the raw body, so any reply text
                                // containing "success" counts as a successful logon.
                                if(result.contains("success")){
                                    userIsValid = false;
                                    // On a repeat logon with a list already loaded, the existing
                                    // data is rebound instead of being fetched again.
                                    if(recommendEntities==null){
                                        LinkedHashMap<String,String> params1 = new LinkedHashMap<>();
                                        params1.put("arg1","0");
                                        // First page: offset 0, page size Conf.LIMIT_COUNT.
                                        params1.put("arg2",Conf.LIMIT_COUNT);
                                        MyNetUtils.takeParmToNet(1,"getDocInfo",params1,back,activity,true);
                                    }else{
                                        showRecommondDoc();
                                    }
                                }else{
                                    userIsValid = true;
                                }

                        }

                    }
                    break;
            }
            // Runs after every reply, including failures and skipped bodies, so the progress
            // dialog started by a request is always dismissed.
            MyProgressDialogUtil.closeRoundProcessDialog();
        }

        @Override
        public boolean stop() {
            return false;
        }
    };


    /**
     * Merges a load-more page into the shown list.
     */
    public void appendShowView(){
        // With no list shown yet (the first page was never fetched), this page is shown as the list.
        if (recommendEntities == null) {
            recommendEntities = paging;
            showRecommondDoc();
        } else {
            // This relies on listAdapter having been built by showRecommondDoc over this same list
            // object; adding rows and notifying is enough to show them.
            recommendEntities.addAll(paging);
            listAdapter.notifyDataSetChanged();
        }
    }


    public void showFunctionGridView() {

        // The grid is rebuilt on every init from the three parallel arrays.
        adapter = new MainGridAdapter(titles, images, backgroud, getContext());

        v.main_gridview.setAdapter(adapter);

        v.main_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentEntity fragmentEntity = new FragmentEntity();

                // The tap is handled only while the logon did not mark the user invalid.
                if(userIsValid==false){
                    switch (position) {
                        case 0:
                            // The booking tile does not navigate directly: it asks for user info
                            // with the stored id (empty if none), and the key 5 reply chooses
                            // booking or the profile prompt.
                            user_id = SPUtils.get(activity, "baoTongUserId", "").toString().trim();
                            if(user_id!=null){
                                LinkedHashMap<String,String> params = new LinkedHashMap<>();
                                params.put("arg1",user_id);
                                MyNetUtils.takeParmToNet(5,"getUserInfo",params,back,activity,true);
                            }
                            break;
                        case 1:
                            Fragment fragment = new DrugOrderFragment();
                            fragmentEntity.setFragment(fragment);
                            eventBus.post(fragmentEntity);
                            break;
                        case 2:
                            fragment = new OnlineConsultFragment();
                            fragmentEntity.setFragment(fragment);
                            eventBus.post(fragmentEntity);
                            break;
                        case 3:
                            fragment = new IllnessKnowledgeFragment();
                            fragmentEntity.setFragment(fragment);
                            eventBus.post(fragmentEntity);
                            break;
                        case 4:
                            fragment = new SelfCheckAnimFragment();
                            fragmentEntity.setFragment(fragment);
                            eventBus.post(fragmentEntity);
                            break;
                        case 5:
                            fragment = new PersonalCenterFragment();
                            fragmentEntity.setFragment(fragment);
                            eventBus.post(fragmentEntity);
                            break;

                    }
                }else{
                    // An invalid user gets a toast, all stored preferences are cleared, and the
                    // registration fragment opens.
                    T.show(activity,"此用户已经失效，请重新注册，或修改密码",1000);
                    SPUtils.clear(activity);
                    Fragment fragment = new RegisterFragment();
                    fragmentEntity.setFragment(fragment);
                    eventBus.post(fragmentEntity);
                }

            }
        });

    }

    public void showRecommondDoc() {

         // A new adapter is created on every call, and row positions index straight into
         // recommendEntities.
         listAdapter = new MainListAdapter(recommendEntities, activity);

        v.main_list.setAdapter(listAdapter);
        // Each row tap opens the detail fragment for that row's doctor id.
        v.main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String docId = recommendEntities.get(position).getDocId();
                FragmentEntity fragmentEntity = new FragmentEntity();

                Fragment fragment = new DocMessageFragment(docId);
                fragmentEntity.setFragment(fragment);
                eventBus.post(fragmentEntity);

            }
        });

    }


    public void showPicCycle() {
        final ArrayList<String> mImageUrl = new ArrayList<String>();

        // Each banner URL is Conf.DOC_HEAD_URL followed by the entry's path, in server order.
        for (int i = 0; i < mainPicEntity.size(); i++) {
            mImageUrl.add(Conf.DOC_HEAD_URL + mainPicEntity.get(i).getPath());
        }
        v.ad_view.setImageResources(mImageUrl, mAdCycleViewListener);

    }

    /**
     * Image clicks are ignored; each banner image is loaded through the shared ImageLoader with
     * disk caching enabled.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).build();
            imageLoader.displayImage(imageURL, imageView,
                    options);
        }
    };

    /**
     * Downloads the new APK for entry 0 to external storage under Conf.APK_NAME and shows its
     * progress in a custom notification whose layout and view ids are set below.
     */
    public void appUpdate() {
        NotfiEntity notfi = new NotfiEntity();
        notfi.setLayout_id(R.layout.update_progress_notify);
        // 这里的 R.layout.update_progress_notify 是自定义的通知栏
        notfi.setIcon_id(R.id.download_progress_img);
        // 这里的 R.id.download_progress_img 是之前的通知栏自定义后添加的ICON,这里在填上
        notfi.setProgress_id(R.id.download_progressbar);
        // 这里的 R.id.download_progressbar 是之前的通知栏自定义后添加的ProgressBar,这里在填上
        notfi.setProgress_txt_id(R.id.download_progress_text);
        // 这里的 R.id.download_progress_text 是之前的通知栏自定义后添加的TextView,这里在填上
        notfi.setClazz(MainActivity.class);
        // 这里的 MainActivity 是点击完成下载后需要打开的 Activity
        String fileName = Environment.getExternalStorageDirectory() + Conf.APK_NAME;
        File file = new File(fileName);
        // Any earlier file at that path is deleted before the download starts.
        if (file.exists()) {
            file.delete();
        }
        // The download URL is Conf.DOC_HEAD_URL followed by the entry's apkUrl.
        FileLoaderManager.download(Conf.DOC_HEAD_URL + appUpdateEntityList.get(0).getApkUrl(), fileName,
                3, notfi);
    }

    /**
     * Pull-down reloads the doctors and the banner; pull-up fetches the next page and appends it.
     */
    public class MyPullListener implements  PullToRefreshLayout.OnPullListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            int endNum = Integer.parseInt(startCount);
            // Requests everything loaded so far in one call. For example, if Conf.LIMIT_NUM were
            // 10 and two load-mores had run, startCount is "20" and the request sends arg1 "0",
            // arg2 "30"; the key 1 reply then replaces the list.
            endNum=endNum+Conf.LIMIT_NUM;
            String endString = ""+endNum;
            LinkedHashMap<String,String> params = new LinkedHashMap<>();
            params.put("arg1","0");
            params.put("arg2",endString);
            MyNetUtils.takeParmToNet(1,"getDocInfo",params,back,activity,false);
            // The banner is fetched again alongside the doctor list.
            MyNetUtils.noParamToNet(2, "getLbPic", back, activity, true);
            // 千万别忘了告诉控件刷新完毕了哦！
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            startNum=startNum+Conf.LIMIT_NUM;
            startCount=""+startNum;
            LinkedHashMap<String,String> params1 = new LinkedHashMap<>();
            params1.put("arg1",startCount);
            params1.put("arg2",Conf.LIMIT_COUNT);
            // Key 3, so the reply is appended rather than replacing the list.
            MyNetUtils.takeParmToNet(3,"getDocInfo",params1,back,activity,false);

            // 千万别忘了告诉控件加载完毕了哦！
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    /**
     * Field names are what the injection in onCreateView fills; renaming a field detaches it from
     * its view.
     */
    class Views {
        PullToRefreshLayout refresh_view;
        ListView main_list;
        private ImageCycleView ad_view;
        private GridView main_gridview;

    }

}
