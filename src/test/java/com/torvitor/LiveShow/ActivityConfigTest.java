package com.torvitor.LiveShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.torvitor.LiveShow.database.LiveShowDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J7: a remote camera's settings, loaded from the camera the server locates and sent back. */
@RunWith(RobolectricTestRunner.class)
public class ActivityConfigTest {
	LiveShowDatabase db;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.standIn();
		Host.garage.params.put("profile2resolution", "320x176");
		Host.garage.params.put("profile2rate", "10");
		Host.garage.params.put("audioinenable", "1");
		db = new LiveShowDatabase(RuntimeEnvironment.getApplication());
		// Must follow standIn, since the main screen logs in through the server address that
		// standIn sets.
		Host.mainScreen();
	}

	// the settings screen for a stored camera, with the PlayInfo the row menu's Config hands on
	ActivityConfig open(String password) {
		// The returned row id becomes the sid used to read the camera back as PlayInfo.
		int sid = (int) db.insertCamera("Garage", Host.garage.id, password, "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityConfig.class);
		intent.putExtra("PlayInfo", db.getCameraById(sid));
		return Robolectric.buildActivity(ActivityConfig.class, intent).setup().get();
	}

	/**
	 * Joins the entries with spaces and marks the selected one with "*". With index 1 selected
	 * among 480x270, 320x176 and 176x144, the result is "480x270 *320x176 176x144".
	 */
	static String items(Spinner s) {
		String all = "";
		for (int i = 0; i < s.getCount(); i++)
			all += (i == s.getSelectedItemPosition() ? "*" : "") + s.getItemAtPosition(i) + " ";
		return all.trim();
	}

	@Test
	public void loadsTheCamerasSettingsAndSendsTheChosenOnes() throws Exception {
		ActivityConfig config = open(Host.PASSWORD);
		Spinner size = config.findViewById(R.id.cb_configFrameSize);
		Spinner fps = config.findViewById(R.id.cb_configFps);
		// Loading is done once the rate spinner has entries and the progress dialog is gone. The
		// wait lasts at most 10 s.
		assertTrue(Host.idleUntil(() -> fps.getCount() > 0 && !ActivityConfig.progressDialog.isShowing(), 10000));
		assertEquals("*MJPEG", items(config.findViewById(R.id.cb_configCodec)));
		assertEquals("480x270 *320x176 176x144", items(size));
		assertEquals("5 *10 15", items(fps));
		assertEquals("*G.711", items(config.findViewById(R.id.cb_configAudioMode)));
		CheckBox audio = config.findViewById(R.id.cb_configAudioEn);
		assertTrue(audio.isChecked());

		EditText name = config.findViewById(R.id.ed_configName);
		// An empty name stops the save with the msgInputCamName toast, so nothing is sent yet.
		name.setText("");
		Host.viewWithText(config, R.string.txtSave).performClick();
		Host.idle(100);
		assertEquals(config.getString(R.string.msgInputCamName), ShadowToast.getTextOfLatestToast());

		// Index 2 is 176x144 in the size list and 15 in the rate list shown above.
		size.setSelection(2);
		fps.setSelection(2);
		audio.setChecked(false);
		name.setText("Garage east");
		// Runs the main looper so the selection changes are handled before Save is clicked.
		Host.idle(200);
		Host.viewWithText(config, R.string.txtSave).performClick();
		assertTrue(Host.idleUntil(() -> config.isFinishing(), 10000));
		// The view resolution is expected to follow the chosen frame size, and the unchecked box
		// sends 0.
		assertEquals("176x144 176x144 15 0", Host.garage.params.get("profile2resolution") + " "
				+ Host.garage.params.get("profile2viewres") + " " + Host.garage.params.get("profile2rate") + " "
				+ Host.garage.params.get("audioinenable"));
		assertEquals("Garage east", db.getCameraName(Host.garage.id));
	}

	@Test
	public void aRefusedCameraClosesWithTheServersReply() throws Exception {
		ActivityConfig config = open("wrong");
		assertTrue(Host.idleUntil(() -> config.isFinishing(), 10000));
		Host.idle(100);
		// The toast is the failure message, two spaces, then the server's reply.
		assertEquals(config.getString(R.string.msgLivePlayServerReqFailNotify) + "  ERROR: wrong password",
				ShadowToast.getTextOfLatestToast());
	}
}
