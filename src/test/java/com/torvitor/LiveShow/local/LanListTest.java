/*
 * Drives the LAN tab of the camera list. Each test builds the root tab, seeds cameras in the
 * database, then builds BroadcastListTab inside it and waits for the rows. The helpers find a row
 * by its name text, open its menu and pick an item, and fill and confirm the password dialog. They
 * read ShadowAlertDialog's latest dialog, so each must run right after the dialog it targets is
 * shown. The second test follows Config into ConfigActivity, checks the settings read from the
 * camera, then checks that submitting sends the chosen settings and renames the entry.
 */
package com.torvitor.LiveShow.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvitor.LiveShow.CameraListRootTab;
import com.torvitor.LiveShow.Host;
import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.play.LivePlayActivity;
import com.torvitor.LiveShow.play.PlayInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J10 and J11: Cameras → LAN: status and snapshot, tap to play, Edit password, Config, Delete; the LAN settings screen. */
@RunWith(RobolectricTestRunner.class)
public class LanListTest {
	/**
	 * Kept as a field so tearDown can pause whichever tab the test built; null when none was
	 * built.
	 */
	BroadcastListTab tab;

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
	public void statusPlayEditConfigDelete() throws Exception {
		CameraListRootTab root = Robolectric.buildActivity(CameraListRootTab.class).setup().get();
		LiveShowDatabase db = new LiveShowDatabase(root);
		// Stored before the tab is built, so the value is already in the database when the tab
		// starts.
		db.setBroadcastFrequency("3");
		db.insertBroadcast("Garage", Host.garage.address, "80", Host.garage.id, Host.PASSWORD);
		// Porch has no id or password, so its row shows the setup message rather than a status.
		db.insertBroadcast("Porch", Host.porch.address, "80", "", "");
		tab = Host.tab(BroadcastListTab.class, root);
		ListView list = tab.findViewById(R.id.broadcast_view_main_listView);
		// Rows arrive asynchronously; the test waits for both.
		assertTrue(Host.idleUntil(() -> list.getChildCount() == 2, 5000));
		TextView garageInfo = row(list, "Garage").findViewById(R.id.info);
		ImageView garageImg = row(list, "Garage").findViewById(R.id.img);
		// Green info text and a snapshot bitmap come after the row itself, hence the longer wait.
		assertTrue(Host.idleUntil(() -> garageInfo.getCurrentTextColor() == Color.GREEN
				&& garageImg.getDrawable() instanceof BitmapDrawable, 20000));
		assertEquals(Host.porch.address + "\n" + tab.getString(R.string.msgBroadcastsetup),
				((TextView) row(list, "Porch").findViewById(R.id.info)).getText().toString());

		// tap → LAN live view
		row(list, "Garage").performClick();
		// A one-slot array lets the lambda keep the Intent it polled, since getNextStartedActivity
		// removes it from the queue.
		Intent[] started = new Intent[1];
		assertTrue(Host.idleUntil(() -> (started[0] = shadowOf(tab).getNextStartedActivity()) != null, 5000));
		assertEquals(LivePlayActivity.class.getName(), started[0].getComponent().getClassName());
		PlayInfo info = (PlayInfo) started[0].getSerializableExtra("PlayInfo");
		// LAN playback opens muted, with the camera's address and port.
		assertTrue(info.muted);
		assertEquals(Host.garage.address, info.ip);
		assertEquals(80, info.port);

		// Edit password: a wrong one, then the right one
		menu(list, "Garage", 1);
		// null skips the device id field, as Garage already has an id.
		confirm(null, "wrong");
		assertTrue(Host.idleUntil(() -> tab.getString(R.string.msgAuthErr).equals(ShadowToast.getTextOfLatestToast()), 5000));
		menu(list, "Garage", 1);
		confirm(null, Host.PASSWORD);
		assertTrue(Host.idleUntil(() -> tab.getString(R.string.msgBroadcastAlreadyAuth).equals(ShadowToast.getTextOfLatestToast()), 5000));

		// Config on a camera without an id: the password dialog first
		menu(list, "Porch", 0);
		// An empty id is refused with a toast straight away, so a short idle is enough before
		// reading it.
		confirm("", "pw2");
		assertEquals(tab.getString(R.string.msgInputDevideId), toastNow());
		menu(list, "Porch", 0);
		confirm(Host.porch.id, "pw2");
		assertTrue(Host.idleUntil(() -> (started[0] = shadowOf(tab).getNextStartedActivity()) != null, 5000));
		assertEquals(ConfigActivity.class.getName(), started[0].getComponent().getClassName());
		// ConfigActivity receives the id typed into the dialog.
		assertEquals(Host.porch.id, started[0].getStringExtra("device_id"));

		// Delete
		menu(list, "Garage", 2);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Waits for the row to disappear, then checks the database entry is gone too.
		assertTrue(Host.idleUntil(() -> list.getChildCount() == 1 && row(list, "Porch") != null, 5000));
		assertNull(db.getBroadcastFields(Host.garage.id));
	}

