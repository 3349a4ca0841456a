package com.torvitor.LiveShow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.stream.DeviceSearcher;
import com.torvitor.LiveShow.stream.MobileInfo;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.CameraStandIn;

/**
 * The host's part that Robolectric leaves to its caller: the camera stand-in, starting the
 * activities that the app asks for, and running the main looper while the app's threads work.
 */
public class Host {
	public static final String PASSWORD = "secret";
	static CameraStandIn standIn;
	public static CameraStandIn.Camera garage, porch;

	/** Starts the stand-in once (two cameras, the second reached only through the relay) and points the app's settings at it. */
	public static CameraStandIn standIn() throws Exception {
		// -Dstandin.net=N moves the stand-in to 127.0.N.x, so that two checkouts can test at once
		int net = Integer.getInteger("standin.net", 0);
		if (standIn == null) {
			standIn = new CameraStandIn(18080 + net, "127.0." + net + ".9");
			garage = standIn.addCamera("1234567890", PASSWORD, "Garage", "127.0." + net + ".2", true);
			porch = standIn.addCamera("2345678901", "pw2", "Porch", "127.0." + net + ".3", false);
			standIn.start();
		}
		AppUtils.serverAddress = standIn.serverAddress();
		MobileInfo.probeHost = "127.0.0.1";
		MobileInfo.probePort = 18080 + net;
		MobileInfo.siteHost = "127.0.0.1";
		MobileInfo.sitePort = 18080 + net;
		DeviceSearcher.broadcastAddress = "127.0." + net + ".9";
		return standIn;
	}

	/** Forgets what an earlier test left in the app's static fields. */
	public static void reset() {
		LiveShowDatabase.closeAll();
		AppUtils.tab1Active = true;
	}

	/** Runs the main looper, in steps of 50 ms of its clock, until the condition holds or the time is up. */
	public static boolean idleUntil(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	public static void idle(long millis) throws Exception {
		idleUntil(() -> false, millis);
	}

	/** Builds the activity that the given one asked to start, as the system would, and sets it up; null when it asked for none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			return null;
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Builds a tab's activity under its tab parent, as TabHost would. */
	public static <T extends Activity> T tab(Class<T> cls, Activity parent) {
		org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls,
				new Intent(parent, cls));
		shadowOf(c.get()).setParent(parent);
		return c.setup().get();
	}

	/** The main screen of a later start (terms agreed): login done and the three tabs built. */
	public static ActivityMain mainScreen() throws Exception {
		new LiveShowDatabase(org.robolectric.RuntimeEnvironment.getApplication()).setServiceState(1);
		wifi(org.robolectric.RuntimeEnvironment.getApplication());
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		LoginActivity login = follow(main);
		idleUntil(() -> login.isFinishing() && ActivityMain.tabHost == main.getTabHost()
				&& shadowOf(main.getTabHost()).getSpecByTag("tabCam") != null, 5000);
		shadowOf(main).getNextStartedActivityForResult(); // the login screen, already followed
		return main;
	}

	/** The view in the activity's window showing this text (a button of a layout without ids). */
	public static android.view.View viewWithText(Activity activity, int textRes) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textRes),
				android.view.View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/** Points MobileInfo, which keeps the first test's system services, at this test's, and gives Wi-Fi an address (127.0.0.1/255.0.0.0). */
	public static void wifi(Context context) throws Exception {
		for (String name : new String[] { "telephonyManager", "wifiManager" }) {
			java.lang.reflect.Field f = MobileInfo.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0x000000ff;
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
	}
}
