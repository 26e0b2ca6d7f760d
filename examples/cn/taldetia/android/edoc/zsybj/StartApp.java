/*
 * Boots the app end to end under Robolectric. A local HospitalServer is started, and its loopback
 * address and port are written into SPUtils preferences before MainActivity is built, so they are
 * already in place when the activity runs. The main looper is then drained for a while so that
 * replies posted back from worker threads can arrive. Finally the fragment in layout_container is
 * printed along with its visible texts, and the server is stopped.
 */
package cn.taldetia.android.edoc.zsybj;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.activity.MainActivity;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.utils.SPUtils;
import hospital.HospitalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host does: the stand-in hospital server on 127.0.0.1, the stored server
 * address, MainActivity under Robolectric; then prints the screen shown.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// The port comes from the system property "port", or 0 when it is unset, so the port
		// actually in use is read back from server.port() below.
		HospitalServer server = HospitalServer.start(Integer.getInteger("port", 0));
		SPUtils.put(RuntimeEnvironment.getApplication(), Conf.SERVER_IP, "127.0.0.1");
		SPUtils.put(RuntimeEnvironment.getApplication(), Conf.SERVER_PORT, String.valueOf(server.port()));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This runs for about two seconds in all: 100 rounds of running the pending main-looper
		// tasks, each followed by a 20 ms pause.
		for (int i = 0; i < 100; i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Whatever fragment sits in layout_container at this point is reported as the screen; if
		// there is none, shown is null and getClass throws.
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.layout_container);
		System.out.println("Screen: " + shown.getClass().getName());
		print(shown.getView());
		server.stop();
	}

	/**
	 * Walks the tree in order and prints each TextView that is shown and has non-empty text.
	 * isShown also requires every ancestor to be visible. ViewGroups are walked child by child,
	 * and any other view, or null, prints nothing.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
