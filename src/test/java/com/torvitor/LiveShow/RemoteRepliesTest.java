/*
 * Checks two kinds of parsing: how ServerResponse splits the server's comma-separated reply, and
 * how CameraApi turns camera replies into maps, codes and booleans. Each test resets Host first.
 * The camera test fixes the garage camera's parameters itself because other tests change them, and
 * at the end it sets audio input back to 1.
 */
package com.torvitor.LiveShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torvitor.LiveShow.stream.CameraApi;
import com.torvitor.LiveShow.stream.UrlBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.CameraStandIn;

/** The rules the remote jobs rest on: how the server's and the cameras' replies are read. */
@RunWith(RobolectricTestRunner.class)
public class RemoteRepliesTest {
	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.standIn();
	}

	@Test
	public void serverReplies() {
		// The ip and port fields give host and port and are joined into response; TRUE sets
		// enabled; with no upnp token, upnp stays false and info is empty.
		ServerResponse direct = new ServerResponse("ip=127.0.0.2,port=80,TRUE,OK");
		assertTrue(direct.success && direct.enabled && !direct.upnp);
		assertEquals("127.0.0.2:80 127.0.0.2 80 ", direct.response + " " + direct.host + " " + direct.port + " " + direct.info);

		// RELAY in place of TRUE leaves enabled false, upnp in that same field sets upnp, and the
		// field becomes info.
		ServerResponse relay = new ServerResponse("ip=10.1.2.3,port=8080,RELAY upnp,OK");
		assertTrue(relay.success && !relay.enabled && relay.upnp);
		assertEquals("10.1.2.3:8080 8080 RELAY upnp", relay.response + " " + relay.port + " " + relay.info);

		// A reply without the ip/port form is no success and is kept whole in response; null gives
		// an empty response.
		ServerResponse refused = new ServerResponse("ERROR: wrong password");
		assertFalse(refused.success);
		assertEquals("ERROR: wrong password", refused.response);
		assertEquals("", new ServerResponse(null).response);
	}

	@Test
	public void cameraReplies() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		CameraStandIn.Camera cam = Host.garage;
		String id = cam.id, pw = Host.PASSWORD;
		// Fixed here so the expected strings below do not depend on which tests ran before.
		cam.params.put("audioinenable", "0");
		cam.params.put("profile1resolution", "640x360"); // other tests change the camera's settings
		cam.params.put("profile1viewres", "640x360");
		cam.params.put("profile1rate", "10");

		Map res = CameraApi.getResolutions(c, cam.address, 80, id, pw, "1");
		assertEquals("1280x720;640x360;480x270;320x176;176x144 640x360 640x360",
				res.get("list") + " " + res.get("value") + " " + res.get("viewer"));
		// This query takes a URL, id:password credentials and a 5000 timeout instead of address,
		// port and separate credentials.
		Map eptz = CameraApi.getEptzStatus(UrlBuilder.buildSupportEptzUrl(cam.address, "1"), id + ":" + pw, 5000, "1");
		assertEquals("1 640x360 640x360", eptz.get("support") + " " + eptz.get("resolution") + " " + eptz.get("viewer"));
		Map audio = CameraApi.getAudioSettings(c, cam.address, 80, id, pw);
		assertEquals("G.711 G.711 0", audio.get("list") + " " + audio.get("value") + " " + audio.get("enable"));
		Map rates = CameraApi.getRates(c, cam.address, 80, id, pw, "1");
		assertEquals("5;10;15 10", rates.get("list") + " " + rates.get("value"));

		// a refused password gives empty answers, an unknown setting false
		assertTrue(CameraApi.getProfileFormats(c, cam.address, 80, id, "wrong", "1").isEmpty());
		// A refused password gives -1 from the readiness query, distinct from 0 for busy.
		assertEquals(-1, CameraApi.getVideoCodecReady(c, cam.address, 80, id, "wrong"));
		assertFalse(CameraApi.setProfileSettings(c, cam.address, 80, id, pw, "MJPEG", "640x360", "640x360", "25",
				"G.711", true, "1"));

		// a setting the camera takes makes it busy for a moment: not ready (0), then ready (1)
		assertTrue(CameraApi.setResolution(c, cam.address, 80, id, pw, "640x360", "1"));
		assertEquals(0, CameraApi.getVideoCodecReady(c, cam.address, 80, id, pw));
		// Polled because readiness comes back only after a delay.
		assertTrue(Host.idleUntil(() -> CameraApi.getVideoCodecReady(c, cam.address, 80, id, pw) == 1, 5000));
		cam.params.put("audioinenable", "1");
	}
}
