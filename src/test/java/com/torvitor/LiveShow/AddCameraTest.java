package com.torvitor.LiveShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.torvitor.LiveShow.database.LiveShowDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J3 and J4: adding a remote camera on the Add camera tab. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {
	ActivityMain main;
	AddCameraActivity add;
	LiveShowDatabase db;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.standIn();
		main = Host.mainScreen();
		// The camera list root must exist, because switching to tabCam makes MainTabChangeListener
		// call CameraListRootTab.currentTabHost().
		Host.tab(CameraListRootTab.class, main);
		// The add root likewise serves the tabAdd switch in MainTabChangeListener.
		add = Host.tab(AddCameraActivity.class, Host.tab(AddCameraRootTab.class, main));
		db = new LiveShowDatabase(add);
	}

	// fills the form, clicks Add and waits for the toast that ends the attempt
	String submit(String id, String password) throws Exception {
		// Clearing old toasts makes the wait below stop only on this attempt's toast.
		ShadowToast.reset();
		((EditText) add.findViewById(R.id.DeviceId)).setText(id);
		((EditText) add.findViewById(R.id.Auth)).setText(password);
		Host.viewWithText(add, R.string.txtAddCamera).performClick();
		// The wait lasts at most 10 s.
		Host.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000);
		// Lets the work that follows the toast finish, such as the switch to the Cameras tab.
		Host.idle(100);
		return ShadowToast.getTextOfLatestToast();
	}

	/** J3: Add stores the camera under the title it reports and shows the Cameras tab. */
	@Test
	public void addsCamerasWithTheirTitlesAndRefusesMistakes() throws Exception {
		// An empty device id is refused before any request, and focus returns to the id field.
		assertEquals(add.getString(R.string.msgInputDevideId), submit("", ""));
		assertTrue(add.findViewById(R.id.DeviceId).hasFocus());

		// Starting from the Add tab makes the later switch to tabCam observable.
		main.getTabHost().setCurrentTabByTag("tabAdd");
		assertEquals(add.getString(R.string.msgAddSuccess), submit(Host.garage.id, Host.PASSWORD));
		assertEquals("Garage", db.getCameraName(Host.garage.id));
		assertEquals("tabCam", main.getTabHost().getCurrentTabTag());

		// Adding the same id twice is refused with the id in the message.
		assertEquals("Device ID: 1234567890 already exists.", submit(Host.garage.id, Host.PASSWORD));
		// The server's refusal text is passed through after "Add failed: ".
		assertEquals("Add failed: ERROR: wrong password", submit(Host.porch.id, "wrong"));
		assertEquals(add.getString(R.string.msgAddSuccess), submit(Host.porch.id, "pw2"));
		assertEquals("Porch", db.getCameraName(Host.porch.id));

		// the server knows this camera but nothing answers at its address: stored as "device id"
		String off = Host.garage.address.substring(0, Host.garage.address.lastIndexOf('.')) + ".4";
		Host.standIn.addCamera("4567890123", "pw4", "Shed", off, true);
		main.getTabHost().setCurrentTabByTag("tabAdd");
		assertEquals(add.getString(R.string.msgAddSuccess), submit("4567890123", "pw4"));
		assertEquals("device id", db.getCameraName("4567890123"));
		assertEquals("tabCam", main.getTabHost().getCurrentTabTag());
		// Garage, Porch and the unanswered camera. The refused attempts stored nothing.
		assertEquals(3, db.getCamerasOrdered().size());

		String server = AppUtils.serverAddress;
		AppUtils.serverAddress = "127.0.0.1:1";
		assertEquals(add.getString(R.string.errAddTimeout), submit("3456789012", "x"));
		AppUtils.serverAddress = server;
	}

	/** J4: the QR button offers the market without a scanner and takes the scan result with one. */
	@Test
	public void qrCodeFillsTheDeviceId() throws Exception {
		// Activities started from the add tab go through this root, so the shadow of the root
		// records them.
		AddCameraRootTab root = (AddCameraRootTab) add.getParent();
		// With no scanner installed, the button shows the qrdroid_missing dialog.
		Host.viewWithText(add, R.string.lblScanQr).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(add.getString(R.string.qrdroid_missing), shadowOf(dialog).getMessage().toString());
		// The positive button opens the market link.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(100);
		assertEquals(add.getString(R.string.url_market), shadowOf(root).getNextStartedActivity().getDataString());

		Intent scan = new Intent("com.google.zxing.client.android.SCAN");
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "CaptureActivity";
		// Registers a handler for the scan intent, so the next click finds a scanner.
		shadowOf(add.getPackageManager()).addResolveInfoForIntent(scan, scanner);
		Host.viewWithText(add, R.string.lblScanQr).performClick();
		// This time the scan is started for a result, in QR-only mode.
		Intent asked = shadowOf(root).getNextStartedActivityForResult().intent;
		assertEquals("QR_CODE_MODE", asked.getStringExtra("SCAN_MODE"));
		// A successful result carrying SCAN_RESULT fills the device id field.
		shadowOf(root).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", Host.porch.id));
		assertEquals(Host.porch.id, ((EditText) add.findViewById(R.id.DeviceId)).getText().toString());
	}
}
