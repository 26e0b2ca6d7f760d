package cn.taldetia.android.edoc.zsybj;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;

import cn.taldetia.android.edoc.zsybj.activity.MainActivity;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.fragment.LogonFragment;
import cn.taldetia.android.edoc.zsybj.fragment.MainFragment;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDiaolog;
import cn.taldetia.android.edoc.zsybj.utils.MyProgressDialogUtil;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import hospital.HospitalServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs the app from MainActivity against a fresh stand-in hospital server, as its host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String PHONE = "13800000001";
	protected static final String PASSWORD = "abc123";

	protected HospitalServer server;
	protected Application app;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startServer() {
		server = HospitalServer.start(0);
		app = RuntimeEnvironment.getApplication();
		SPUtils.put(app, Conf.SERVER_IP, "127.0.0.1");
		SPUtils.put(app, Conf.SERVER_PORT, String.valueOf(server.port()));
	}

	@After
	public void stopAll() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		MyProgressDialogUtil.closeRoundProcessDialog();
		server.stop();
	}

	/** Starts MainActivity as the launcher does. */
	protected MainActivity launch() {
		return launch(null);
	}

	/** Starts MainActivity with this intent, as a notification does (null: as the launcher does). */
	protected MainActivity launch(Intent intent) {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		settle();
		return activity;
	}

	/**
	 * Makes the activity again as the system does after a rotation or a restart: the fragments come
	 * back from their saved state, the start screen opens on top, and back shows the earlier screen.
	 */
	protected <T extends Fragment> T restart(Class<T> type) {
		controller.recreate();
		activity = controller.get();
		settle();
		activity.onBackPressed();
		return screen(type);
	}

	/** Starts the app and logs the seeded patient in through the login screen. */
	protected MainFragment loginAsPatient() {
		launch();
		screen(LogonFragment.class);
		type(R.id.logon_phone, PHONE);
		type(R.id.logon_password, PASSWORD);
		click(R.id.logon_btn);
		return screen(MainFragment.class);
	}

	/** Lets the main looper run until the condition holds (answers from the server arrive on it). */
	protected void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what + "; screen " + current() + ", toast " + ShadowToast.getTextOfLatestToast(),
					System.currentTimeMillis() < end);
			SystemClock.sleep(10);
		}
	}

	/** Lets the main looper run for a short while. */
	protected void settle() {
		for (int i = 0; i < 15; i++) {
			shadowOf(getMainLooper()).idle();
			SystemClock.sleep(20);
		}
		shadowOf(getMainLooper()).idle();
	}

	protected Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.layout_container);
	}

	/** Waits until the given screen is shown and, for a few seconds at most, until its requests are answered. */
	protected <T extends Fragment> T screen(Class<T> type) {
		waitFor(type.getSimpleName(), () -> type.isInstance(current()) && current().getView() != null);
		for (long end = System.currentTimeMillis() + 3000; waiting() && System.currentTimeMillis() < end; ) {
			settle();
		}
		settle();
		return type.cast(current());
	}

	/** The app shows its progress dialog while a request is out. */
	private static boolean waiting() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof MyProgressDiaolog && dialog.isShowing();
	}

	@SuppressWarnings("unchecked")
	protected <V extends View> V view(int id) {
		View found = current() != null && current().getView() != null ? current().getView().findViewById(id) : null;
		return (V) (found != null ? found : activity.findViewById(id));
	}

	protected void click(int id) {
		View target = view(id);
		assertTrue("no view " + id, target != null);
		target.performClick();
		settle();
	}

	protected void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	/** Waits for a toast with this text. */
	protected void expectToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The com.lanririo dialog showing now (the progress dialog may have been shown after it). */
	protected Dialog alert() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof com.lanririo.alertdialog.AlertDialog && d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	protected String dialogText(int id) {
		Dialog d = alert();
		TextView t = d == null ? null : d.findViewById(id);
		return t == null ? null : t.getText().toString();
	}

	protected void dialogButton(String text) {
		waitFor("dialog button " + text, () -> text.equals(dialogText(com.lanririo.alertdialog.R.id.positiveButton))
				|| text.equals(dialogText(com.lanririo.alertdialog.R.id.negativeButton)));
		Dialog d = alert();
		TextView pos = d.findViewById(com.lanririo.alertdialog.R.id.positiveButton);
		(text.equals(pos.getText().toString()) ? pos : d.findViewById(com.lanririo.alertdialog.R.id.negativeButton)).performClick();
		settle();
	}

	protected Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Drags a pull-to-refresh view down (dy > 0: refresh) or up (dy < 0: load more), as a finger does. */
	protected void drag(View target, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = 50, y = dy > 0 ? 100 : 600;
		target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		target.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
		settle();
	}
}
