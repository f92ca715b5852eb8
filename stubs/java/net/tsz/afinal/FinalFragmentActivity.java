// Stand-in for the customised afinal's net.tsz.afinal.FinalFragmentActivity (no served artifact):
// a support-v4 FragmentActivity that injects @ViewInject fields right after setContentView,
// returns the ApplicationController from getContext() and colours a SwipeRefreshLayout the way
// fragment/MyFragment does.
package net.tsz.afinal;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.renvenia.book.ApplicationController;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;

public class FinalFragmentActivity extends FragmentActivity {

	public ApplicationController getContext() {
		return (ApplicationController) getApplicationContext();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView();
	}

	/** Sets each @ViewInject field to findViewById(id); an absent id or another view type leaves it null. */
	private void initInjectedView() {
		for (Class<?> c = getClass(); c != null && c != FinalFragmentActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = findViewById(inject.id());
				if (view != null && field.getType().isInstance(view)) {
					try {
						field.setAccessible(true);
						field.set(this, view);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/** Orange for the primary edition (dep_id "1"), else blue; without a member the chosen edition decides. */
	public void setSwipeLayout(SwipeRefreshLayout swipeLayout) {
		String depId;
		if (getContext().getMemberInfo() != null) {
			depId = getContext().getMemberInfo().getDep_id();
		} else {
			SharedPreferences preferences = getSharedPreferences("changeVersion", Context.MODE_PRIVATE);
			depId = preferences.getString("changeVersion_id", "2");
		}
		int colorRes1 = android.R.color.holo_blue_bright;
		int colorRes2 = android.R.color.holo_blue_light;
		if ("1".equals(depId)) {
			colorRes1 = android.R.color.holo_orange_dark;
			colorRes2 = android.R.color.holo_orange_light;
		}
		swipeLayout.setColorScheme(colorRes1, colorRes2, colorRes1, colorRes2);
	}
}
