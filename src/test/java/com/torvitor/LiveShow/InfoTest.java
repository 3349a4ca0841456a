/*
 * Drives the Info tab hosted in the main screen under Robolectric and checks what its rows,
 * dialogs and the exit dialog do. Each test starts from a reset Host, a main screen, a fresh Info
 * tab and a database handle on the same context. The handle lets a test seed values before
 * rebuilding the tab and check what the tab wrote. The dialog helper opens a row's dialog and
 * records its preselected item in the shared preselected field before any tap, so callers read
 * that field only after the helper returns.
 */
package com.torvitor.LiveShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.torvitor.LiveShow.database.LiveShowDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** J2 exit dialog and J12 Info tab, each from the main screen after login. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	ActivityMain main;
	InfoActivity info;
	LiveShowDatabase db;
	/**
	 * Checked list position of the latest dialog before any tap; dialog() overwrites it on every
	 * call.
	 */
	int preselected;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.standIn();
		main = Host.mainScreen();
		// The tab is built on main, so activities it starts are read from main's shadow, as the
		// terms check below does.
		info = Host.tab(InfoActivity.class, main);
		// A separate handle on main's context reads back what the tab stored and seeds values
		// before the tab is rebuilt.
		db = new LiveShowDatabase(main);
	}

	/** Opens the dialog behind an Info row, optionally taps an item, then presses a button. */
	AlertDialog dialog(int row, int item, int button) throws Exception {
		info.findViewById(row).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Read before clickOnItem, which changes the checked position; this is how tests see what
		// the dialog preselected from storage.
		preselected = d.getListView().getCheckedItemPosition();
		// A negative item skips the tap, so the dialog's preselected item is what the button
		// confirms or cancels.
		if (item >= 0)
			shadowOf(d).clickOnItem(item);
		d.getButton(button).performClick();
		// Lets posted work run so the button's effect reaches the database and views before the
		// caller checks them.
		Host.idle(100);
		return d;
	}

	@Test
	public void exitDialogNoKeepsYesEnds() throws Exception {
		info.onBackPressed(); // the tab hands back to the main screen
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// In this dialog the positive button is labelled No, so pressing it must only dismiss
		// without finishing main.
		assertEquals("No", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle(100);
		assertFalse(d.isShowing());
		assertFalse(main.isFinishing());

		info.onBackPressed();
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Yes", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// An array so the anonymous manager can write the status; -1 remains if exit is never
		// requested.
		final int[] status = { -1 };
		// System.exit would end the test JVM: record its status instead
		System.setSecurityManager(new SecurityManager() {
			// All other permissions pass, so installing the manager disturbs nothing else in the
			// run.
			public void checkPermission(Permission p) {
			}

			public void checkExit(int s) {
				status[0] = s;
				// Throwing keeps the JVM alive; the empty catch below swallows this exception.
				throw new SecurityException("exit");
			}
		});
		try {
			d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			Host.idle(100);
		} catch (RuntimeException e) {
		} finally {
			// Removed in finally so later tests never run under this manager, whatever the click
			// throws.
			System.setSecurityManager(null);
		}
		// Status 0 shows that Yes asked for a normal exit.
		assertEquals(0, status[0]);
		assertTrue(main.isFinishing());
	}

	@Test
	public void settingsStoredAndReadBackAndTermsRefusalClosesApp() throws Exception {
		// Tapping the Alert and Event rows toggles each one; both read back as On below.
		info.findViewById(R.id.tvAlert).performClick();
		info.findViewById(R.id.tvEvent).performClick();
		dialog(R.id.tvBroadcsetFrequency, 2, AlertDialog.BUTTON_NEGATIVE); // 5, Done
		dialog(R.id.tvLimit, 3, AlertDialog.BUTTON_NEGATIVE); // unlimited, Done
		info.findViewById(R.id.tvPhoneNO).performClick();
		AlertDialog phone = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) phone.findViewById(R.id.editText1)).setText("0987654321");
		phone.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle(100);

		// A freshly built tab reads everything from storage, so these checks prove the values were
		// stored and not only shown.
		InfoActivity again = Host.tab(InfoActivity.class, main);
		assertEquals("On", again.alertView.getText().toString());
		assertEquals("On", again.eventView.getText().toString());
		assertEquals("5", again.frequencyView.getText().toString());
		assertEquals("Unlimited", again.limitView.getText().toString());
		// Unlimited is kept in the database as -1.
		assertEquals("-1", db.getLimitTime());
		assertEquals("0987654321", again.phoneView.getText().toString());
		assertEquals("0987654321", db.getMobileToken());

		// service terms: unticking and closing ends the app (result 9999 for request 13)
		info.mainLayout.getChildAt(6).performClick();
		ShadowActivity.IntentForResult terms = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(13, terms.requestCode);
		AgreeServiceActivity agree = Robolectric.buildActivity(AgreeServiceActivity.class, terms.intent).setup().get();
		assertTrue(agree.agreeCheckBox.isChecked());
		agree.agreeCheckBox.setChecked(false);
		agree.agreeButton.performClick();
		assertTrue(agree.isFinishing());
		// Handing the terms result back to main is what must finish main.
		shadowOf(main).receiveResult(terms.intent, shadowOf(agree).getResultCode(), null);
		assertTrue(main.isFinishing());
		assertEquals(0, db.getServiceState());
	}

	@Test
	public void dialogsPreselectTheLabelAndStoreOnlyOnDone() throws Exception {
		// frequency: the stored "4" is preselected; Cancel keeps it
		db.setBroadcastFrequency("4");
		// Rebuilt so the new tab reads the seeded 4.
		info = Host.tab(InfoActivity.class, main);
		dialog(R.id.tvBroadcsetFrequency, 0, AlertDialog.BUTTON_POSITIVE);
		// 4 sits at index 1 of the frequency list; tapping item 0 and pressing Cancel, the
		// positive button, stores nothing.
		assertEquals(1, preselected);
		assertEquals("4", db.getBroadcastFrequency());
		assertEquals("4", info.frequencyView.getText().toString());

		// limit: a stored "-1" reads as unlimited and preselects it; a number stores that number
		db.setLimitTime("-1");
		info = Host.tab(InfoActivity.class, main);
		assertEquals("Unlimited", info.limitView.getText().toString());
		dialog(R.id.tvLimit, 0, AlertDialog.BUTTON_NEGATIVE);
		// A stored -1 preselects item 3 (Unlimited); tapping item 0 and pressing Done stores 1.
		assertEquals(3, preselected);
		assertEquals("1", db.getLimitTime());
		assertEquals("1", info.limitView.getText().toString());

		// phone number: an empty entry gives the toast and keeps the stored number
		db.setMobileToken("0912345678");
		AppUtils.phoneNumber = "0912345678";
		info.findViewById(R.id.tvPhoneNO).performClick();
		AlertDialog phone = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) phone.findViewById(R.id.editText1)).setText("  ");
		phone.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle(100);
		// Input of only spaces counts as empty: a toast is shown and the stored number stays.
		assertEquals(info.getString(R.string.txtPhoneNoMsg), ShadowToast.getTextOfLatestToast());
		assertEquals("0912345678", db.getMobileToken());
	}
}
