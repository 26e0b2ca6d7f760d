// Stand-in for the outside IOC framework (com.android.pc.ioc), written from this app's calls.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The view ids and listener kinds (e.g. OnClick) bound to an @InjectMethod method. */
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectListener {
	int[] ids();

	Class<?>[] listeners();
}
