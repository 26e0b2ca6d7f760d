// Stand-in for the outside IOC framework (com.android.pc.ioc), written from this app's calls.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a view field of the injected object itself, found by id = field name. For a ListView,
 * pull adds pulling up at the bottom (load more) and down adds pulling down at the top (refresh).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	boolean pull() default false;

	boolean down() default false;
}
