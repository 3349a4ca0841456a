/*
 * Robolectric tests of the event list, which groups one day's events by camera title and counts
 * them. setUp stores two cameras that the events refer to by device id. The first test opens
 * EventListActivity on the first of the last seven days, then picks another day through its
 * spinner. The second drives an EventListAdapter directly with fixed dates, covering ordering,
 * unknown event codes, reloading and an empty day.
 */
package com.torvitor.LiveShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.stream.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J15 event list: one day's events grouped by camera title with counts. */
@RunWith(RobolectricTestRunner.class)
public class EventListTest {
	LiveShowDatabase db;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		db = new LiveShowDatabase(RuntimeEnvironment.getApplication());
		db.insertCamera("Garage", "1234567890", Host.PASSWORD, "127.0.4.2");
		// The titles Garage and Porch become the group labels.
		db.insertCamera("Porch", "2345678901", "pw2", "127.0.4.3");
	}

	static String group(EventListAdapter a, int i) {
		// Builds the view without a recycled view or parent and reads its text.
		return ((TextView) a.getGroupView(i, false, null, null)).getText().toString();
	}

	static String child(EventListAdapter a, int i, int j) {
		return ((TextView) a.getChildView(i, j, false, null, null)).getText().toString();
	}

	@Test
	public void todayGroupedByCameraAnotherDayItsOwn() throws Exception {
		// The list opens on days[0], and the spinner's index 1 is days[1].
		String[] days = DateUtil.lastSevenDays("yyyy/MM/dd");
		db.insertEvent("2345678901", 0, 1, "", "", "", "", days[0] + " 09:00:00");
		db.insertEvent("1234567890", 0, 1, "", "", "", "", days[0] + " 10:00:00");
		db.insertEvent("1234567890", 0, 1, "", "", "", "", days[0] + " 11:00:00");
		// Only this event falls outside the first day.
		db.insertEvent("2345678901", 0, 1, "", "", "", "", days[1] + " 08:00:00");

		EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
		EventListAdapter a = list.adapter;
		assertEquals(2, a.getGroupCount());
		// Garage is the first group, though Porch's event was inserted first.
		assertEquals("  Garage (2)", group(a, 0));
		assertEquals("  Porch (1)", group(a, 1));
		// Within a group the newest event comes first, and code 1 reads as motion.
		assertEquals("Motion detected\n" + days[0] + " 11:00:00", child(a, 0, 0));

		list.dateSpinner.setSelection(1);
		// A new selection reloads in the background, so the test waits up to 8 s for one group.
		assertTrue(Host.idleUntil(() -> a.getGroupCount() == 1, 8000));
		assertEquals("  Porch (1)", group(a, 0));
		assertEquals("Motion detected\n" + days[1] + " 08:00:00", child(a, 0, 0));

		// started on its own, Back closes it
		list.onBackPressed();
		assertTrue(list.isFinishing());
	}

	@Test
	public void adapterGroupsOneDayByCamera() throws Exception {
		db.insertEvent("2345678901", 0, 1, "", "", "", "", "2014/05/06 09:00:00");
		// A code other than 1 should show as an unknown event.
		db.insertEvent("2345678901", 0, 7, "", "", "", "", "2014/05/06 09:30:00");
		db.insertEvent("1234567890", 0, 1, "", "", "", "", "2014/05/06 10:00:00");
		// Another day, which loadEvents("2014/05/06") must leave out.
		db.insertEvent("1234567890", 0, 1, "", "", "", "", "2014/05/07 10:00:00");
		EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
		// A fresh adapter, so only the loadEvents calls below fill it.
		EventListAdapter a = new EventListAdapter(list);

		// newest first within a camera; a code other than 1 is an unknown event; other days left out
		a.loadEvents("2014/05/06");
		assertEquals(2, a.getGroupCount());
		assertEquals("  Garage (1)", group(a, 0));
		assertEquals("  Porch (2)", group(a, 1));
		assertEquals("Unknown event\n2014/05/06 09:30:00", child(a, 1, 0));
		assertEquals("Motion detected\n2014/05/06 09:00:00", child(a, 1, 1));

		// loading again rebuilds the groups; a day without events has none
		a.loadEvents("2014/05/06");
		assertEquals(2, a.getGroupCount());
		a.loadEvents("2014/05/08");
		// A day with no events leaves no groups, and no stale groups from the earlier load remain.
		assertEquals(0, a.getGroupCount());
	}
}
