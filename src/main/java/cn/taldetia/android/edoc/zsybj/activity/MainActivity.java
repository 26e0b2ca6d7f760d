/*
 * Hosts the app's screens as fragments in one container and routes navigation through the event
 * bus: init posts a first screen as a FragmentEntity, and its handler performs the swap, as it
 * also does for the consult button. The first screen comes from push extras when they parse as
 * JSON with the expected keys, and otherwise from the saved login status. The bus also delivers
 * download progress, which ends in the installer for the new APK, and pay requests, which are
 * answered with a CanPayEntity saying whether WeChat can pay.
 */
package cn.taldetia.android.edoc.zsybj.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.activity.weixin.wxapi.WxUtils;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.CanPayEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.PayEntity;
import cn.taldetia.android.edoc.zsybj.fragment.LogonFragment;
import cn.taldetia.android.edoc.zsybj.fragment.MainFragment;
import cn.taldetia.android.edoc.zsybj.fragment.RegisterFragment;
import cn.taldetia.android.edoc.zsybj.fragment.TalkFragment;
import cn.taldetia.android.edoc.zsybj.fragment.TalkListFragment;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.NetUtils;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.utils.T;

import com.android.pc.ioc.download.FileResultEntity;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_main)
public class MainActivity extends FragmentActivity {
	/**
	 * Filled in by the injection framework and static, so it is reached as MainActivity.v, which
	 * onClick needs because its parameter shadows the name.
	 */
	@InjectAll
	public static Views v;

	Context context;
	KeyEvent eventTemp;

	/* 微信 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this,
			"YOUR_WECHAT_APP_ID", true);
	
	/**
	 * 表示是否支付的字符串，默认为""，当是支付的时候才为pay
	 */
	private String pay = "";
    
	EventBus eventBus;
	
	String consult_phone = "";

	/**
	 * The bus registration must come before the final post, otherwise this activity's own handler
	 * would not receive its first screen.
	 */
	@InjectInit
	private void init() {
		/* 连接已保存的服务器地址 */
		Conf.setContext(getApplication());
		Conf.setIpAddress(Conf.getWebIp(), Conf.getWebPort());
		/* 确保咨询在最上面 */
		v.consult_phone.bringToFront();
		/* 微信 */
		msgApi.registerApp("YOUR_WECHAT_APP_ID");

		eventBus = EventBus.getDefault();
		eventBus.register(this);
		
		FragmentEntity entity = new FragmentEntity();
		Fragment fragment = null;
		/* 接收来自极光推送的数据 */
		Bundle bundle = getIntent().getExtras();
		Set<String> set = new HashSet<String>();
		set.add("demo_user");
		JPushInterface.setTags(this, set, null);
		// Any extras bundle is treated as a possible push; if the payload is absent or lacks doc,
		// docName, URL or an integer rid, the JSONException is caught and fragment stays null,
		// falling through to the status check below.
		if (bundle != null) {
			JSONObject obj;
			// 返回值以JSON形式展开，需要解析的键为JPushInterface.EXTRA_EXTRA
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA, "");
			try {
				obj = new JSONObject(extras);
				String doc = obj.getString("doc");
				String docName = obj.getString("docName");
				String URL = obj.getString("URL");
				int rid = obj.getInt("rid");
				fragment = new TalkFragment(doc, docName, URL, rid);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// Without a readable push (none, or not this JSON) the app opens as it does from the launcher.
		if (fragment == null) {
			// Status defaults to register when nothing is saved, so a fresh install opens on the
			// logon screen; exit also maps to logon and success to the main screen.
			String status = SPUtils
					.get(getApplication(), "status", "register")
					.toString().trim();
			if (status.equals("exit") || status.equals("register")) {
				fragment = new LogonFragment();
			}
			if (status.equals("success")) {
				fragment = new MainFragment();
			}
		}
		// Posting instead of calling startFragmentAdd sends the first screen through the same
		// handler as later navigation, including its offline check.
		entity.setFragment(fragment);
		eventBus.post(entity);
	}

	public void onEventMainThread(FragmentEntity fragmentEntity) {
		startFragmentAdd(fragmentEntity.getFragment());
		if(!NetUtils.isConnected(MainActivity.this)){
			AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
			dialog.setTitle("设置网络");
			dialog.setMessage("网络错误，请检查网络状态");
			dialog.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					NetUtils.openSetting(MainActivity.this);
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.create().show();
		}
	}

	/**
	 * Opens the consult list and resets the consult icon to its normal image; the case falls into
	 * default, which does nothing.
	 */
	@InjectMethod(@InjectListener(ids = { R.id.consult_phone }, listeners = { OnClick.class }))
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.consult_phone:
			Fragment fragment = new TalkListFragment();
	        FragmentEntity entity = new FragmentEntity();
			entity.setFragment(fragment);
			eventBus.post(entity);
			MainActivity.v.consult_phone.setImageResource(R.mipmap.main_message_pic_normal);
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventBus = EventBus.getDefault();
		eventBus.unregister(this);
	}

