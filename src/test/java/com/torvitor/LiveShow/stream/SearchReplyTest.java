/*
 * Checks that a BroadcastReceiver reading datagrams from a DeviceSearcher's socket turns replies
 * into device rows of name, address, port and id. It also checks that short replies and repeated
 * addresses are left out, and that getDevices gives null until searchDone is set.
 */
package com.torvitor.LiveShow.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvitor.LiveShow.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** BroadcastReceiver's reading of the 88-byte search replies. */
@RunWith(RobolectricTestRunner.class)
public class SearchReplyTest {
	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.standIn();
	}

	@Test
	public void repliesBecomeDeviceRows() throws Exception {
		DeviceSearcher searcher = new DeviceSearcher(RuntimeEnvironment.getApplication(), false);
		// An ephemeral loopback port lets send() target the socket through its local address.
		searcher.socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		// foundDevices is static, so it is cleared to keep rows from earlier tests out of the
		// count.
		DeviceSearcher.foundDevices.clear();
		new BroadcastReceiver(searcher).start();
		DatagramSocket out = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		send(out, searcher, new byte[40]); // short: ignored
		send(out, searcher, reply(Host.garage.address, "Gar\0age house")); // zero bytes skipped, 12 bytes read
		send(out, searcher, reply(Host.garage.address, "Again")); // same address: kept once
		send(out, searcher, reply("127.0.0.254", "Nobody")); // no camera answers getdeviceid: dropped
		send(out, searcher, reply(Host.porch.address, "Porch"));
		// Replies are read on the receiver's own thread, so the test waits up to 10000 for both
		// rows before going on.
		assertTrue(Host.idleUntil(() -> DeviceSearcher.foundDevices.size() == 2, 10000));
		assertNull(searcher.getDevices()); // nothing until the search is done
		searcher.searchDone = true;
		String[][] devices = searcher.getDevices();
		searcher.stopSearch();
		out.close();
		assertEquals(2, devices.length);
		// "80" comes from bytes 84 and 85, which reply() sets to 80 and 0.
		assertArrayEquals(new String[] { "Garage hous", Host.garage.address, "80", Host.garage.id }, devices[0]);
		assertArrayEquals(new String[] { "Porch", Host.porch.address, "80", Host.porch.id }, devices[1]);
	}

	static byte[] reply(String address, String name) throws Exception {
		byte[] data = new byte[88];
		// The four IPv4 address bytes fill offsets 20 to 23.
		System.arraycopy(InetAddress.getByName(address).getAddress(), 0, data, 20, 4);
		byte[] n = name.getBytes("US-ASCII");
		// A name is cut to 40 bytes, so it ends at offset 87, the last byte.
		System.arraycopy(n, 0, data, 48, Math.min(n.length, 40));
		data[84] = 80;
		data[85] = 0;
		return data;
	}

	static void send(DatagramSocket out, DeviceSearcher searcher, byte[] data) throws Exception {
		out.send(new DatagramPacket(data, data.length, searcher.socket.getLocalSocketAddress()));
	}
}
