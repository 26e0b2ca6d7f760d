// Stand-in for the outside IOC framework (com.android.pc.ioc), written from this app's calls.
package com.android.pc.ioc.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.util.Handler_Inject;

/**
 * Started by the Application: every Activity marked @InjectLayer gets that layout and its
 * injection while it is created (inside Activity.onCreate), before the Activity goes on.
 */
public class Ioc {
	private static final Ioc ioc = new Ioc();
	private Application application;

	public static Ioc getIoc() {
		return ioc;
	}

	public Application getApplication() {
		return application;
	}

	public void init(Application app) {
		application = app;
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				InjectLayer layer = activity.getClass().getAnnotation(InjectLayer.class);
				if (layer != null) {
					activity.setContentView(layer.value());
					Handler_Inject.injectOrther(activity, activity.getWindow().getDecorView());
				}
			}

			// Only creation is handled; the other moments of an Activity need no injection.
			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
