/*
 * Mutable holder for a single Fragment reference, set after construction and read back by the
 * receiver.
 */
package cn.taldetia.android.edoc.zsybj.event.entity;

import android.support.v4.app.Fragment;

/**
 * 经 EventBus 发给 MainActivity 的要显示的 Fragment
 */
public class FragmentEntity {

    Fragment fragment;

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
