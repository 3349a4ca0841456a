package com.torvitor.LiveShow.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvitor.LiveShow.ActivityConfig;
import com.torvitor.LiveShow.ActivityMain;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J5 and J6: the remote camera list on the Cameras tab and its row menu. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {
	CameraListRootTab root;
	LiveShowDatabase db;
	/**
	 * Every tab shown through show, including a second showing of the same screen, so tearDown can
	 * pause each one.
	 */
	java.util.List<CameraListTabActivity> tabs = new java.util.ArrayList<CameraListTabActivity>();

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.standIn().serverRequests.clear();
		db = new LiveShowDatabase(RuntimeEnvironment.getApplication());
		// a later start: the push token is already stored, the server not yet told
		db.setToken("push-token");
		// Garage has the right password, Shed an id the server reports as unknown, and Front door
		// uses the porch camera's id.
		db.insertCamera("Garage", Host.garage.id, Host.PASSWORD, "");
		db.insertCamera("Shed", "3456789012", "x", "");
		db.insertCamera("Front door", Host.porch.id, "pw2", "");
		ActivityMain main = Host.mainScreen();
		root = Host.tab(CameraListRootTab.class, main);
	}

	// leaving the tab stops its refresh and status threads, which would go on writing into the next test's database
	@After
	public void tearDown() {
		for (CameraListTabActivity tab : tabs)
			tab.onPause();
	}

	CameraListTabActivity show() {
		CameraListTabActivity tab = Host.tab(CameraListTabActivity.class, root);
		tabs.add(tab);
		return tab;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Counts requests that start with the settoken path for this user, mobile id 1 and the stored
	 * token; whatever follows that prefix is not compared.
	 */
	int tokenRequests() throws Exception {
		int n = 0;
		for (String r : Host.standIn().serverRequests)
			if (r.startsWith("/mobile/settoken.php?UserID=" + db.getUserId() + "&MobileID=1&Token=push-token"))
				n++;
		return n;
	}

	/** J5: rows, their status after the periodic refresh, and the push token sent once. */
	@Test
	public void rowsShowStatusThumbnailAndTitleAfterTheRefresh() throws Exception {
		CameraListTabActivity tab = show();
		ListView list = tab.getCameraList().getListView();
		assertTrue(Host.idleUntil(() -> list.getChildCount() == 3, 5000));
		// With these three cameras, Front door is at index 0, Shed at 1 and Garage at 2.
		assertEquals("Front door", text(list.getChildAt(0), R.id.camName));
		assertEquals(Host.garage.id, text(list.getChildAt(2), R.id.camlist_DeviceID));

		String online = tab.getString(R.string.cam_online);
		assertTrue(Host.idleUntil(() -> text(list.getChildAt(0), R.id.info).startsWith(online)
				&& text(list.getChildAt(2), R.id.info).startsWith(online), 20000));
		// The porch camera is reached by relay and Garage locally, as the second line of each
		// status shows.
		assertEquals(online + "\nInternet RELAY", text(list.getChildAt(0), R.id.info));
		// After the refresh the porch row's name turns from Front door into Porch, both on screen
		// and in the database.
		assertEquals("Porch", text(list.getChildAt(0), R.id.camName));
		assertEquals("Porch", db.getCameraName(Host.porch.id));
		assertEquals(online + "\nLocal", text(list.getChildAt(2), R.id.info));
		// Shed's row shows the server's error after two spaces in place of a status.
		assertEquals(tab.getString(R.string.msgLivePlayServerReqFailNotify) + "  ERROR: no such device",
				text(list.getChildAt(1), R.id.info));
		BitmapDrawable thumb = (BitmapDrawable) ((ImageView) list.getChildAt(2).findViewById(R.id.img)).getDrawable();
		// The thumbnail bitmap is as wide as its image view.
		assertEquals(list.getChildAt(2).findViewById(R.id.img).getWidth(), thumb.getBitmap().getWidth());
		assertEquals(1, tokenRequests());
		// The user sequence reads "1" once the token has been sent.
		assertEquals("1", db.getUserSeq());

		// shown again: the token is not sent twice
		CameraListTabActivity again = show();
		assertTrue(Host.idleUntil(() -> again.getCameraList().getListView().getChildCount() == 3, 5000));
		assertEquals(1, tokenRequests());
	}

	/** J5: a status poll that fails waits for the next period instead of asking again at once. */
	@Test
	public void aFailingStatusPollWaitsForTheNextPeriod() throws Exception {
		db.insertCamera("Typo", "45678 90123", "x", ""); // a space typed into the device id: no address to ask
		show();
		// Counts ERROR-level log lines under the CameraListItemHandler tag, one for each failed
		// poll.
		java.util.concurrent.Callable<Long> failures = () -> ShadowLog.getLogsForTag("CameraListItemHandler").stream()
				.filter(log -> log.type == Log.ERROR).count();
		assertTrue(Host.idleUntil(() -> failures.call() > 0, 10000));
		Host.idle(1000);
		// A further second of idling adds no second failure, because the poll waits for its next
		// period.
		assertEquals(1L, (long) failures.call());
	}

	// opens the row's menu with its button and picks an item of R.array.action
	AlertDialog pick(CameraListTabActivity tab, View row, int item) throws Exception {
		row.findViewById(R.id.imgbtn).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		// The short idle lets the dialog opened by the picked item appear before it is fetched as
		// the latest one.
		Host.idle(100);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** J6: the row menu's Play, Config, Edit and Delete. */
	@Test
	public void rowMenuPlaysConfiguresEditsAndDeletes() throws Exception {
		// An event for Garage, which deleting the camera must remove along with it.
		db.insertEvent(Host.garage.id, 1, 1, "", "", "", "", "2024/05/06 10:00:00");
		CameraListTabActivity tab = show();
		ListView list = tab.getCameraList().getListView();
		assertTrue(Host.idleUntil(() -> list.getChildCount() == 3, 5000));
		View garage = list.getChildAt(2);
		int sid = db.getCameraSeq(Host.garage.id);

		pick(tab, garage, 0);
		// Play's activity may start some time after the click, so the test waits for it; Config's
		// below is expected at once.
		assertTrue(Host.idleUntil(() -> shadowOf(tab).peekNextStartedActivityForResult() != null, 5000));
		Intent play = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals(LivePlayActivity.class.getName(), play.getComponent().getClassName());
		PlayInfo info = (PlayInfo) play.getSerializableExtra("PlayInfo");
		// notificationId carries the camera's stored sequence number.
		assertEquals(Host.garage.id + " " + Host.PASSWORD + " " + sid, info.deviceId + " " + info.auth + " " + info.notificationId);

		pick(tab, garage, 1);
		Intent config = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals(ActivityConfig.class.getName(), config.getComponent().getClassName());
		assertEquals("Garage", ((PlayInfo) config.getSerializableExtra("PlayInfo")).title);

		AlertDialog edit = pick(tab, garage, 2);
		((EditText) edit.findViewById(R.id.camera_name)).setText("");
		// The negative button is the one that confirms the edit; an empty name is refused with a
		// toast.
		edit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle(100);
		assertEquals(tab.getString(R.string.msgInputCamName), ShadowToast.getTextOfLatestToast());
		edit = pick(tab, garage, 2);
		((EditText) edit.findViewById(R.id.camera_name)).setText("Garage door");
		((EditText) edit.findViewById(R.id.Auth)).setText("secret2");
		edit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle(100);
		assertEquals("Garage door", db.getCameraName(Host.garage.id));
		assertEquals("secret2", db.getCameraById(sid).auth);
		assertEquals("Garage door", text(list.getChildAt(2), R.id.camName));

		// Row 2 is looked up again because the edit redrew the list.
		AlertDialog confirm = pick(tab, list.getChildAt(2), 3);
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Host.idleUntil(() -> list.getChildCount() == 2, 5000));
		assertEquals(null, db.getCameraById(sid));
		assertEquals(0, db.getEventsByDate("2024/05/06").size());
		assertEquals(tab.getString(R.string.msgDelSuccess), ShadowToast.getTextOfLatestToast());
		// The server is told of the deletion later, so the test waits for the delcam request with
		// this user and device id.
		assertTrue(Host.idleUntil(() -> Host.standIn().serverRequests.contains("/mobile/delcam.php?UserID="
				+ db.getUserId() + "&DeviceID=" + Host.garage.id), 5000));
	}
}
