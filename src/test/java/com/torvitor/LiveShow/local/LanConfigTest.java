package com.torvitor.LiveShow.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.torvitor.LiveShow.CameraListRootTab;
import com.torvitor.LiveShow.Host;
import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.database.LiveShowDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J11: LAN row menu → Config → ConfigActivity filled from the camera; an empty name, then the chosen settings sent. */
@RunWith(RobolectricTestRunner.class)
public class LanConfigTest {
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
	public void settingsFromAndToTheCamera() throws Exception {
		CameraListRootTab root = Robolectric.buildActivity(CameraListRootTab.class).setup().get();
		LiveShowDatabase db = new LiveShowDatabase(root);
		db.insertBroadcast("Garage", Host.garage.address, "80", Host.garage.id, Host.PASSWORD);
		Host.garage.params.put("profile1resolution", "640x360");
		Host.garage.params.put("profile1rate", "10");
		Host.garage.params.put("audioinenable", "1");
		tab = Host.tab(BroadcastListTab.class, root);
		ListView list = tab.findViewById(R.id.broadcast_view_main_listView);
		assertTrue(Host.idleUntil(() -> list.getChildCount() == 1, 5000));
		LanListTest.menu(list, "Garage", 0);
		assertTrue(Host.idleUntil(() -> org.robolectric.Shadows.shadowOf(tab).peekNextStartedActivity() != null, 5000));
		ConfigActivity config = Host.follow(tab);

		Spinner resolution = config.findViewById(R.id.cb_configFrameSize);
		Spinner fps = config.findViewById(R.id.cb_configFps);
		CheckBox audio = config.findViewById(R.id.cb_configAudioEn);
		assertTrue(Host.idleUntil(() -> resolution.getAdapter() != null, 5000));
		assertEquals(4, resolution.getAdapter().getCount());
		assertEquals("176x144", resolution.getAdapter().getItem(3));
		assertEquals("640x360", resolution.getSelectedItem());
		assertEquals("MJPEG", ((Spinner) config.findViewById(R.id.cb_configCodec)).getSelectedItem());
		assertEquals("10", fps.getSelectedItem());
		assertEquals("G.711", ((Spinner) config.findViewById(R.id.cb_configAudioMode)).getSelectedItem());
		assertTrue(audio.isChecked());

		EditText name = config.findViewById(R.id.ed_configName);
		name.setText("");
		config.onSubmitClick(null);
		Host.idle(100);
		assertEquals(config.getString(R.string.msgInputCamName), ShadowToast.getTextOfLatestToast());

		name.setText("Garage 2");
		resolution.setSelection(2);
		fps.setSelection(0);
		audio.setChecked(false);
		Host.idle(200);
		Spinner view = config.findViewById(R.id.cb_configViewArea);
		assertEquals("320x176", view.getSelectedItem());
		config.onSubmitClick(null);
		assertTrue(Host.idleUntil(config::isFinishing, 10000));
		assertEquals("320x176", Host.garage.params.get("profile1resolution"));
		assertEquals("320x176", Host.garage.params.get("profile1viewres"));
		assertEquals("5", Host.garage.params.get("profile1rate"));
		assertEquals("0", Host.garage.params.get("audioinenable"));
		assertEquals("Garage 2", db.getBroadcastFields(Host.garage.id)[0]);
	}
}
