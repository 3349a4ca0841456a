/*
 * Stand-in for the camera server and the IP cameras that the app talks to, which cannot be reached
 * from here. It keeps its cameras and answers, on loopback only, from that state:
 * - the camera server at 127.0.0.1:<serverPort> (/mobile/addcam.php, getcaminfo.php,
 *   testcaminfo.php, delcam.php, settoken.php; any connect also serves MobileInfo's probe);
 * - each camera on <address>:80 (vb.htm parameters, /dms snapshot, /cgi-bin/myappro.cgi heartbeat,
 *   /cgi-bin/eptzpreset.cgi, /ipcam/stream.cgi multipart JPEG + mu-law stream);
 * - the LAN search on <searchAddress>:8992 (UDP).
 * Tests and the launcher start it in-process; main() runs it alone.
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class CameraStandIn {

	public static class Camera {
		public final String id, password, title, address;
		public final int port = 80;
		public final boolean direct;
		public final Map<String, String> params = Collections.synchronizedMap(new HashMap<String, String>());
		public volatile String lastPtz;
		volatile long busyUntil = 0;

		Camera(String id, String password, String title, String address, boolean direct) {
			this.id = id;
			this.password = password;
			this.title = title;
			this.address = address;
			this.direct = direct;
			params.put("supporteptz", "1");
			params.put("profile1resolutionname", "1280x720;640x360;480x270;320x176;176x144");
			params.put("profile1resolution", "640x360");
			params.put("profile1viewres", "640x360");
			params.put("profile2resolutionname", "640x360;480x270;320x176;176x144");
			params.put("profile2resolution", "320x176");
			params.put("profile2viewres", "320x176");
			for (int n = 1; n <= 2; n++) {
				params.put("profile" + n + "formatname", "MJPEG");
				params.put("profile" + n + "format", "MJPEG");
				params.put("profile" + n + "ratename", "5;10;15");
				params.put("profile" + n + "rate", "10");
			}
			params.put("audiotypename", "G.711");
			params.put("audiotype", "G.711");
			params.put("audioinenable", "1");
		}
	}

	public final List<String> serverRequests = Collections.synchronizedList(new ArrayList<String>());
	private final List<Camera> cameras = new ArrayList<Camera>();
	private final List<Object> openSockets = Collections.synchronizedList(new ArrayList<Object>());
	private int serverPort;
	private final String searchAddress;
	private volatile boolean stopped = false;

	public CameraStandIn(int serverPort, String searchAddress) {
		this.serverPort = serverPort;
		this.searchAddress = searchAddress;
	}

	public Camera addCamera(String id, String password, String title, String address, boolean direct) {
		Camera cam = new Camera(id, password, title, address, direct);
		synchronized (cameras) {
			cameras.add(cam);
		}
		return cam;
	}

	public String serverAddress() {
		return "127.0.0.1:" + serverPort;
	}

	public void start() throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), serverPort));
		serverPort = server.getLocalPort();
		listen(server, null);
		synchronized (cameras) {
			for (Camera cam : cameras) {
				ServerSocket ss = new ServerSocket();
				ss.setReuseAddress(true);
				ss.bind(new InetSocketAddress(InetAddress.getByName(cam.address), cam.port));
				listen(ss, cam);
			}
		}
		final DatagramSocket udp = new DatagramSocket(null);
		udp.setReuseAddress(true);
		udp.bind(new InetSocketAddress(InetAddress.getByName(searchAddress), 8992));
		openSockets.add(udp);
		new Thread() {
			public void run() {
				answerSearch(udp);
			}
		}.start();
	}

	public void stop() {
		stopped = true;
		synchronized (openSockets) {
			for (Object s : openSockets) {
				try {
					if (s instanceof ServerSocket)
						((ServerSocket) s).close();
					else if (s instanceof Socket)
						((Socket) s).close();
					else
						((DatagramSocket) s).close();
				} catch (IOException e) {
				}
			}
			openSockets.clear();
		}
	}

	private void listen(final ServerSocket ss, final Camera cam) {
		openSockets.add(ss);
		new Thread() {
			public void run() {
				while (!stopped) {
					try {
						final Socket s = ss.accept();
						openSockets.add(s);
						new Thread() {
							public void run() {
								try {
									serve(s, cam);
								} catch (Exception e) {
								} finally {
									try {
										s.close();
									} catch (IOException e) {
									}
									openSockets.remove(s);
								}
							}
						}.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}.start();
	}

	// LAN search: one 88-byte reply per camera to each 0x55 0xAA 0 0 query
	private void answerSearch(DatagramSocket udp) {
		byte[] buf = new byte[64];
		while (!stopped) {
			try {
				DatagramPacket query = new DatagramPacket(buf, buf.length);
				udp.receive(query);
				if (query.getLength() != 4 || buf[0] != 0x55 || buf[1] != (byte) 0xAA || buf[2] != 0 || buf[3] != 0)
					continue;
				List<Camera> list;
				synchronized (cameras) {
					list = new ArrayList<Camera>(cameras);
				}
				for (Camera cam : list) {
					byte[] reply = new byte[88];
					System.arraycopy(InetAddress.getByName(cam.address).getAddress(), 0, reply, 20, 4);
					byte[] name = cam.title.getBytes("US-ASCII");
					System.arraycopy(name, 0, reply, 48, Math.min(name.length, 12));
					reply[84] = (byte) cam.port;
					udp.send(new DatagramPacket(reply, reply.length, query.getSocketAddress()));
				}
			} catch (IOException e) {
				if (udp.isClosed())
					return;
			}
		}
	}

	private Camera findCamera(String id) {
		synchronized (cameras) {
			for (Camera cam : cameras)
				if (cam.id.equals(id))
					return cam;
		}
		return null;
	}

	private void serve(Socket s, Camera cam) throws IOException {
		InputStream in = s.getInputStream();
		String requestLine = readLine(in);
		if (requestLine == null || requestLine.length() == 0)
			return;
		String authorization = null;
		String line;
		while ((line = readLine(in)) != null && line.length() > 0) {
			if (line.toLowerCase().startsWith("authorization:"))
				authorization = line.substring(14).trim();
		}
		String[] parts = requestLine.split(" ");
		if (parts.length < 2)
			return;
		String target = parts[1];
		String path = target;
		String query = "";
		if (target.indexOf('?') >= 0) {
			path = target.substring(0, target.indexOf('?'));
			query = target.substring(target.indexOf('?') + 1);
		}
		OutputStream out = s.getOutputStream();
		if (cam == null) {
			serverRequests.add(target);
			serveServer(out, path, args(query));
		} else {
			serveCamera(out, cam, path, query, authorization);
		}
	}

	private void serveServer(OutputStream out, String path, Map<String, String> q) throws IOException {
		Camera cam = findCamera(q.get("DeviceID"));
		boolean match = cam != null && md5(cam.password).equalsIgnoreCase(String.valueOf(q.get("Auth")));
		if (path.equals("/mobile/addcam.php")) {
			if (cam == null)
				text(out, 200, "ERROR: no such device");
			else if (!match)
				text(out, 200, "ERROR: wrong password");
			else
				text(out, 200, "OK");
		} else if (path.equals("/mobile/getcaminfo.php") || path.equals("/mobile/testcaminfo.php")) {
			if (cam == null)
				text(out, 200, "ERROR: no such device");
			else if (!match)
				text(out, 200, "ERROR: wrong password");
			else
				text(out, 200, "ip=" + cam.address + ",port=" + cam.port + "," + (cam.direct ? "TRUE" : "RELAY") + ",OK");
		} else if (path.equals("/mobile/delcam.php") || path.equals("/mobile/settoken.php")) {
			text(out, 200, "OK");
		} else {
			text(out, 404, "Not Found");
		}
	}

	private void serveCamera(OutputStream out, Camera cam, String path, String query, String authorization) throws IOException {
		Map<String, String> q = args(query);
		boolean authorized = authorization != null && authorization.startsWith("Basic ")
				&& new String(Base64.getDecoder().decode(authorization.substring(6).trim()), "ISO-8859-1").equals(cam.id + ":" + cam.password);
		if (path.equals("/cgi-bin/myappro.cgi")) {
			if (cam.id.equals(q.get("id")) && md5(cam.password).equalsIgnoreCase(String.valueOf(q.get("auth"))))
				text(out, 200, "OK\n");
			else
				text(out, 200, "ERROR: wrong id or password\n");
			return;
		}
		if (path.equals("/vb.htm")) {
			boolean open = query.length() > 0;
			for (String item : query.split("&"))
				if (!item.equals("getdeviceid") && !item.equals("cameratitle"))
					open = false;
			if (!open && !authorized) {
				refuse(out);
				return;
			}
			text(out, 200, vbHtm(cam, query));
			return;
		}
		if (!authorized) {
			refuse(out);
			return;
		}
		if (path.equals("/dms")) {
			byte[] jpeg = picture(cam, "1", 0);
			out.write(("HTTP/1.0 200 OK\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length
					+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			out.write(jpeg);
			out.flush();
		} else if (path.equals("/cgi-bin/eptzpreset.cgi")) {
			cam.lastPtz = query;
			text(out, 200, "OK\n");
		} else if (path.equals("/ipcam/stream.cgi")) {
			stream(out, cam, q.containsKey("nowprofileid") ? q.get("nowprofileid") : "1", "1".equals(q.get("audiostream")));
		} else {
			text(out, 404, "Not Found");
		}
	}

	// vb.htm: "key" or "paratest=key" queries, "key=value" sets; one "OK ..." or "NG ..." line each
	private String vbHtm(Camera cam, String query) {
		StringBuilder sb = new StringBuilder();
		boolean changed = false;
		for (String item : query.split("&")) {
			if (item.length() == 0)
				continue;
			String key = item;
			String value = null;
			int eq = item.indexOf('=');
			if (eq >= 0) {
				key = item.substring(0, eq);
				value = decode(item.substring(eq + 1));
			}
			if (key.equals("paratest")) {
				key = value;
				value = null;
			}
			if (value == null) {
				String v;
				if (key.equals("getdeviceid"))
					v = cam.id;
				else if (key.equals("cameratitle"))
					v = cam.title;
				else if (key.equals("videocodecready"))
					v = System.currentTimeMillis() < cam.busyUntil ? "0" : "1";
				else
					v = cam.params.get(key);
				sb.append(v == null ? "NG " + key : "OK " + key + "=" + v).append("\n");
			} else if (key.equals("videocodec")) {
				changed = true;
				sb.append("OK videocodec\n");
			} else {
				String param = key.matches("profile\\d+view") ? key + "res" : key;
				String list = cam.params.get(key.matches("profile\\d+view") ? key.replace("view", "resolutionname") : key + "name");
				boolean valid;
				if (key.equals("audioinenable"))
					valid = value.equals("0") || value.equals("1");
				else
					valid = list != null && (";" + list + ";").indexOf(";" + value + ";") >= 0;
				if (valid) {
					cam.params.put(param, value);
					changed = true;
					sb.append("OK " + key + "\n");
				} else {
					sb.append("NG " + key + "\n");
				}
			}
		}
		if (changed)
			cam.busyUntil = System.currentTimeMillis() + 1500;
		return sb.toString();
	}

	// endless multipart stream: JPEG frames at the profile's resolution and rate, mu-law tone between
	private void stream(OutputStream out, Camera cam, String profile, boolean audio) throws IOException {
		out.write(("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace;boundary=myboundary\r\n"
				+ "Connection: close\r\n\r\n").getBytes("ISO-8859-1"));
		int count = 0;
		double phase = 0;
		while (!stopped) {
			long start = System.currentTimeMillis();
			int rate = 10;
			try {
				rate = Integer.parseInt(cam.params.get("profile" + profile + "rate"));
			} catch (NumberFormatException e) {
			}
			String res = cam.params.get("profile" + profile + "resolution");
			byte[] jpeg = picture(cam, profile, count++);
			out.write(("--myboundary\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length
					+ "\r\nX-Resolution: " + res.replace('x', '*') + "\r\nX-Framerate: " + rate
					+ "\r\nX-Timestamp: " + start + "\r\n\r\n").getBytes("ISO-8859-1"));
			out.write(jpeg);
			out.write("\r\n".getBytes("ISO-8859-1"));
			if (audio && "1".equals(cam.params.get("audioinenable"))) {
				byte[] sound = new byte[8000 / rate];
				for (int i = 0; i < sound.length; i++) {
					sound[i] = mulaw((int) (8000 * Math.sin(phase)));
					phase += 2 * Math.PI * 440 / 8000;
				}
				out.write(("--myboundary\r\nContent-Type: audio/x-mulaw\r\nContent-Length: " + sound.length
						+ "\r\nX-Timestamp: " + start + "\r\n\r\n").getBytes("ISO-8859-1"));
				out.write(sound);
				out.write("\r\n".getBytes("ISO-8859-1"));
			}
			out.flush();
			long wait = 1000 / rate - (System.currentTimeMillis() - start);
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	// a JPEG at the profile's current resolution: a few coloured shapes, the title and a counter
	private byte[] picture(Camera cam, String profile, int count) throws IOException {
		String[] res = cam.params.get("profile" + profile + "resolution").split("x");
		int w = Integer.parseInt(res[0]);
		int h = Integer.parseInt(res[1]);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(30, 60, 110));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.ORANGE);
		g.fillOval((count * 8) % w, h / 4, h / 3, h / 3);
		g.setColor(Color.GREEN);
		g.fillRect(w / 2, h / 2, w / 4, h / 4);
		g.setColor(Color.RED);
		g.fillPolygon(new int[] { w / 8, w / 4, w / 16 }, new int[] { h * 7 / 8, h / 2, h / 2 }, 3);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, h / 12)));
		g.drawString(cam.title + " #" + count, 8, Math.max(12, h / 10));
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", bytes);
		return bytes.toByteArray();
	}

	// G.711 mu-law of one 16-bit sample
	static byte mulaw(int sample) {
		int sign = sample < 0 ? 0x80 : 0;
		if (sample < 0)
			sample = -sample;
		if (sample > 32635)
			sample = 32635;
		sample += 0x84;
		int exponent = 7;
		for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1)
			exponent--;
		int mantissa = (sample >> (exponent + 3)) & 0x0F;
		return (byte) ~(sign | (exponent << 4) | mantissa);
	}

	// md5 hex of the password's low bytes, as AppUtils.md5 makes it
	static String md5(String message) {
		try {
			char[] chars = message.toCharArray();
			byte[] bytes = new byte[chars.length];
			for (int i = 0; i < chars.length; i++)
				bytes[i] = (byte) chars[i];
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes))
				sb.append(String.format("%02x", b & 0xFF));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private static Map<String, String> args(String query) {
		Map<String, String> map = new HashMap<String, String>();
		for (String item : query.split("&")) {
			int eq = item.indexOf('=');
			if (eq > 0)
				map.put(item.substring(0, eq), decode(item.substring(eq + 1)));
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				sb.append((char) c);
		return c == -1 && sb.length() == 0 ? null : sb.toString();
	}

	private static void text(OutputStream out, int code, String body) throws IOException {
		byte[] b = body.getBytes("UTF-8");
		out.write(("HTTP/1.0 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: text/html\r\nContent-Length: "
				+ b.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		out.write(b);
		out.flush();
	}

	private static void refuse(OutputStream out) throws IOException {
		out.write(("HTTP/1.0 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"camera\"\r\nContent-Length: 0\r\n"
				+ "Connection: close\r\n\r\n").getBytes("ISO-8859-1"));
		out.flush();
	}

	// args: serverPort searchAddress id:password:title:address[:relay] ...
	public static void main(String[] args) throws Exception {
		CameraStandIn standIn = new CameraStandIn(Integer.parseInt(args[0]), args[1]);
		for (int i = 2; i < args.length; i++) {
			String[] f = args[i].split(":");
			standIn.addCamera(f[0], f[1], f[2], f[3], !(f.length > 4 && f[4].equals("relay")));
		}
		standIn.start();
		System.out.println("camera server on " + standIn.serverAddress() + ", LAN search on " + args[1] + ":8992");
		for (int i = 2; i < args.length; i++) {
			String[] f = args[i].split(":");
			System.out.println("camera " + f[0] + " \"" + f[2] + "\" on http://" + f[3] + ":80/"
					+ (f.length > 4 && f[4].equals("relay") ? " (relay only)" : " (direct)"));
		}
	}
}