	/**
	 * Idles so a posted toast is shown before the latest one is read.
	 */
	static String toastNow() throws Exception {
		Host.idle(100);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Matches the exact name text among visible rows and returns null when none has it, which lets
	 * callers wait on a row's presence.
	 */
	static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name))
				return list.getChildAt(i);
		return null;
	}

	/**
	 * Items used in these tests: 0 Config, 1 Edit password, 2 Delete.
	 */
	static void menu(ListView list, String name, int item) {
		row(list, name).findViewById(R.id.broadcast_imgbtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	// fills the password dialog (the device id too unless null) and presses Yes
	static void confirm(String deviceId, String password) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (deviceId != null) {
			// The id field must be editable whenever an id is to be typed.
			assertTrue(dialog.findViewById(R.id.DeviceId).isEnabled());
			((EditText) dialog.findViewById(R.id.DeviceId)).setText(deviceId);
		}
		((EditText) dialog.findViewById(R.id.Auth)).setText(password);
		// In this dialog Yes is the negative button.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
	}

	/** J11: row menu → Config → ConfigActivity filled from the camera; an empty name, then the chosen settings sent. */
	@Test
	public void settingsFromAndToTheCamera() throws Exception {
		CameraListRootTab root = Robolectric.buildActivity(CameraListRootTab.class).setup().get();
		LiveShowDatabase db = new LiveShowDatabase(root);
		db.insertBroadcast("Garage", Host.garage.address, "80", Host.garage.id, Host.PASSWORD);
		// Set before the tab is built, so ConfigActivity reads these values into its controls.
		Host.garage.params.put("profile1resolution", "640x360");
		Host.garage.params.put("profile1rate", "10");
		Host.garage.params.put("audioinenable", "1");
		tab = Host.tab(BroadcastListTab.class, root);
		ListView list = tab.findViewById(R.id.broadcast_view_main_listView);
		assertTrue(Host.idleUntil(() -> list.getChildCount() == 1, 5000));
		menu(list, "Garage", 0);
		// peek, not get, so Host.follow can take the same Intent and build ConfigActivity from it.
		assertTrue(Host.idleUntil(() -> shadowOf(tab).peekNextStartedActivity() != null, 5000));
		ConfigActivity config = Host.follow(tab);

		Spinner resolution = config.findViewById(R.id.cb_configFrameSize);
		Spinner fps = config.findViewById(R.id.cb_configFps);
		CheckBox audio = config.findViewById(R.id.cb_configAudioEn);
		// The spinners fill only after the camera answers; a set adapter marks that point.
		assertTrue(Host.idleUntil(() -> resolution.getAdapter() != null, 5000));
		assertEquals(4, resolution.getAdapter().getCount());
		assertEquals("176x144", resolution.getAdapter().getItem(3));
		assertEquals("640x360", resolution.getSelectedItem());
		assertEquals("MJPEG", ((Spinner) config.findViewById(R.id.cb_configCodec)).getSelectedItem());
		assertEquals("10", fps.getSelectedItem());
		assertEquals("G.711", ((Spinner) config.findViewById(R.id.cb_configAudioMode)).getSelectedItem());
		assertTrue(audio.isChecked());

		EditText name = config.findViewById(R.id.ed_configName);
		// An empty name is refused with the msgInputCamName toast.
		name.setText("");
		config.onSubmitClick(null);
		Host.idle(100);
		assertEquals(config.getString(R.string.msgInputCamName), ShadowToast.getTextOfLatestToast());

		name.setText("Garage 2");
		// Item 2 is 320x176 and item 0 of the rate list is 5, as the camera parameters checked
		// below show.
		resolution.setSelection(2);
		fps.setSelection(0);
		audio.setChecked(false);
		// Idling lets the resolution choice move the view-area spinner to the same size.
		Host.idle(200);
		Spinner view = config.findViewById(R.id.cb_configViewArea);
		assertEquals("320x176", view.getSelectedItem());
		config.onSubmitClick(null);
		// Finishing marks the submit as done; the camera's parameters and the stored name are then
		// checked.
		assertTrue(Host.idleUntil(config::isFinishing, 10000));
		assertEquals("320x176", Host.garage.params.get("profile1resolution"));
		assertEquals("320x176", Host.garage.params.get("profile1viewres"));
		assertEquals("5", Host.garage.params.get("profile1rate"));
		assertEquals("0", Host.garage.params.get("audioinenable"));
		// Field 0 of the stored LAN entry is its name.
		assertEquals("Garage 2", db.getBroadcastFields(Host.garage.id)[0]);
	}
}
