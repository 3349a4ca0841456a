package com.torvitor.LiveShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.multiview.OverlayHandler;
import com.torvitor.LiveShow.multiview.SurfaceCallback;
import com.torvitor.LiveShow.play.LivePlayActivity;
import com.torvitor.LiveShow.play.LivePlayTest;
import com.torvitor.LiveShow.play.PlayInfo;
import com.torvitor.LiveShow.stream.MobileInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** J16: multi-view, started by the host as the manifest allows (no screen reaches it). */
@RunWith(RobolectricTestRunner.class)
public class MultiViewTest {
	LiveShowDatabase db;
	ActivityController<MultiLivePlayActivity> controller;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.standIn();
		// what login does before any camera is shown: screen size and network info
		DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		AppUtils.screenWidth = m.widthPixels;
		AppUtils.screenHeight = m.heightPixels;
		Host.wifi(RuntimeEnvironment.getApplication());
		new MobileInfo(RuntimeEnvironment.getApplication());
		db = new LiveShowDatabase(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy(); // stops the decode threads
	}

	MultiLivePlayActivity start() {
		controller = Robolectric.buildActivity(MultiLivePlayActivity.class).setup();
		return controller.get();
	}

	/** Touches the quadrant (1 left top, 2 right top, 3 left bottom, 4 right bottom) with a tap or a long press, then lifts the finger. */
	static void touch(MultiLivePlayActivity a, int quadrant, boolean longPress) {
		View v = a.cameraView;
		int w = v.getWidth(), h = 9 * w / 16;
		float x = (quadrant % 2 == 1) ? w / 4 : 3 * w / 4;
		float y = (quadrant <= 2) ? h / 4 : 3 * h / 4;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (longPress)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the quadrant's decode thread handed to the OverlayHandler: {Bitmap, Rect, label}, or null. */
	@SuppressWarnings("rawtypes")
	static Object[] slot(MultiLivePlayActivity a, int quadrant) throws Exception {
		Field f = OverlayHandler.class.getDeclaredField("slots");
		f.setAccessible(true);
		return (Object[]) ((Map) f.get(a.overlay)).get(quadrant);
	}

	@Test
	public void twoCamerasPlayInTheirQuadrantsChoiceAndTaps() throws Exception {
		int remote = (int) db.insertCamera("Porch", Host.porch.id, Host.porch.password, Host.porch.address);
		int lan = (int) db.insertBroadcast("Garage", Host.garage.address, "80", Host.garage.id, Host.PASSWORD);
		db.setMultiViewIndex(1, remote);
		db.setMultiViewIndex(4, -lan);
		MultiLivePlayActivity a = start();

		assertTrue(Host.idleUntil(() -> slot(a, 1) != null && slot(a, 4) != null, 15000));
		assertTrue(slot(a, 1)[0] instanceof Bitmap);
		assertEquals(Host.porch.id, slot(a, 1)[2]);
		assertTrue(slot(a, 4)[0] instanceof Bitmap);
		assertEquals("Garage", slot(a, 4)[2]);
		assertNull(slot(a, 2));
		assertNull(slot(a, 3));

		// a long press on a playing quadrant offers the cameras and opens no live view under them
		touch(a, 1, true);
		assertNull(shadowOf(a).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// long press on the right top: both stored cameras offered, the LAN one chosen
		SurfaceCallback before = a.player2;
		touch(a, 2, true);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, chooser.getListView().getCount());
		assertEquals(Host.porch.id, chooser.getListView().getItemAtPosition(0));
		assertEquals(Host.garage.id, chooser.getListView().getItemAtPosition(1));
		shadowOf(chooser).clickOnItem(1);
		assertEquals(-lan, db.getMultiViewIndexes()[1]);
		assertTrue(Host.idleUntil(() -> slot(a, 2) != null, 15000));
		assertNotSame(before, a.player2);
		assertEquals("Garage", slot(a, 2)[2]);

		// taps open the live view of the quadrant's camera; a LAN camera is played directly
		touch(a, 1, false);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(LivePlayActivity.class.getName(), i.getComponent().getClassName());
		PlayInfo info = (PlayInfo) i.getSerializableExtra("PlayInfo");
		assertEquals(Host.porch.id, info.deviceId);
		assertFalse(info.muted);
		touch(a, 4, false);
		info = (PlayInfo) shadowOf(a).getNextStartedActivity().getSerializableExtra("PlayInfo");
		assertEquals(Host.garage.id, info.deviceId);
		assertEquals(Host.garage.address, info.ip);
		assertEquals(80, info.port);
		assertTrue(info.muted);
	}

	@Test
	public void quadrantsAndLabelsFitASurfaceLessTallThanSixteenByNine() throws Exception {
		int lan = (int) db.insertBroadcast("Garage", Host.garage.address, "80", Host.garage.id, Host.PASSWORD);
		db.setMultiViewIndex(4, -lan);
		MultiLivePlayActivity a = start();
		// as in landscape, where the window leaves less than 9/16 of the width for the view
		a.playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(320, 100));
		assertTrue(Host.idleUntil(() -> slot(a, 4) != null, 15000));
		assertEquals(100, a.cameraView.getHeight());
		// the grid keeps 16:9 at 177x100, so the right bottom quadrant ends at the surface's bottom
		assertEquals(new Rect(90, 54, 177, 100), slot(a, 4)[1]);
		a.onTouch(a.cameraView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 80, 0));
		assertEquals(4, a.clickLocation); // a touch there picks that quadrant

