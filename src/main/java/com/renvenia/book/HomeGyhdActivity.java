/*
 * Shows two pages in one container, all public-welfare events and the member's own bookings, and
 * switches between them by hiding one fragment and showing the other rather than replacing it.
 * Both fragments stay attached, so each keeps its state while hidden. After every switch, and on
 * every resume, showCurrent tells the visible page that it is visible, and that is what makes it
 * load.
 */
package com.renvenia.book;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.renvenia.book.fragment.HomeGyhdFragment;
import com.renvenia.book.fragment.HomeMyGyhdFragment;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 公益活动: all events and my bookings, two pages switched by the two buttons at the top.
 */
public class HomeGyhdActivity extends FinalFragmentActivity {

	@ViewInject(id = R.id.back_btn)
	private ImageButton back_btn;

	@ViewInject(id = R.id.top_tabLayout)
	private RadioGroup top_tabLayout;

	private Fragment gyhdFragment;
	private Fragment myGyhdFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_gyhd);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// On a fresh start both fragments are created and tagged. After recreation the framework
		// has already restored them, so they are looked up by tag instead, because adding new ones
		// would stack duplicates in the container.
		if (savedInstanceState == null) {
			gyhdFragment = HomeGyhdFragment.newInstance();
			myGyhdFragment = HomeMyGyhdFragment.newInstance();
			// The bookings page is added hidden, so the events page is what shows first.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, gyhdFragment, "gyhd")
					.add(R.id.container, myGyhdFragment, "myGyhd")
					.hide(myGyhdFragment).commit();
		} else {
			gyhdFragment = getSupportFragmentManager().findFragmentByTag("gyhd");
			myGyhdFragment = getSupportFragmentManager().findFragmentByTag("myGyhd");
		}
		top_tabLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				// The second button shows the bookings page, and any other checked id shows the
				// events page.
				if (checkedId == R.id.top_action_radio_2) {
					ft.hide(gyhdFragment).show(myGyhdFragment);
				} else {
					ft.hide(myGyhdFragment).show(gyhdFragment);
				}
				ft.commit();
				// This runs after the transaction is queued, so the hint reaches whichever page
				// the checked button now selects.
				showCurrent();
			}
		});
	}

	/**
	 * Both fragments load on their first setUserVisibleHint(true) (they were written for a
	 * pager), so the shown page is told once its view exists.
	 */
	private void showCurrent() {
		if (top_tabLayout.getCheckedRadioButtonId() == R.id.top_action_radio_2) {
			myGyhdFragment.setUserVisibleHint(true);
		} else {
			gyhdFragment.setUserVisibleHint(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showCurrent();
	}

	@Override
	public ApplicationController getContext() {
		return (ApplicationController) getApplicationContext();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Finishes at once. No transaction here is added to a back stack, so there is nothing to pop
	 * first.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
