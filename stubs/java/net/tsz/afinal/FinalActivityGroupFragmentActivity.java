// Stand-in for the customised afinal's net.tsz.afinal.FinalActivityGroupFragmentActivity (no served
// artifact): a FinalFragmentActivity that owns a LocalActivityManager and drives it the way
// android.app.ActivityGroup does, so a TabHost can hold activities as tab content.
package net.tsz.afinal;

import android.app.LocalActivityManager;
import android.os.Bundle;

@SuppressWarnings("deprecation")
public class FinalActivityGroupFragmentActivity extends FinalFragmentActivity {
	private static final String STATES_KEY = "android:states";

	protected LocalActivityManager mLocalActivityManager;

	public FinalActivityGroupFragmentActivity() {
		mLocalActivityManager = new LocalActivityManager(this, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle states = savedInstanceState != null ? savedInstanceState.getBundle(STATES_KEY) : null;
		mLocalActivityManager.dispatchCreate(states);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle state = mLocalActivityManager.saveInstanceState();
		if (state != null) {
			outState.putBundle(STATES_KEY, state);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}

	public LocalActivityManager getLocalActivityManager() {
		return mLocalActivityManager;
	}
}