		controller.pause(); // the players stop handing frames on
		Host.idle(1000);
		LivePlayTest.Surface surface = new LivePlayTest.Surface();
		a.overlay.attach(a.cameraView, surface);
		a.overlay.handleMessage(new Message());
		// the label sits at the top of that quadrant, right-aligned to the grid's edge
		assertEquals(54 + 25, shadowOf(surface.canvas).getDrawnTextEvent(0).y, 0);
		assertTrue(shadowOf(surface.canvas).getDrawnTextEvent(0).x < 177);
		controller.stop().destroy();
		controller = null;
	}

	@Test
	public void emptyQuadrantAndNoCamerasGiveToasts() throws Exception {
		MultiLivePlayActivity a = start();
		Host.idle(600);
		ShadowToast.reset();
		touch(a, 3, false);
		assertEquals(a.getString(R.string.msg_long_clcik), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		touch(a, 3, true);
		assertEquals(a.getString(R.string.msg_long_nocam_clcik), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// started on its own, Back closes it
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void touchSelectsQuadrantOnPressOnly() throws Exception {
		MultiLivePlayActivity a = start();
		View v = a.cameraView;
		int w = v.getWidth(), h = 9 * w / 16;
		assertTrue(w > 0);
		float[][] points = { { 10, 10 }, { w - 10, 10 }, { 10, h - 10 }, { w - 10, h - 10 } };
		for (int q = 0; q < 4; q++) {
			a.onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, points[q][0], points[q][1], 0));
			assertEquals(q + 1, a.clickLocation);
		}
		// on a midline, or not a press: the quadrant stays
		a.onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2, 10, 0));
		a.onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, h / 2, 0));
		a.onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
		assertEquals(4, a.clickLocation);
	}

	@Test
	public void storedIndexSignSelectsList() throws Exception {
		int remote = (int) db.insertCamera("Porch", Host.porch.id, Host.porch.password, Host.porch.address);
		int lan = (int) db.insertBroadcast("Garage", Host.garage.address, "80", Host.garage.id, Host.PASSWORD);
		db.setMultiViewIndex(2, remote);
		db.setMultiViewIndex(3, -lan);
		controller = Robolectric.buildActivity(MultiLivePlayActivity.class).create();
		MultiLivePlayActivity a = controller.get();
		a.loadPlayers();
		assertEquals(4, a.getRemotePlayers().size());
		assertNull(a.getRemotePlayers().get(0));
		assertNull(a.getLocalPlayers().get(0));
		assertEquals(Host.porch.id, ((PlayInfo) a.getRemotePlayers().get(1)).deviceId);
		assertNull(a.getLocalPlayers().get(1));
		assertFalse(a.isLocalSlot(1));
		assertEquals(Host.garage.id, ((PlayInfo) a.getLocalPlayers().get(2)).deviceId);
		assertNull(a.getRemotePlayers().get(2));
		assertTrue(a.isLocalSlot(2));
		controller = null;
	}
}
