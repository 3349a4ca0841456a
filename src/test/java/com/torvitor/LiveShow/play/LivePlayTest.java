package com.torvitor.LiveShow.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvitor.LiveShow.AppUtils;
import com.torvitor.LiveShow.Host;
import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.stream.StreamParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/** J8: the live view, remote through the server and LAN direct. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The activity start built last; set to null when a test has already taken it down itself.
	 */
	ActivityController<LivePlayActivity> controller;

	/** A surface that gives a canvas, as the device's does (Robolectric's gives none). */
	public static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
		/**
		 * Every canvas handed out draws into this one 320x240 bitmap, so pictures can be painted
		 * and fps can move off -1.
		 */
		final Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		public Canvas canvas;

		@Override
		public Canvas lockCanvas() {
			// Each lock gives a fresh Canvas on the same bitmap and keeps it in canvas, so the
			// last one drawn on can be inspected.
			return canvas = new Canvas(bitmap);
		}

		/**
		 * Nothing needs posting: the bitmap already holds what was drawn.
		 */
		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}
	}

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.standIn();
		Host.wifi(RuntimeEnvironment.getApplication());
		// External storage is reported mounted at the temporary folder, so saved snapshots land in
		// tmp and go away with it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
	}

	@After
	public void tearDown() {
		// as the system does once the view finishes: onPause stops the player's threads
		if (controller != null)
			controller.pause().stop().destroy();
		// Tests change these two Garage parameters; restoring 320x176 and audio on keeps later
		// tests from inheriting a small view or no sound.
		Host.garage.params.put("profile2viewres", "320x176");
		Host.garage.params.put("audioinenable", "1");
	}

	/** The PlayInfo that the remote list's LivePlayLauncher makes from a stored camera's row. */
	static PlayInfo remote(String title, String id, String password) {
		LiveShowDatabase db = new LiveShowDatabase(RuntimeEnvironment.getApplication());
		// The stored row's sequence number becomes notificationId, which ties the view back to the
		// stored camera.
		long sid = db.insertCamera(title, id, password, "");
		PlayInfo info = new PlayInfo();
		info.userId = db.getUserId();
		info.notificationId = (int) sid;
		info.auth = password;
		// auth keeps the plain password while eAuth carries its MD5.
		info.eAuth = AppUtils.md5(password);
		info.deviceId = id;
		return info;
	}

	/** The PlayInfo that the LAN list's PlayStarter makes from a row. */
	static PlayInfo lan(String title, String id, String password, String ip) {
		PlayInfo info = new PlayInfo();
		// Unlike remote, this carries the camera's ip and port 80 but no userId, and the view
		// starts muted.
		info.notificationId = 1234;
		info.auth = password;
		info.eAuth = AppUtils.md5(password);
		info.deviceId = id;
		info.ip = ip;
		info.port = 80;
		info.title = title;
		info.muted = true;
		return info;
	}

	LivePlayActivity start(PlayInfo info) {
		// Only one view runs at a time: the previous one is taken down first so its threads stop
		// before the next starts.
		if (controller != null)
			controller.pause().stop().destroy();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayActivity.class);
		intent.putExtra("PlayInfo", info);
		controller = Robolectric.buildActivity(LivePlayActivity.class, intent).setup();
		return controller.get();
	}

	static String text(LivePlayActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static MotionEvent touch(int action, float x, float y) {
		// Down time and meta state are 0; only the action and position matter to the listeners.
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
	}

	static boolean ptz(String direction) {
		// lastPtz may still be null, and "" + null gives "null", so the check is false instead of
		// throwing.
		return ("" + Host.garage.lastPtz).endsWith("&direction=" + direction);
	}

	@Test
	public void remoteViewShowsStreamSavesSnapshotAndSendsPtz() throws Exception {
		// A 176x144 view is smaller than the 320x176 picture the test then expects, which is what
		// turns ePTZ on.
		Host.garage.params.put("profile2viewres", "176x144"); // a view smaller than the picture: ePTZ on
		LivePlayActivity a = start(remote("Garage", Host.garage.id, Host.PASSWORD));
		Surface surface = new Surface();
		// The surface goes into the view's drawing thread before the first picture, since
		// Robolectric's own holder gives no canvas.
		a.getVideoView().thread.holder = surface;
		// fps counts painted pictures: it leaves -1 once the surface gave a canvas
		assertTrue(Host.idleUntil(() -> text(a, R.id.show_res).equals("320x176") && !text(a, R.id.show_fps).equals("-1")
				&& text(a, R.id.show_audio).equals(a.getString(R.string.txtEnable)), 15000));
		assertEquals("Garage", text(a, R.id.show_title));
		assertEquals(a.getString(R.string.txtP2P), text(a, R.id.show_mode));
		assertEquals("JPEG", text(a, R.id.show_protocal_type));
		assertEquals(a.getString(R.string.txtEnable), text(a, R.id.show_eptz));
		// The countdown has barely begun: more than 170 seconds remain.
		assertTrue(Integer.parseInt(text(a, R.id.tvRemainingTime)) > 170);
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "Connecting..." went with the first picture

		a.findViewById(R.id.SaveImgBtn).performClick();
		File dir = new File(tmp.getRoot(), "DCIM/DareVideo");
		assertTrue(Host.idleUntil(() -> dir.list() != null && dir.list().length == 1 && new File(dir, dir.list()[0]).length() > 0, 10000));
		FileInputStream in = new FileInputStream(new File(dir, dir.list()[0]));
		// The file's first two bytes, read big-endian as 0xFF << 8 | 0xD8, must be the JPEG
		// start-of-image marker.
		assertEquals(0xFFD8, in.read() << 8 | in.read());
		in.close();

		int[] buttons = { R.id.eptz_left_up, R.id.eptz_up, R.id.eptz_right_up, R.id.eptz_left, R.id.eptz_right,
				R.id.eptz_left_down, R.id.eptz_down, R.id.eptz_right_down };
		// directions pairs with buttons by index; each click has to appear as the latest PTZ
		// request before the next button is pressed.
		String[] directions = { "left_up", "up", "right_up", "left", "right", "left_down", "down", "right_down" };
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			String direction = directions[i];
			assertTrue(direction, Host.idleUntil(() -> ptz(direction), 5000));
		}
		// The remote view's ePTZ goes to stream 2, where the LAN view below uses stream 1.
		assertTrue(Host.garage.lastPtz.contains("streamid=2"));

		View camera = a.findViewById(R.id.CameraView);
		camera.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// A 40-pixel drag down the screen asks to move up, the opposite of the drag.
		camera.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 140));
		assertTrue(Host.idleUntil(() -> ptz("up"), 5000));
	}

	/** The stand-in's threads that serve a camera's stream. */
	static long cameraStreams() {
		return Thread.getAllStackTraces().values().stream().filter(trace -> java.util.Arrays.stream(trace)
				.anyMatch(e -> e.getClassName().equals("standin.CameraStandIn") && e.getMethodName().equals("stream"))).count();
	}

	@Test
	public void lanViewPlaysPausesAndGoesBack() throws Exception {
		Host.garage.params.put("audioinenable", "0"); // a camera without sound: nothing to pause but the pictures
		LivePlayActivity a = start(lan("Garage", Host.garage.id, Host.PASSWORD, Host.garage.address));
		assertTrue(Host.idleUntil(() -> text(a, R.id.show_res).equals("640x360"), 15000));
		assertEquals("Garage", text(a, R.id.show_title));
		assertEquals(a.getString(R.string.txtP2P), text(a, R.id.show_mode));
		// A LAN view shows no countdown.
		assertEquals("", text(a, R.id.tvRemainingTime));
		a.findViewById(R.id.eptz_down).performClick();
		assertTrue(Host.idleUntil(() -> ptz("down"), 5000));
		assertTrue(Host.garage.lastPtz.contains("streamid=1"));

		// The queue of pictures the drawing thread keeps for snapshots; whether it refills tells
		// whether pictures still arrive.
		PacketQueue pictures = a.getVideoView().thread.getSnapshots();
		// The bar that holds the save button has back at child 0 and pause/play at child 1.
		ViewGroup buttons = (ViewGroup) a.findViewById(R.id.SaveImgBtn).getParent();
		buttons.getChildAt(1).performClick(); // pause
		Host.idle(1000);
		// Drops a picture that may have been queued just before the pause took hold.
		pictures.pollPacket();
		Host.idle(3500); // longer than the stream reader's three tries
		assertNull(pictures.pollPacket());
		buttons.getChildAt(1).performClick(); // play
		assertTrue(Host.idleUntil(() -> pictures.pollPacket() != null, 5000));

		buttons.getChildAt(0).performClick(); // back
		assertTrue(a.isFinishing());
		// as the system then stops the view: the stream's connection to the camera closes
		controller.pause().stop().destroy();
		controller = null;
		assertTrue(Host.idleUntil(() -> cameraStreams() == 0, 5000));
	}

	@Test
	public void relayCapAndTimeLimitEndTheView() throws Exception {
		// the view's clock is the real one: its start is moved back instead of waiting a minute
		new LiveShowDatabase(RuntimeEnvironment.getApplication()).setLimitTime("-1"); // unlimited
		// This camera and password lead to a relayed connection, which the shown mode then
		// confirms.
		LivePlayActivity relay = start(remote("Porch", Host.porch.id, "pw2"));
		assertTrue(Host.idleUntil(() -> text(relay, R.id.show_mode).equals(relay.getString(R.string.txtRelay)), 15000));
		ViewThread thread = relay.getVideoView().thread;
		// A relay view gets 60 seconds even with the limit set to unlimited.
		assertEquals(60, thread.remainingTime);
		assertTrue(Integer.parseInt(text(relay, R.id.tvRemainingTime)) <= 60);
		// startTime is in milliseconds: moving it back 50 s leaves about 10 s, shown but not yet
		// ending the view; 11 s more passes 60 s and the view finishes.
		thread.startTime -= 50000;
		assertTrue(Host.idleUntil(() -> Integer.parseInt(text(relay, R.id.tvRemainingTime)) <= 10, 5000));
		assertFalse(relay.isFinishing());
		thread.startTime -= 11000;
		assertTrue(Host.idleUntil(() -> relay.isFinishing(), 5000));

		new LiveShowDatabase(RuntimeEnvironment.getApplication()).setLimitTime("3"); // minutes
		LivePlayActivity limited = start(remote("Garage", Host.garage.id, Host.PASSWORD));
		assertTrue(Host.idleUntil(() -> text(limited, R.id.show_mode).equals(limited.getString(R.string.txtP2P)), 15000));
		thread = limited.getVideoView().thread;
		// 3 minutes become 180 seconds; moving the start back 181 s passes that, so the view
		// closes.
		assertEquals(180, thread.remainingTime);
		thread.startTime -= 181000;
		assertTrue(Host.idleUntil(() -> limited.isFinishing(), 5000));
	}

	@Test
	public void noNetworkRefusalOrNoEptzAnswerToastAndClose() throws Exception {
		LivePlayActivity wrong = start(remote("Garage", Host.garage.id, "wrong"));
		assertTrue(Host.idleUntil(() -> wrong.isFinishing(), 10000));
		// Over the server, a wrong password shows the server-failure text followed by the server's
		// own error.
		assertEquals(wrong.getString(R.string.msgLivePlayServerReqFailNotify) + " ERROR: wrong password", ShadowToast.getTextOfLatestToast());

		LivePlayActivity noEptz = start(lan("Garage", Host.garage.id, "wrong", Host.garage.address));
		assertTrue(Host.idleUntil(() -> noEptz.isFinishing(), 10000));
		// Over LAN the same wrong password shows up as the ePTZ failure instead.
		assertEquals(noEptz.getString(R.string.msgLivePlayEPTZFailNotify), ShadowToast.getTextOfLatestToast());

		com.torvitor.LiveShow.stream.MobileInfo.probePort = 1; // nothing listens there
		LivePlayActivity offline = start(remote("Garage", Host.garage.id, Host.PASSWORD));
		assertTrue(Host.idleUntil(() -> offline.isFinishing(), 10000));
		assertEquals(offline.getString(R.string.msgLivePlayNetFailNotify), ShadowToast.getTextOfLatestToast());
	}

	static byte[] part(String type, byte[] body, String extra) throws Exception {
		// Headers are encoded ISO-8859-1 so each character is exactly one byte and Content-Length
		// counts only the body.
		byte[] head = ("--myboundary\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\n" + extra
				+ "X-Timestamp: 1700000000123\r\n\r\n").getBytes("ISO-8859-1");
		byte[] all = new byte[head.length + body.length + 2];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(body, 0, all, head.length, body.length);
		// A CR LF after the body closes the part before the next boundary line.
		all[all.length - 2] = 13;
		all[all.length - 1] = 10;
		return all;
	}

	@Test
	public void streamParserSplitsPartsByContentLengthAcrossReads() throws Exception {
		// The picture body contains a boundary line and the sound body contains CR LF, so the
		// parser must cut each part by Content-Length rather than by searching for the boundary.
		byte[] picture = "\u00ff\u00d8 body with --myboundary\r\n inside".getBytes("ISO-8859-1");
		byte[] sound = { 1, 2, 3, 13, 10, 4 };
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		bytes.write(part("image/jpeg", picture, "X-Resolution: 1280*720\r\nX-Framerate: 15\r\n"));
		bytes.write(part("audio/x-mulaw", sound, ""));
		bytes.write(part("image/jpeg", picture, "X-Resolution: 320*176\r\n"));
		byte[] stream = bytes.toByteArray();
		StreamParser parser = new StreamParser();
		List<String> frames = new ArrayList<String>();
		// 7-byte chunks split headers and bodies across calls, so the parser has to keep a partial
		// part between setInput calls.
		for (int at = 0; at < stream.length; at += 7) { // read 7 bytes at a time, as a slow socket would give them
			byte[] chunk = java.util.Arrays.copyOfRange(stream, at, Math.min(at + 7, stream.length));
			parser.setInput(chunk, chunk.length);
			byte[] frame;
			// Drains every complete frame after each chunk; null means more input is needed.
			while ((frame = parser.readNextFrame()) != null)
				frames.add(parser.getMediaType() + " " + parser.getResolutionX() + "*" + parser.getResolutionY() + " "
						+ parser.getFramerate() + " " + parser.getTimestamp() + " "
						+ new String(frame, 0, parser.getContentLength(), "ISO-8859-1"));
		}
		String p = new String(picture, "ISO-8859-1");
		// Type 0 is the JPEG part and 3 the mu-law one. The sound part has no X-Resolution or
		// X-Framerate and the last picture no X-Framerate, so they keep earlier values: 1280*720
		// and 15.0 for the sound, 15.0 for the second picture.
		assertEquals(java.util.Arrays.asList("0 1280*720 15.0 1700000000123 " + p,
				"3 1280*720 15.0 1700000000123 " + new String(sound, "ISO-8859-1"), "0 320*176 15.0 1700000000123 " + p), frames);
		// JPEG frames start with the SOI marker; others are told apart from it
		assertEquals(2, StreamParser.detectFormat(0, picture));
		// Under type 0 a body that does not start with FF D8 gives -1, while a given type 3 is
		// passed back unchanged.
		assertEquals(-1, StreamParser.detectFormat(0, sound));
		assertEquals(3, StreamParser.detectFormat(3, sound));
	}

	/** Records the commands instead of sending them. */
	static class Commands extends LivePlayActivity {
		final List<String> urls = new ArrayList<String>();

		@Override
		public void sendCommandAsync(String url, String credentials, int timeout) {
			// Keeps only the text after "direction=", whose 10 characters the offset skips, e.g.
			// "left_up".
			urls.add(url.substring(url.indexOf("direction=") + 10));
		}
	}

	@Test
	public void swipeDirectionIsTheOppositeOfTheDragInEightSectors() {
		Commands commands = new Commands();
		SwipeTouchListener swipe = new SwipeTouchListener(commands, "127.0.0.2", 80, "id:pw", "2");
		// The first eight drags go round in 45-degree steps; the last, {12, 15}, is about 19.2
		// pixels long and sends nothing.
		int[][] drags = { { 30, 0 }, { 30, -30 }, { 0, -30 }, { -30, -30 }, { -30, 0 }, { -30, 30 }, { 0, 30 }, { 30, 30 },
				{ 12, 15 } };
		for (int[] d : drags) {
			// Every drag starts with its own DOWN at (100, 100), so each move is measured from
			// there.
			swipe.onTouch(null, touch(MotionEvent.ACTION_DOWN, 100, 100));
			swipe.onTouch(null, touch(MotionEvent.ACTION_MOVE, 100 + d[0], 100 + d[1]));
		}
		// screen y grows downwards: {30, -30} drags right and up; the last drag is shorter than 20
		assertEquals(java.util.Arrays.asList("left", "left_down", "down", "right_down", "right", "right_up", "up", "left_up"),
				commands.urls);
	}
}
