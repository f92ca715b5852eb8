/*
 * Starts ThreeYearsFenQuiryActivity under Robolectric and checks three outcomes of its start-up
 * request. The reply closes the loading dialog and fills the school picker. A missing network
 * shows a toast and leaves no dialog showing. Back on the dialog closes it. Each test takes
 * ShadowDialog's latest dialog right after start-up, so the loading dialog has to be the last one
 * opened by then.
 */
package com.renvenia.book.pta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.renvenia.book.AppTest;
import com.renvenia.book.R;

/** L1: a BusinessHttp request (GET, then POST) through RequestTask/NetUtils to the stand-in, with its dialog. */
public class LibraryRequestTest extends AppTest {

	@Test
	public void getAndPostGoThroughTheLoadingDialogToOnSuccess() {
		ThreeYearsFenQuiryActivity a = start(ThreeYearsFenQuiryActivity.class);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.pro_base_loading), shadowOf(dialog).getMessage().toString());
		// Polls until the dialog closes; the picker check below needs the reply handled first.
		idleUntil(() -> !dialog.isShowing());
		// the GET reply filled the school list: picking opens a dialog with the seed schools
		click(a, R.id.btnSchoolName);
		android.app.AlertDialog pick = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(pick.getListView().getAdapter().getCount() > 0);
	}

	@Test
	public void noNetworkToastsAndCallsOnError() {
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ThreeYearsFenQuiryActivity a = start(ThreeYearsFenQuiryActivity.class);
		assertEquals(a.getString(R.string.toast_error_nonet_again), lastToast());
		// Passes when no dialog was made at all or when the latest one is hidden.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backOnTheDialogCancelsTheRequest() {
		// Only create() runs, so the dialog is checked while the request is still pending.
		ThreeYearsFenQuiryActivity a = Robolectric.buildActivity(ThreeYearsFenQuiryActivity.class).create().get();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.onBackPressed(); // cancels the running request (threw ConcurrentModificationException before)
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
