package com.torvitor.LiveShow.local;

import static org.junit.Assert.assertEquals;

import com.torvitor.LiveShow.Host;
import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.database.LiveShowDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** LocalListBuilder: a found camera's row from its stored id and password and the heartbeat's answer. */
@RunWith(RobolectricTestRunner.class)
public class LocalListBuilderTest {
	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.standIn();
	}

	@Test
	public void heartbeatOutcomes() throws Exception {
		BroadcostActivity activity = Robolectric.buildActivity(BroadcostActivity.class).create().get();
		LiveShowDatabase db = new LiveShowDatabase(activity);
		db.insertBroadcast("Garage", Host.garage.address, "80", Host.garage.id, Host.PASSWORD);
		db.insertBroadcast("Porch", Host.porch.address, "80", Host.porch.id, "wrong");
		db.insertBroadcast("Gone", "127.0.0.254", "80", "3456789012", "pw");
		BroadcastListHandler handler = new BroadcastListHandler(activity);
		// Each row is name, address, port and id, and entries in localList are expected in this
		// same order.
		handler.rows = new String[][] { { "Garage", Host.garage.address, "80", Host.garage.id },
				{ "Porch", Host.porch.address, "80", Host.porch.id }, { "Gone", "127.0.0.254", "80", "3456789012" },
				{ "New", "127.0.0.253", "80", "4567890123" } };
		// run is called directly on the test thread, so all heartbeats are done and localList is
		// filled when it returns.
		new LocalListBuilder(handler).run();

		// accepted: the stored password goes into the row; refused or no answer: it does not
		check(handler, 0, Host.garage.id, Host.PASSWORD, activity.getString(R.string.msgBroadcastAlreadyAuth), "Y");
		check(handler, 1, Host.porch.id, "", activity.getString(R.string.msgAuthErr), "Y");
		check(handler, 2, "3456789012", "", activity.getString(R.string.cam_offline), "Y");
		// not stored: offered for adding, unticked
		check(handler, 3, "4567890123", "", activity.getString(R.string.msgBroadcastsetup), "N");
	}

	static void check(BroadcastListHandler handler, int i, String id, String pwd, String status, String added) {
		Map row = (Map) handler.localList.get(i);
		String[] expected = { id, pwd, handler.rows[i][1] + "\n" + status, added };
		String[] actual = { (String) row.get("id"), (String) row.get("pwd"), (String) row.get("info"), (String) row.get("is_add") };
		org.junit.Assert.assertArrayEquals(expected, actual);
	}
}
