/*
 * Defines one string constant naming an app-specific permission.
 */
package cn.taldetia.android.edoc.zsybj;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.taldetia.android.edoc.zsybj.permission.JPUSH_MESSAGE";
    }
}
