package com.torvitor.LiveShow.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvitor.LiveShow.AddCameraRootTab;
import com.torvitor.LiveShow.Host;
import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.database.LiveShowDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J9: Add camera → LAN: search, tick with a wrong then the right password, untick, search again. */
@RunWith(RobolectricTestRunner.class)
public class LanSearchTest {
	/**
	 * Holds the tab while it may still be running, so tearDown pauses it if an assertion ends the
	 * test early; the test clears it once it has paused the tab itself.
	 */
	BroadcostActivity tab;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.standIn();
	}

	// the tab's searches and refreshes would go on into the next test
	@After
	public void tearDown() {
		if (tab != null)
			tab.onPause();
	}

	@Test
	public void searchTickUntickSearchAgain() throws Exception {
		AddCameraRootTab root = Robolectric.buildActivity(AddCameraRootTab.class).setup().get();
		LiveShowDatabase db = new LiveShowDatabase(root);
		db.setBroadcastFrequency("3");
		// lan and the field refer to the same activity; only the field is seen by tearDown.
		BroadcostActivity lan = tab = Host.tab(BroadcostActivity.class, root);
		ListView list = lan.findViewById(R.id.view_main_listView);
		assertTrue(Host.idleUntil(() -> list.getChildCount() == 2, 15000));

		// leaving the tab after a search returns at once (not after the 300 s receive timeout); the next visit searches again
		long left = System.currentTimeMillis();
		lan.onPause();
		// A pause that waited for the receive timeout would take far longer than 20 s, so this
		// bound tells a prompt stop from a blocked one.
		assertTrue(System.currentTimeMillis() - left < 20000);
		lan.onResume();
		// The search button visible again with two rows means a new search ran and finished after
		// onResume.
		assertTrue(Host.idleUntil(() -> lan.findViewById(R.id.btSerch).getVisibility() == View.VISIBLE && list.getChildCount() == 2, 15000));

		tick(list, "Garage", "wrong");
		assertTrue(Host.idleUntil(() -> lan.getString(R.string.msgAddFailure).equals(ShadowToast.getTextOfLatestToast()), 5000));
		// A refused password leaves nothing stored for the Garage id.
		assertNull(db.getBroadcastFields(Host.garage.id));

		tick(list, "Garage", Host.PASSWORD);
		assertTrue(Host.idleUntil(() -> lan.getString(R.string.msgAddSuccess).equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Index 1 of the stored broadcast fields is the camera's address.
		assertEquals(Host.garage.address, db.getBroadcastFields(Host.garage.id)[1]);
		assertTrue(Host.idleUntil(() -> row(list, "Garage") != null && box(list, "Garage").isChecked(), 5000));
		// a ticked row that the list reuses for a camera not added shows it unticked
		int garage = list.getPositionForView(row(list, "Garage"));
		// With two rows, 1 - garage is the other position: if Garage sits at 1, position 0 is
		// rendered into Garage's ticked view passed as convertView.
		View reused = list.getAdapter().getView(1 - garage, list.getAdapter().getView(garage, null, list), list);
		assertFalse(((CheckBox) reused.findViewById(R.id.is_add)).isChecked());

		box(list, "Garage").performClick();
		// Checked right after the click with no idle, so unticking removes the stored row at once
		// and without a dialog.
		assertNull(db.getBroadcastFields(Host.garage.id));

		View search = lan.findViewById(R.id.btSerch);
		assertEquals(View.VISIBLE, search.getVisibility());
		search.performClick();
		// The loading indicator shows straight after the click, before any answer comes in.
		assertEquals(View.VISIBLE, lan.findViewById(R.id.loading_cam).getVisibility());
		assertTrue(Host.idleUntil(() -> lan.findViewById(R.id.loading_cam).getVisibility() == View.GONE && list.getChildCount() == 2, 15000));

		// each visit takes the multicast lock again, so each leaving releases a held one
		lan.onPause();
		// Cleared so tearDown does not pause the tab a second time.
		tab = null;
		assertTrue(ShadowLog.getLogsForTag(BroadcostActivity.TAG).stream().noneMatch(log -> log.msg.contains("under-locked")));
	}

	/**
	 * Looks only at the children the ListView currently shows and returns null when none has that
	 * name.
	 */
	static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name))
				return list.getChildAt(i);
		return null;
	}

	static CheckBox box(ListView list, String name) {
		// Fails with a NullPointerException when no visible row has that name.
		return row(list, name).findViewById(R.id.is_add);
	}

	/**
	 * Clicking an unticked box opens the password dialog, whose negative button is the one that
	 * submits.
	 */
	static void tick(ListView list, String name, String password) {
		box(list, name).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.Auth)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
	}
}
