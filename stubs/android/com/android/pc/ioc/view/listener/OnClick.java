// Stand-in for the outside IOC framework (com.android.pc.ioc), written from this app's calls.
package com.android.pc.ioc.view.listener;

import android.view.View;

import com.android.pc.util.Handler_Inject;

import java.lang.reflect.Method;

/** The click listener named in @InjectListener / @InjectBinder: calls the bound method with the clicked view. */
public class OnClick implements View.OnClickListener {
	private final Object target;
	private final Method method;

	public OnClick(Object target, Method method) {
		this.target = target;
		this.method = method;
	}

	@Override
	public void onClick(View v) {
		Handler_Inject.invoke(target, method, v);
	}
}
