/*
 * Builds plain http URL strings by concatenation for two targets. One is the server at
 * AppUtils.serverAddress, whose /mobile/ scripts also receive AppUtils.userId, phoneNumber,
 * gcmToken or appVersion. The other is the camera itself at host:port, reached through vb.htm
 * queries and cgi-bin scripts. Nothing is URL-encoded, so callers must pass text that is already
 * valid in a query. The vb.htm queries name the keys whose "OK key=" replies CameraApi cuts apart.
 */
package com.torvitor.LiveShow.stream;

import com.torvitor.LiveShow.AppUtils;
import com.torvitor.LiveShow.play.PlayInfo;

public class UrlBuilder {

	public static String buildCamInfoUrlFromConfig(PlayInfo playInfo){
		return buildCamInfoUrlLocal(playInfo.deviceId, playInfo.eAuth);
	}
	public static String buildSetTokenUrl(String useSeq) {
		return "http://" + AppUtils.serverAddress + "/mobile/settoken.php"
				+ "?UserID=" + useSeq + "&MobileID=1" + "&Token="
				+ AppUtils.gcmToken;
	}

	/**
	 * Appends whatever MobileInfo.getNetworkInfo returns. When its probe fails that value is null,
	 * which string concatenation writes as "null".
	 */
	public static String buildCamInfoUrlLocal(String deviceId, String auth) {
		String contentText = MobileInfo.getNetworkInfo();
		return buildCamInfoUrl(deviceId, auth, contentText);
	}

	/**
	 * contentText is appended as-is, so it must begin with "&", as getNetworkInfo's
	 * "&ip=...&submask=..." fragment does.
	 */
	public static String buildCamInfoUrl(String deviceId, String auth,
			String contentText) {
		return "http://" + AppUtils.serverAddress + "/mobile/getcaminfo.php"
				+ "?UserID=" + AppUtils.userId + "&DeviceID=" + deviceId
				+ "&Auth=" + auth + "&MobileNumber=" + AppUtils.phoneNumber
				+ contentText;
	}

	public static String buildAddCamUrl(String deviceId, String auth,
			String token, String userid) {
		return "http://" + AppUtils.serverAddress + "/mobile/addcam.php"
				+ "?UserID=" + AppUtils.userId + "&DeviceID=" + deviceId
				+ "&Auth=" + auth + "&AppName=CamViewer"
				+ "&AppVersion=" + AppUtils.appVersion + "&MobileToken="
				+ token + "&MobileType=1" + "&MobileNumber=" + userid;
	}

	public static String buildDelCamUrl(String androidID, String deviceid) {
		return "http://" + AppUtils.serverAddress + "/mobile/delcam.php"
				+ "?UserID=" + androidID + "&DeviceID=" + deviceid;
	}
	
	/**
	 * Produces the same query as buildPtzPresetUrl; only the source of the host and port differs.
	 */
	public static String buildPtzGotoUrl(String host, int port, String name, String streamid) {
		return "http://" + host +":"+port + "/cgi-bin/eptzpreset.cgi"
				+ "?action=goto&streamid="+streamid+"&direction=" + name;
	}

	public static String buildPtzPresetUrl(PlayInfo playInfo, String name, String streamid) {
		return "http://" + playInfo.ip + ":" + playInfo.port
				+ "/cgi-bin/eptzpreset.cgi" + "?action=goto&streamid="+streamid+"&direction=" + name;
	}

	/**
	 * The second argument lands after the colon, in the port position.
	 */
	public static String buildCameraTitleUrl(String host, String username) {
		return "http://" + host +":"+username
				+ "/vb.htm?cameratitle";
	}
	
	public static String buildDeviceIdUrl(String host){
		return "http://"+host+"/vb.htm?getdeviceid";
	}
	public static String buildAudioTypeUrl(String host, int port){
		return "http://"+host+":"+port+"/vb.htm?paratest=audiotypename&audiotype&audioinenable";
	}
	
	public static String buildProfileFormatUrl(String host, int port, String streamid){
		return "http://"+host+":"+port+"/vb.htm?paratest=profile"+streamid+"formatname&profile"+streamid+"format";
	}
	

	/**
	 * Sets view to the same value as resolution and adds videocodec=1; CameraApi.setResolution
	 * checks the reply for the resolution key.
	 */
	public static String buildProfileResolutionSetUrl(String host, int port, String resolution, String streamid){
		return "http://"+host+":"+port+"/vb.htm?profile"+streamid+"resolution="+resolution+"&profile"+streamid+"view="+resolution+"&videocodec=1";
	}

	public static String buildProfileSettingsUrl(String host, int port, String format, String view, String rate, String audiotype, boolean audioinenable,
			String resolution, String streamid){
		// For streamid "2" the keys become profile2format, profile2resolution, profile2view and
		// profile2rate; audioinenable is sent as "1" or "0".
		return "http://" + host + ":" + port + "/vb.htm" + "?profile" + streamid + "format=" + format + "&profile" + streamid +
				"resolution=" + resolution + "&profile" + streamid + "view=" + view + "&profile" + streamid + "rate=" + rate + "&audiotype=" + audiotype +
				"&audioinenable=" + (audioinenable ? "1" : "0") + "&videocodec=1";
	}
	
	public static String buildTestCamInfoUrlLocal(String deviceId, String auth) {
		String contentText = MobileInfo.getNetworkInfo();
		return buildTestCamInfoUrl(deviceId, auth, contentText);

	}

	public static String buildTestCamInfoUrl(String deviceId, String auth,
			String contentText) {
		return "http://" + AppUtils.serverAddress
				+ "/mobile/testcaminfo.php" 
				+ "?UserID=" + AppUtils.userId 
				+ "&DeviceID=" + deviceId
				+ "&Auth=" + auth 
				+ "&MobileNumber=" + AppUtils.phoneNumber
				+ contentText;
	}

	public static String buildAppRoUrl(String host, String port, String name,	String auth) {		
		return "http://" + host +":"+port + "/cgi-bin/myappro.cgi"		
				+ "?id="+name+"&auth=" + auth;	
	}
	
	public static String buildVideoCodecUrl(String host, int port){
		return "http://" + host +":"+port + "/vb.htm"		
				+ "?videocodecready";
	}
	
	/**
	 * Asks for resolutionname and resolution as plain keys and for viewres through paratest,
	 * giving the three markers that CameraApi.getResolutions cuts apart.
	 */
	public static String buildProfileResolutionUrl(String host, int port, String streamid){
		return "http://" + host +":"+port + "/vb.htm"		
				+ "?profile"+streamid+"resolutionname&profile"+streamid+"resolution&paratest=profile"+streamid+"viewres";
	}
	
	public static String buildNowProfileUrl(String host) {
		return "http://" + host + "/dms?nowprofileid=0";
	}
	
	public static String buildProfileRateNameUrl(String host, int port, String streamid) {
		return "http://" + host +":"+port + "/vb.htm?profile"+streamid+"ratename&profile"+streamid+"rate";		
	}
	
	/**
	 * The URL has no port, so the default HTTP port 80 applies. Its supporteptz, resolution and
	 * viewres keys match the markers that CameraApi.getEptzStatus parses.
	 */
	public static String buildSupportEptzUrl(String host, String streamid) {
		return "http://" + host + "/vb.htm?paratest=supporteptz&profile"+streamid+"resolution&paratest=profile"+streamid+"viewres";
	}
}
