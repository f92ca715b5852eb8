/*
 * Checks the public events screens: the all-events and my-bookings pages of HomeGyhdActivity, and
 * HomeGyhdInfoActivity for booking, cancelling and calling. Detail screens open from a list row or
 * directly, built from an events row through Gson. Booking and cancel clicks go through a confirm
 * dialog; the test then waits until both the detail button and the my-bookings list agree with the
 * server's bookings table. Tests also edit the server's tables before starting screens to set up
 * past, full, already-booked or many events.
 */
package com.renvenia.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renvenia.book.bean.GYHDInfo;

/** Public events: all events, my bookings, an event's detail, booking and cancelling, phone. */
public class EventsTest extends AppTest {

	/** The list of page i (0 all events, 1 my bookings) of HomeGyhdActivity. */
	private static ListView page(HomeGyhdActivity a, int i) {
		// The container holds the two pages as children 0 and 1; each has its own news_lv.
		return (ListView) ((ViewGroup) a.findViewById(R.id.container)).getChildAt(i).findViewById(R.id.news_lv);
	}

	private static ListAdapter rows(ListView lv) {
		// Unwrapping the header adapter makes counts and items refer to events only, without
		// header or footer rows.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** Taps row i of a list, which opens the event's detail. */
	private static HomeGyhdInfoActivity open(ListView lv, int i) {
		rows(lv).getView(i, null, lv).findViewById(R.id.btn_menu).performClick();
		// The row's button starts the detail through the application, so the intent is read from
		// the application's shadow.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeGyhdInfoActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(HomeGyhdInfoActivity.class, next).setup().get();
	}

	private static HomeGyhdInfoActivity detail(String gyhdId) {
		// findFirst().get() throws if no event has that gyhd_id.
		JsonObject e = server.table("events").stream().filter(r -> gyhdId.equals(r.get("gyhd_id").getAsString())).findFirst().get();
		GYHDInfo info = new com.google.gson.Gson().fromJson(e, GYHDInfo.class);
		// The detail screen takes the whole event object under the "gYHDInfo" extra.
		return start(HomeGyhdInfoActivity.class, new Intent().putExtra("gYHDInfo", info));
	}

	private static void confirm(HomeGyhdInfoActivity d, int button) {
		click(d, button);
		// Nothing is idled here; callers wait with idleUntil.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
	}

	@Test
	public void browseBookAndCancelAnEvent() {
		login("13800000001");
		HomeGyhdActivity a = start(HomeGyhdActivity.class);
		// All three seeded events load on page 0.
		idleUntil(() -> rows(page(a, 0)).getCount() == 3);
		click(a, R.id.top_action_radio_2);
		// Switching to page 1 shows its empty-list tip, as the member has no bookings.
		idleUntil(() -> a.findViewById(R.id.container).isShown()
				&& ((ViewGroup) a.findViewById(R.id.container)).getChildAt(1).findViewById(R.id.tip_messgae_tv).isShown());
		assertEquals(0, rows(page(a, 1)).getCount());

		HomeGyhdInfoActivity d = open(page(a, 0), 0);
		idleUntil(() -> "亲子植树活动".equals(text(d, R.id.gyhd_title)) && d.findViewById(R.id.default_load_view).getVisibility() == View.GONE);
		assertEquals("2025-09-01 08:00", text(d, R.id.gyhd_start_tv));
		assertEquals("2099-03-12 17:00", text(d, R.id.gyhd_end_tv));
		// The end badge shows the month and day of the end date 2099-03-12.
		assertEquals("3月12号", text(d, R.id.gyhd_end_bg));
		assertEquals("可预约数: 30 人", text(d, R.id.gyhd_app_limitcount_tv));
		assertEquals("已预约: 5 人", text(d, R.id.gyhd_app_count_tv));
		assertEquals("预约", text(d, R.id.addGyhdBtn));

		confirm(d, R.id.addGyhdBtn);
		// After booking, the button reads cancel and page 1 lists the event.
		idleUntil(() -> "取消预约".equals(text(d, R.id.addGyhdBtn)) && rows(page(a, 1)).getCount() == 1);
		assertTrue(d.findViewById(R.id.gyhd_text_tv).isShown());
		assertEquals(1, server.table("bookings").size());

		// from my bookings the event shows booked, with the count up by one; cancelling there
		HomeGyhdInfoActivity mine = open(page(a, 1), 0);
		idleUntil(() -> "取消预约".equals(text(mine, R.id.addGyhdBtn)));
		// Opened from my bookings, the count is one more than before: 5 becomes 6.
		assertEquals("已预约: 6 人", text(mine, R.id.gyhd_app_count_tv));
		confirm(mine, R.id.addGyhdBtn);
		idleUntil(() -> "预约".equals(text(mine, R.id.addGyhdBtn)) && rows(page(a, 1)).getCount() == 0);
		assertEquals("已取消预约", lastToast());
		assertTrue(server.table("bookings").isEmpty());

		// the phone button dials the organiser
		confirm(mine, R.id.phoneBtn);
		Intent call = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://0591-87654321", call.getDataString());
	}

	@Test
	public void pastEventsCannotBeBookedAndEachEventKnowsItsOwnBooking() {
		login("13800000001");
		// A booking of event 1 by member 1 is put straight into the server's table.
		JsonObject b = new JsonObject();
		b.addProperty("app_id", "1");
		b.addProperty("gyhd_id", "1");
		b.addProperty("member_id", "1");
		server.table("bookings").add(b);
		HomeGyhdInfoActivity past = detail("3");
		// Event 3 has ended, so the button is disabled with the expired text and the phone button
		// is hidden.
		idleUntil(() -> "预约已过期".equals(text(past, R.id.addGyhdBtn)));
		assertFalse(past.findViewById(R.id.addGyhdBtn).isEnabled());
		assertFalse(past.findViewById(R.id.phoneBtn).isShown());
		// a booking of event 1 does not make event 2 look booked
		HomeGyhdInfoActivity other = detail("2");
		idleUntil(() -> other.findViewById(R.id.default_load_view).getVisibility() == View.GONE);
		assertEquals("预约", text(other, R.id.addGyhdBtn));
		// Event 2 shows no booking limit.
		assertEquals("可预约数: 不限", text(other, R.id.gyhd_app_limitcount_tv));
	}

	@Test
	public void aFullEventIsRefusedAndNobodyLoggedInGoesToLogin() {
		HomeGyhdInfoActivity guest = detail("1");
		// With nobody logged in, booking opens LoginActivity and finishes the detail.
		click(guest, R.id.addGyhdBtn);
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guest.isFinishing());

		login("13800000002");
		// Setting event 1's app_count to 5 makes the server refuse the booking as full; the button
		// stays on book and no booking is stored.
		server.table("events").get(0).addProperty("app_count", "5");
		HomeGyhdInfoActivity d = detail("1");
		idleUntil(() -> d.findViewById(R.id.default_load_view).getVisibility() == View.GONE);
		confirm(d, R.id.addGyhdBtn);
		idleUntil(() -> "预约人数已满".equals(lastToast()));
		assertEquals("预约", text(d, R.id.addGyhdBtn));
		assertTrue(server.table("bookings").isEmpty());
	}

	@Test
	public void allEventsPageByTen() {
		// Nine copies of event 2 with ids 4 to 12 bring the table to 12 events.
		for (int i = 4; i <= 12; i++) {
			JsonObject e = server.table("events").get(1).deepCopy();
			e.addProperty("gyhd_id", String.valueOf(i));
			e.addProperty("title", "活动" + i);
			server.table("events").add(e);
		}
		login("13800000001");
		HomeGyhdActivity a = start(HomeGyhdActivity.class);
		ListView lv = page(a, 0);
		// The first page holds 10 events.
		idleUntil(() -> rows(lv).getCount() == 10);
		lv.setSelection(lv.getCount() - 2); // the last row (the footer is not selectable)
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800); // the scroll that shows the list's end
		// Reaching the end loads the remaining 2, and the 12th is the last copy added.
		idleUntil(() -> rows(lv).getCount() == 12);
		assertEquals("活动12", ((GYHDInfo) rows(lv).getItem(11)).getTitle());
	}
}
