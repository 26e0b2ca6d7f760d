/*
 * Shows the personal-center menu and turns each tapped item into one of four actions: starting an
 * activity, posting a FragmentEntity that carries a new fragment on the default EventBus, placing
 * a phone call, or sending a web request. The update check sends a request with key 1 that is
 * answered by the field back. back parses a list of update entries and compares the first entry's
 * version code with the installed one. If the server's is higher, it offers a dialog whose
 * positive button calls appUpdate. appUpdate reads appUpdateEntityList, so it only works after
 * back has filled that list.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.activity.MainActivity;
import cn.taldetia.android.edoc.zsybj.activity.MyBookingActivity;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.AppUpdateEntity;
import cn.taldetia.android.edoc.zsybj.event.entity.FragmentEntity;
import cn.taldetia.android.edoc.zsybj.utils.MyNetUtils;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.MyUtil;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import cn.taldetia.android.edoc.zsybj.utils.T;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.pc.ioc.download.FileLoaderManager;
import com.android.pc.ioc.download.NotfiEntity;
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

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

public class PersonalCenterFragment extends BaseFragment {

	EventBus eventBus = EventBus.getDefault();
	private String phone = null;
	private AlertDialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_personal_center,
				container, false);

		// Must run after inflation, because the injection helper is given rootView to work on.
		Handler_Inject.injectOrther(PersonalCenterFragment.this, rootView);

		return rootView;
	}

	@InjectInit
	public void init() {
	}

	@InjectMethod(@InjectListener(ids = { R.id.back, R.id.personal_booking,
			R.id.personal_doc, R.id.personal_drug, R.id.personal_phone,
			R.id.personal_online, R.id.personal_app_update,
			R.id.personal_user, R.id.personal_addr,
			R.id.personal_shopping, R.id.personal_exit }, listeners = OnClick.class))
	public void onClick(View view) {
		// A new entity is made on every click; only the fragment-switching cases fill it and post
		// it, and the other cases leave it unused.
		FragmentEntity fragmentEntity = new FragmentEntity();
		switch (view.getId()) {
		case R.id.back:
			activity.onBackPressed();
			break;

		case R.id.personal_booking: {
			Intent i = new Intent(activity, MyBookingActivity.class);
			startActivity(i);
		}
			break;

		case R.id.personal_doc: {
			Fragment fragment = new MyDoctorFragment();
			fragmentEntity.setFragment(fragment);
			eventBus.post(fragmentEntity);
		}
			break;

		case R.id.personal_drug: {
			Fragment fragment = new MyOrderFragment();
			fragmentEntity.setFragment(fragment);
			eventBus.post(fragmentEntity);
		}
			break;
		case R.id.personal_phone:
			// The consult number is read from stored preferences with "" as the default, and
			// trimmed, so a missing or whitespace-only value counts as empty.
			phone = SPUtils.get(activity, "baoTongConsultPhone", "").toString().trim();
			// When no number is stored, it is fetched with request key 4 through MainActivity's
			// callback instead of this fragment's back, so the host activity must be a
			// MainActivity or the cast fails.
			if(!"".equals(phone)){
				// ACTION_CALL dials at once rather than opening the dialer, which on Android needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phone));
				startActivity(intent);
			}else
				MyNetUtils.noParamToNet(4, Conf.WS_GET_ZX_PHONE_METHOD, ((MainActivity) activity).back, activity, true);
			break;

		case R.id.personal_online: {
			Fragment fragment = new OnlineConsultFragment();
			fragmentEntity.setFragment(fragment);
			eventBus.post(fragmentEntity);
		}
			break;
		case R.id.personal_app_update:
			// The request key 1 passed below selects the case 1 branch in back; arg1 is sent as
			// "0".
			LinkedHashMap<String,String> params=new LinkedHashMap<String,String>();
			params.put("arg1", "0");
			MyNetUtils.takeParmToNet(1,"getAndroid",params,back,activity,true);
			break;

		case R.id.personal_user: {
			Fragment fragment = new UserMessageFragment(
					"isComeFromPersonalCenter");
			fragmentEntity.setFragment(fragment);
			eventBus.post(fragmentEntity);
		}
			break;

		case R.id.personal_addr: {
			Fragment fragment = new AddressMangeFragment(
					"isComeFromPersonalCenter");
			fragmentEntity.setFragment(fragment);
			eventBus.post(fragmentEntity);
		}
			break;

		case R.id.personal_shopping: {
			Fragment fragment = new DrugShoppingFragment();
			fragmentEntity.setFragment(fragment);
			eventBus.post(fragmentEntity);
		}
			break;

		case R.id.personal_exit: {
			// Stored preferences are cleared before the logon fragment is shown.
			SPUtils.clear(activity);
			Fragment fragment = new LogonFragment();
			fragmentEntity.setFragment(fragment);
			eventBus.post(fragmentEntity);

		}
			break;
		}

	}

	class Views {
	}

	@InjectAll
	Views v;

	private List<AppUpdateEntity> appUpdateEntityList;
	private int netVersionCode;

	/**
	 * Status 1 shows a failure toast and status 0 processes the content by request key; on every
	 * path the round progress dialog is closed at the end.
	 */
	AjaxCallBack back = new AjaxCallBack() {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void callBack(ResponseEntity r) {

			switch (r.getStatus()) {
			// request failed
			case 1:
				T.show(activity, "获取信息失败！", 1000);
				break;
			// request succeeded
			case 0:
				String result = r.getContentAsString();
				// Empty text, "null" and "[]" mean no data; this break skips parsing, but the
				// progress dialog is still closed below.
				if ("".equals(result) || "null".equals(result)
						|| "[]".equals(result)) {
					break;
				}
				switch (r.getKey()) {
				case 1:
					appUpdateEntityList = JSON.parseObject(result,
							new TypeReference<List<AppUpdateEntity>>() {
							});
					// Only the first entry is used, and parseInt throws NumberFormatException if
					// its version code is not an integer.
					String netVersionCodeString = appUpdateEntityList.get(0)
							.getVersionCode();
					netVersionCode = Integer.parseInt(netVersionCodeString);
					int localVersion = MyUtil.getVersionCode(activity);
					// For example, with local 5 and server 6 the dialog appears; with 6 and 6 a
					// "no update needed" toast appears; with 7 and 6 nothing is shown.
					if (localVersion < netVersionCode) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);

						// The version name and change log are joined with no separator and
						// rendered as HTML.
						builder.setTitle("软件更新提示")
								.setMessage(
										Html
												.fromHtml("版本号:"
														+ appUpdateEntityList
																.get(0)
																.getVersionName()
														+ appUpdateEntityList
																.get(0)
																.getChangeLog()))
								.setPositiveButton("更新",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												appUpdate();
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										});

						mDialog = builder.create();
						mDialog.show();

					} else if (localVersion == netVersionCode) {
						T.show(activity, "无需更新！", 1000);
					}
					break;

				default:
					break;
				}
				break;

			default:
				break;
			}
			MyProgressDialogUtil.closeRoundProcessDialog();
		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	/**
	 * Configures the download notification's layout, icon, progress bar and text ids, with
	 * MainActivity as its class. It then removes any earlier file at the target path and starts
	 * the download of Conf.DOC_HEAD_URL plus the first entry's apk URL.
	 */
	public void appUpdate() {
		NotfiEntity notfi = new NotfiEntity();
		notfi.setLayout_id(R.layout.update_progress_notify);
		notfi.setIcon_id(R.id.download_progress_img);
		notfi.setProgress_id(R.id.download_progressbar);
		notfi.setProgress_txt_id(R.id.download_progress_text);
		notfi.setClazz(MainActivity.class);
		// The path is plain string concatenation, with no separator added between the storage
		// directory and Conf.APK_NAME.
		String fileName = Environment.getExternalStorageDirectory().toString()
				+ Conf.APK_NAME;
		File file = new File(fileName);
		if (file.exists()) {
			// The result of delete is ignored, so the download starts even if the old file
			// remains.
			file.delete();
		}

		FileLoaderManager
				.download(Conf.DOC_HEAD_URL + appUpdateEntityList.get(0).getApkUrl(),
						fileName, 3, notfi);
	}
}
