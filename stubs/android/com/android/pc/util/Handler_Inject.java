// Stand-in for the outside IOC framework (com.android.pc.util), written from this app's calls.
package com.android.pc.util;

import android.view.View;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Injects an object (an Activity or a Fragment) from a view tree: the @InjectAll "Views" object,
 * @InjectView fields, @InjectBinder and @InjectMethod listeners, then runs the @InjectInit methods.
 */
public class Handler_Inject {

	public static void injectOrther(Object target, View root) {
		List<Method> inits = new ArrayList<Method>();
		for (Class<?> c = target.getClass(); !isFramework(c); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(InjectAll.class)) {
					set(f, target, views(f.getType(), target, root));
				}
				InjectView iv = f.getAnnotation(InjectView.class);
				if (iv != null) {
					View view = find(root, f.getName());
					set(f, target, view);
					if (view instanceof ListView && (iv.pull() || iv.down())) {
						PullToRefreshManager.getInstance().attach((ListView) view, iv.pull(), iv.down(), target,
								annotated(target.getClass(), InjectPullRefresh.class));
					}
				}
			}
			for (Method m : c.getDeclaredMethods()) {
				InjectMethod im = m.getAnnotation(InjectMethod.class);
				if (im != null) {
					for (InjectListener l : im.value()) {
						for (int id : l.ids()) {
							View view = root.findViewById(id);
							if (view != null) {
								bind(view, l.listeners(), target, m);
							}
						}
					}
				}
				if (m.isAnnotationPresent(InjectInit.class)) {
					inits.add(m);
				}
			}
		}
		for (Method m : inits) {
			invoke(target, m);
		}
	}

	/** Calls a bound method, passing the arguments it takes (none, or the given ones). */
	public static Object invoke(Object target, Method m, Object... args) {
		try {
			m.setAccessible(true);
			return m.getParameterTypes().length == 0 ? m.invoke(target) : m.invoke(target, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Creates the Views object (an inner class takes the outer object) and fills its view fields. */
	private static Object views(Class<?> type, Object target, View root) {
		Object views;
		try {
			Constructor<?> k = type.getDeclaredConstructors()[0];
			k.setAccessible(true);
			views = k.getParameterTypes().length == 0 ? k.newInstance() : k.newInstance(target);
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + type.getName(), e);
		}
		for (Field f : type.getDeclaredFields()) {
			if (f.isSynthetic() || Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			View view = find(root, f.getName());
			if (view == null) {
				continue;
			}
			set(f, views, view);
			InjectBinder b = f.getAnnotation(InjectBinder.class);
			if (b != null) {
				bind(view, b.listeners(), target, named(target.getClass(), b.method()));
			}
		}
		return views;
	}

	private static void bind(View view, Class<?>[] listeners, Object target, Method m) {
		for (Class<?> l : listeners) {
			if (l == OnClick.class) {
				view.setOnClickListener(new OnClick(target, m));
			}
		}
	}

	private static View find(View root, String name) {
		int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
		return id == 0 ? null : root.findViewById(id);
	}

	private static void set(Field f, Object owner, Object value) {
		try {
			f.setAccessible(true);
			f.set(owner, value);
		} catch (Exception e) {
			throw new RuntimeException("cannot inject " + f, e);
		}
	}

	private static Method named(Class<?> c, String name) {
		for (; !isFramework(c); c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length <= 1) {
					return m;
				}
			}
		}
		throw new RuntimeException("no method " + name);
	}

	private static Method annotated(Class<?> c, Class<InjectPullRefresh> a) {
		for (; !isFramework(c); c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(a)) {
					return m;
				}
			}
		}
		return null;
	}

	private static boolean isFramework(Class<?> c) {
		return c == null || c.getName().startsWith("android.") || c.getName().startsWith("java.");
	}
}
