/*
 * Feeds GCMIntentService the Intents a registration or push would bring, by building and starting
 * the service with that Intent. After each start, the test waits until the service has stopped
 * itself. setUp resets Host and clears AppUtils.gcmToken, so a token left by an earlier test
 * cannot satisfy the checks. The first test follows the registration that login starts, then an
 * unregister and a registration error. The second sends motion messages under different event-log
 * and alert switches and reads back the stored events and posted notifications.
 */
package com.torvitor.LiveShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.play.LivePlayActivity;
import com.torvitor.LiveShow.play.PlayInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J13 push registration and J14 motion alert: the host hands GCMIntentService its Intents. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.standIn();
		// Cleared so the token assertion can only pass when the service stores one anew.
		AppUtils.gcmToken = null;
	}

	/** Starts the service with the Intent as the system would and waits until it has handled it. */
	static void hand(Intent intent) throws Exception {
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create()
				.startCommand(0, 1).get();
		// The service stops itself once it has handled the Intent, so that marks when results can
		// be read; the 5 s bound keeps a stuck service from hanging the test.
		assertTrue(Host.idleUntil(() -> shadowOf(service).isStoppedBySelf(), 5000));
	}

	/**
	 * Builds a RECEIVE Intent with the extras the service reads; the date's day part is what
	 * getEventsByDate later queries.
	 */
	static Intent message(String deviceId, String code, String date) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("deviceid", deviceId)
				.putExtra("code", code).putExtra("channel", "0").putExtra("date", date);
	}

	@Test
	public void loginRegistersTokenUnregisterClearsIt() throws Exception {
		ActivityMain main = Host.mainScreen();
		LiveShowDatabase db = new LiveShowDatabase(main);
		// Login stores a token asynchronously; waiting until it is no longer 0 means registration
		// has been requested.
		assertTrue(Host.idleUntil(() -> !"0".equals(db.getToken()), 5000));
		// Nothing delivers the registration Intent in the test, so the test hands the one login
		// started to the service itself.
		Intent registration = shadowOf(main.getApplication()).getNextStartedService();
		hand(registration);
		String token = registration.getStringExtra("registration_id");
		assertEquals(token, db.getToken());
		assertEquals(token, AppUtils.gcmToken);
		assertEquals("0", db.getUserSeq());

		GCMRegistrar.unregister(main); // nothing in the app asks for it: the host does
		hand(shadowOf(main.getApplication()).getNextStartedService());
		// Unregistering leaves an empty token, not 0, while the user sequence stays 0.
		assertEquals("", db.getToken());
		assertEquals("0", db.getUserSeq());

		// A REGISTRATION Intent with an error extra shows that error text as a toast.
		hand(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertEquals("SERVICE_NOT_AVAILABLE", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void motionMessageStoresEventAndNotifiesEachWhenSwitchedOn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LiveShowDatabase db = new LiveShowDatabase(app);
		db.insertCamera("Garage", "1234567890", Host.PASSWORD, "127.0.4.2");
		db.insertCamera("Porch", "2345678901", "pw2", "127.0.4.3");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// event log on, alerts off: the event is stored, no notification
		db.setEventState(1);
		hand(message("2345678901", "1", "2014/05/06 10:11:12"));
		List<EventRecord> events = db.getEventsByDate("2014/05/06");
		assertEquals(1, events.size());
		assertEquals("2345678901", events.get(0).deviceId);
		assertEquals(1, events.get(0).eventCode);
		// With alerts off, no notification is posted.
		assertEquals(0, shadowOf(nm).size());

		// alerts on, event log off: a notification, no further event
		db.setAlertState(1);
		db.setEventState(0);
		hand(message("2345678901", "1", "2014/05/06 10:11:13"));
		// Still one event, because the second message arrived with the event log off.
		assertEquals(1, db.getEventsByDate("2014/05/06").size());
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(LivePlayActivity.class.getName(), open.getComponent().getClassName());
		PlayInfo camera = (PlayInfo) open.getSerializableExtra("PlayInfo");
		assertEquals("2345678901", camera.deviceId);
		assertEquals("Porch", camera.title);
		assertEquals(db.getCameraSeq("2345678901"), camera.notificationId); // the alert is keyed by its camera
		// The notification is posted under that id, so a later alert for the same camera replaces
		// it.
		assertEquals(n, shadowOf(nm).getNotification(camera.notificationId));
	}
}
