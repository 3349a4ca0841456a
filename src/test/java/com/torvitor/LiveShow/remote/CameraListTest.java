package com.torvitor.LiveShow.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvitor.LiveShow.ActivityMain;
import com.torvitor.LiveShow.CameraListRootTab;
import com.torvitor.LiveShow.Host;
import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.database.LiveShowDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5: the remote camera list on the Cameras tab. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {
	CameraListRootTab root;
	LiveShowDatabase db;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.standIn().serverRequests.clear();
		db = new LiveShowDatabase(RuntimeEnvironment.getApplication());
		// a later start: the push token is already stored, the server not yet told
		db.setToken("push-token");
		db.insertCamera("Garage", Host.garage.id, Host.PASSWORD, "");
		db.insertCamera("Shed", "3456789012", "x", "");
		db.insertCamera("Front door", Host.porch.id, "pw2", "");
		ActivityMain main = Host.mainScreen();
		root = Host.tab(CameraListRootTab.class, main);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	int tokenRequests() throws Exception {
		int n = 0;
		for (String r : Host.standIn().serverRequests)
			if (r.startsWith("/mobile/settoken.php?UserID=" + db.getUserId() + "&MobileID=1&Token=push-token"))
				n++;
		return n;
	}

	@Test
	public void rowsShowStatusThumbnailAndTitleAfterTheRefresh() throws Exception {
		CameraListTabActivity tab = Host.tab(CameraListTabActivity.class, root);
		ListView list = tab.getCameraList().getListView();
		assertTrue(Host.idleUntil(() -> list.getChildCount() == 3, 5000));
		assertEquals("Front door", text(list.getChildAt(0), R.id.camName));
		assertEquals(Host.garage.id, text(list.getChildAt(2), R.id.camlist_DeviceID));

		String online = tab.getString(R.string.cam_online);
		assertTrue(Host.idleUntil(() -> text(list.getChildAt(0), R.id.info).startsWith(online)
				&& text(list.getChildAt(2), R.id.info).startsWith(online), 20000));
		assertEquals(online + "\nInternet RELAY", text(list.getChildAt(0), R.id.info));
		assertEquals("Porch", text(list.getChildAt(0), R.id.camName));
		assertEquals("Porch", db.getCameraName(Host.porch.id));
		assertEquals(online + "\nLocal", text(list.getChildAt(2), R.id.info));
		assertEquals(tab.getString(R.string.msgLivePlayServerReqFailNotify) + "  ERROR: no such device",
				text(list.getChildAt(1), R.id.info));
		BitmapDrawable thumb = (BitmapDrawable) ((ImageView) list.getChildAt(2).findViewById(R.id.img)).getDrawable();
		assertEquals(list.getChildAt(2).findViewById(R.id.img).getWidth(), thumb.getBitmap().getWidth());
		assertEquals(1, tokenRequests());
		assertEquals("1", db.getUserSeq());

		// shown again: the token is not sent twice
		CameraListTabActivity again = Host.tab(CameraListTabActivity.class, root);
		assertTrue(Host.idleUntil(() -> again.getCameraList().getListView().getChildCount() == 3, 5000));
		assertEquals(1, tokenRequests());
	}
}
