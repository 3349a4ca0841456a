/*
 * Handles GCM push messages and registration changes. onMessage uses recordDetection to parse
 * deviceid, code, channel and date, and to store an event when event logging is on. When alerts
 * are on, it looks up the camera and copies the user id and phone into AppUtils.
 * showMotionNotification then posts a notification that opens LivePlayActivity for that camera.
 * Registration stores the token and unregistration clears it, both resetting the user sequence to
 * "0", and every handler logs exceptions instead of rethrowing them.
 */
package com.torvitor.LiveShow;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.play.LivePlayActivity;
import com.torvitor.LiveShow.play.PlayInfo;
import com.torvitor.LiveShow.stream.MobileInfo;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	private void showMotionNotification(Context context, Intent intent, PlayInfo playInfo) {
		Bundle b = intent.getExtras();
		// The "date" extra appears in parentheses in the notification text.
		String msg = b.getString("date");

		String tickerText = context.getString(R.string.app_name) + ": " + playInfo.title + "-"
				+ context.getString(R.string.gcmDetectMotion);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.alert, tickerText,
				System.currentTimeMillis());

		Intent i = new Intent(context, LivePlayActivity.class);
		new MobileInfo(context);
		i.putExtra("PlayInfo", playInfo);
		// A unique action makes each PendingIntent distinct, so a new alert does not reuse an
		// earlier intent's PlayInfo extra.
		i.setAction(String.valueOf(System.currentTimeMillis()));
		// Required because the activity is started from a service context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 0);

		notification.setLatestEventInfo(context, context.getString(R.string.app_name) + ": " + playInfo.title,
				context.getString(R.string.gcmDetectMotion) + " (" + msg + ")", pendingIntent);
		// Waits 10 ms, vibrates 100 ms, and repeats so there are three 100 ms pulses.
		notification.vibrate = new long[] { 10, 100, 10, 100, 10, 100 };
		notification.defaults = Notification.DEFAULT_SOUND;
		// The id comes from the camera, so a newer alert for the same camera replaces its earlier
		// notification.
		notificationManager.notify(playInfo.notificationId, notification);
	}

	private PlayInfo recordDetection(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		String deviceid = b.getString("deviceid");
		// A missing or non-numeric code or channel throws here, and onMessage then logs the error
		// and records and shows nothing.
		int code = Integer.parseInt(b.getString("code"));
		int channel = Integer.parseInt(b.getString("channel"));
		String msg = b.getString("date");

		LiveShowDatabase localDb = new LiveShowDatabase(context);

		if (localDb.getEventState() == 1)
			localDb.insertEvent(deviceid, channel, code, "", "", "", "", msg);

		PlayInfo playInfo = null;

		// only alert when alerts are switched on
		if (localDb.getAlertState() == 1) {
			playInfo = localDb.getCameraByDeviceId(deviceid);
			AppUtils.pendingId = playInfo.notificationId;

			AppUtils.userId = localDb.getUserId();
			AppUtils.phoneNumber = localDb.getMobileToken();
		}

		// Null when alerts are off, which makes onMessage skip the notification.
		return playInfo;
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		try {
			Log.i("GCMIntentService", "Start onMessage");

			PlayInfo playInfo = recordDetection(context, intent);

			if (playInfo != null)
				showMotionNotification(context, intent, playInfo);

		} catch (Exception e) {
			Log.e("GCMIntentService", Log.getStackTraceString(e));
		} finally {
			Log.i("GCMIntentService", "End onMessage");
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
		// Shows the error id as a long toast.
		Toast.makeText(context, errorId, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onRegistered(Context context, String token) {
		try {
			Log.i("GCMIntentService", "Start onRegistered");
			// The flag and token are set before the database write, so they keep their values even
			// if that write throws.
			AppUtils.gcmRegistered = true;
			AppUtils.gcmToken = token;

			LiveShowDatabase localDb = new LiveShowDatabase(context);

			localDb.setToken(token);
			localDb.setUserSeq("0");
		} catch (Exception e) {
			Log.e("GCMService", Log.getStackTraceString(e));
		} finally {
			Log.i("GCMIntentService", "End onRegistered");
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		try {
			Log.i("GCMIntentService", "Start onUnregistered");
			AppUtils.gcmRegistered = false;
			LiveShowDatabase localDb = new LiveShowDatabase(context);
			localDb.setToken("");
			// The user sequence is reset to "0" on unregistration, just as on registration.
			localDb.setUserSeq("0");
		} catch (Exception e) {
			Log.e("GCMIntentService", Log.getStackTraceString(e));
		} finally {
			Log.i("GCMIntentService", "End onUnregistered");
		}
	}

	@Override
	public void onCreate() {
		try {
			Log.i("GCMIntentService", "Start onCreate");
			super.onCreate();
		} catch (Exception e) {
			Log.e("GCMIntentService", Log.getStackTraceString(e));
		} finally {
			Log.i("GCMIntentService", "End onCreate");
		}
	}

	@Override
	public void onDestroy() {
		try {
			Log.i("GCMIntentService", "Start onDestroy");
			super.onDestroy();
		} catch (Exception e) {
			Log.e("GCMIntentService", Log.getStackTraceString(e));
		} finally {
			Log.i("GCMIntentService", "End onDestroy");
		}
	}
}
