/*
 * Shows the member's school page and class page in one container and switches between them by
 * hiding one and showing the other, so each keeps its state while hidden. Both pages are built
 * with the member info held by the application object.
 */
package com.renvenia.book;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.renvenia.book.fragment.HomeMyClassFragment;
import com.renvenia.book.fragment.HomeMySchoolFragment;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的学校 / 我的班级 (HomeActivity tab 3, entered by logged-in members only): two pages switched
 * by the two buttons at the top.
 */
public class HomeMySchoolClassActivity extends FinalFragmentActivity {

	@ViewInject(id = R.id.top_tabLayout)
	private RadioGroup top_tabLayout;

	private Fragment schoolFragment;
	private Fragment classFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of the saved state means no fragments are restored, so the two
		// created below are the only ones in the container, even after recreation.
		super.onCreate(null);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_myschoolclass);
		schoolFragment = new HomeMySchoolFragment(this, getContext().getMemberInfo());
		classFragment = new HomeMyClassFragment(this, getContext().getMemberInfo());
		// The class page is added hidden, so the school page shows first.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, schoolFragment)
				.add(R.id.container, classFragment)
				.hide(classFragment).commit();
		top_tabLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				// The second button shows the class page, and any other checked id shows the
				// school page.
				if (checkedId == R.id.top_action_radio_2) {
					ft.hide(schoolFragment).show(classFragment);
				} else {
					ft.hide(classFragment).show(schoolFragment);
				}
				ft.commit();
			}
		});
	}

	@Override
	public ApplicationController getContext() {
		return (ApplicationController) getApplicationContext();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
