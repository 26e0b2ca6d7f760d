/*
 * Base for the app's fragments that caches the hosting FragmentActivity once attached.
 */
package cn.taldetia.android.edoc.zsybj.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 所有页面的基类：activity 在 onAttach 时取得，早于 onCreateView 里的注入
 */
public class BaseFragment extends Fragment {

	protected FragmentActivity activity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// This is null before onAttach, and it keeps its value after detach because nothing here
		// clears it.
		activity = getActivity();
	}
}