	/**
	 * The class name is both the tag and the back-stack name. If that class is already present,
	 * the stack is popped through its entry inclusively before the new instance replaces the
	 * container and is pushed again; for example, Main, TalkList, Talk plus a new TalkList pops
	 * back to Main and then leaves Main, TalkList. commitAllowingStateLoss lets this run even
	 * after state was saved.
	 */
	private void startFragmentAdd(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		Fragment to_fragment = fm.findFragmentByTag(fragment.getClass()
				.getName());
		if (to_fragment != null) {
			for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
				FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(i);
				if (fragment.getClass().getName()
						.equals(entry.getName())) {
					fm.popBackStack(entry.getName(),
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		}
		ft.addToBackStack(fragment.getClass().getName());
		ft.replace(R.id.layout_container, fragment,
				fragment.getClass().getName())
				.commitAllowingStateLoss();
	}

	/**
	 * On the main, logon and register screens, back finishes the activity instead of returning to
	 * an earlier screen; on others the default handling pops the back stack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String l_fragment = LogonFragment.class.getName();
		String r_fragment = RegisterFragment.class.getName();
		String m_fragment = MainFragment.class.getName();

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentManager fm = MainActivity.this
					.getSupportFragmentManager();
			Fragment fg = fm
					.findFragmentById(R.id.layout_container);
			String name = fg.getClass().getName();
			if (name.equals(m_fragment) || name.equals(l_fragment)
					|| name.equals(r_fragment)) {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Statuses 1, 2 and 3 mean started, failed and succeeded, per the toasts. On success the
	 * external storage path, joined directly to Conf.APK_NAME, goes to the package installer, so
	 * APK_NAME has to begin with a separator.
	 */
	public void onEventMainThread(FileResultEntity result) {
		if(result.getStatus()==1){
			T.show(MainActivity.this, "开始下载！", 1000);
		}else if (result.getStatus() == 3) {// 成功
			T.show(MainActivity.this, "下载成功", 1000);
			String apkpath = Environment.getExternalStorageDirectory()+Conf.APK_NAME;
			// 安装APK
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.fromFile(new File(apkpath)), "application/vnd.android.package-archive");
			startActivity(installIntent);
		} else if (result.getStatus() == 2) {// 失败
			T.show(MainActivity.this, "下载失败", 1000);
		}
		
	}

	/**
	 * Only the value pay triggers a check. The answer goes out as a CanPayEntity holding noCanPay
	 * when WeChat is missing or lacks API support, and otherwise pay tagged isComeFromMain.
	 */
	public void onEventMainThread(PayEntity payEntity) {
		pay = payEntity.getPay();
		if ("pay".equals(pay)) {
			// 先检查当前程序支持支付
			if(!WxUtils.isWXAppInstalledAndSupported(MainActivity.this,msgApi)){
				  CanPayEntity canPayEntity = new CanPayEntity();
				  canPayEntity.setCanPay("noCanPay");
				  eventBus.post(canPayEntity);
			   }else {
				   CanPayEntity canPayEntity = new CanPayEntity();
				   canPayEntity.setCanPay("pay");
				   canPayEntity.setIsComeFromMain("isComeFromMain");
				   eventBus.post(canPayEntity);
			   }
		}
	}
	
	/**
	 * Only status 0 with a non-empty body other than null or [] is used, and only for request key
	 * 4, whose body is taken as the consult phone number, saved under baoTongConsultPhone and
	 * dialled directly.
	 */
	public AjaxCallBack back = new AjaxCallBack() {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void callBack(ResponseEntity r) {
			switch (r.getStatus()) {
			case 0:
				String result = r.getContentAsString().toString().trim();
				if (!"".equals(result) && !"null".equals(result)
						&& !"[]".equals(result)) {
					switch (r.getKey()) {
					case 4:
						SPUtils.put(MainActivity.this, "baoTongConsultPhone", result);
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + result)); // 直接拨号
						// Without the CALL_PHONE grant the method returns here, so the number
						// stays saved but no call is placed.
						if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							return;
						}
						startActivity(intent);
						break;
					}
				}
				break;
			}
			MyProgressDialogUtil.closeRoundProcessDialog();
		}

		@Override
		public boolean stop() {
			return false;
		}
	};
	public class Views {
		public ImageView consult_phone;
		
	}
}
