/*
 * Robolectric tests of the first start. The main activity hands over to the agreement screen, then
 * to the phone number screen, and then back to main, which logs in and builds its tabs.
 * Host.follow builds each activity that the previous one started. The second test checks that a
 * number the phone reports is prefilled and locked.
 */
package com.torvitor.LiveShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;

import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.stream.MobileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1: first start, from the agreement through the phone number to the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.standIn();
		Host.wifi(RuntimeEnvironment.getApplication()); // MobileInfo reads this test's phone
	}

	@Test
	public void agreementThenPhoneNumberThenTabs() throws Exception {
		// Without the agreement, the main activity finishes at once and starts the agreement
		// screen.
		ActivityMain first = Robolectric.buildActivity(ActivityMain.class).setup().get();
		assertTrue(first.isFinishing());
		AgreeServiceActivity agree = Host.follow(first);
		Button button = agree.findViewById(R.id.button1);
		agree.agreeCheckBox.setChecked(true);
		// The button label follows the checkbox: continue when checked, close when unchecked.
		assertEquals(agree.getString(R.string.txtAgreeContinue), button.getText().toString());
		agree.agreeCheckBox.setChecked(false);
		assertEquals(agree.getString(R.string.txtCloseToLeave), button.getText().toString());
		agree.agreeCheckBox.setChecked(true);
		button.performClick();

		PhoneNumberActivity phone = Host.follow(agree);
		Button save = phone.findViewById(R.id.button1);
		// Saving with no number shows a toast and keeps the screen open.
		save.performClick();
		assertEquals(phone.getString(R.string.txtPhoneNoMsg), ShadowToast.getTextOfLatestToast());
		assertTrue(!phone.isFinishing());
		((EditText) phone.findViewById(R.id.editText1)).setText(" 0912345678 ");
		save.performClick();
		assertEquals("0912345678", new LiveShowDatabase(phone).getMobileToken());

		ActivityMain main = Host.follow(phone);
		LoginActivity login = Host.follow(main);
		// Waits up to 5 s for the login to finish and the main tabs to exist.
		assertTrue(Host.idleUntil(() -> login.isFinishing() && shadowOf(main.getTabHost()).getSpecByTag("tabInfo") != null, 5000));
		assertNotNull(shadowOf(main.getTabHost()).getSpecByTag("tabCam"));
		assertNotNull(shadowOf(main.getTabHost()).getSpecByTag("tabAdd"));
		// The user id from the login is stored in the database.
		assertEquals(AppUtils.userId, new LiveShowDatabase(main).getUserId());

		CameraListRootTab cameras = Host.tab(CameraListRootTab.class, main);
		TabHost inner = cameras.getTabHost();
		assertNotNull(shadowOf(inner).getSpecByTag("tab1"));
		assertNotNull(shadowOf(inner).getSpecByTag("tab2"));
		// The inner host switches to tab2 when asked.
		inner.setCurrentTabByTag("tab2");
		assertEquals("tab2", inner.getCurrentTabTag());
	}

	@Test
	public void theDevicesNumberIsShownLockedEvenWithoutAOne() throws Exception {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setLine1Number("0922345678");
		// Constructing MobileInfo now picks up this test's telephony service, whose number was set
		// above.
		new MobileInfo(RuntimeEnvironment.getApplication());
		PhoneNumberActivity phone = Robolectric.buildActivity(PhoneNumberActivity.class).setup().get();
		EditText number = phone.findViewById(R.id.editText1);
		assertEquals("0922345678", number.getText().toString());
		// The reported number fills the field, which is disabled.
		assertFalse(number.isEnabled());
	}
}
