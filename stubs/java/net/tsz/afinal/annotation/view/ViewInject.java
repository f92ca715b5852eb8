// Stand-in for afinal's net.tsz.afinal.annotation.view.ViewInject (no served artifact).
// Only id() is used by the app; the activity bases inject the field right after setContentView.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/**
	 * Only id here; afinal's ViewInject also names click and item-click handlers, which this stub
	 * never binds.
	 */
	int id();
}
