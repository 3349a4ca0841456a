/*
 * Fetches and parses camera settings over HTTP. Each method builds a URL with UrlBuilder and sends
 * it through HttpUtil.httpGetText; most send "username:password" auth with a 30000 ms timeout,
 * getCamInfo sends no auth, and getEptzStatus takes its own auth and timeout. The text reply is
 * scanned for "OK key=" markers, expected in the order the query asked for them. A value runs from
 * just after its marker to one character before the next marker, and the last value ends at the
 * reply's final newline. Network errors are printed and treated as no reply, so getters yield an
 * empty map and setters false.
 */
package com.torvitor.LiveShow.stream;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

import com.torvitor.LiveShow.play.PlayInfo;

public class CameraApi {
    /**
     * Asks the server at AppUtils.serverAddress for camera info only when
     * MobileInfo.getNetworkInfo has reached its probe host and returned the "&ip=...&submask=..."
     * fragment. Otherwise no request is made and null comes back. On success the raw reply text is
     * returned unparsed; on a network error the result is null.
     */
    public static String getCamInfo(Context context, PlayInfo playInfo) {

        String response = null;
        String deviceId = playInfo.deviceId;
        String auth = playInfo.eAuth;
        String contentText = MobileInfo.getNetworkInfo();

        if (contentText != null && !contentText.isEmpty()) {
            String url = UrlBuilder.buildCamInfoUrl(deviceId, auth,
                    contentText);
            try {
                response = HttpUtil.httpGetText(url, null,
                        30000);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * The map gets "list" from "OK audiotypename=", "value" from "OK audiotype=" and "enable" from
     * "OK audioinenable=". It stays empty unless all three markers are present.
     */
    public static Map getAudioSettings(Context context, String host, int port,
            String username, String password) {
        String url = UrlBuilder.buildAudioTypeUrl(host, port);
        String result = null;
        try {
            String auth = username + ":" + password;
            result = HttpUtil.httpGetText(url, auth, 30000);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Map map = new HashMap();
        if (result != null) {
            Log.e("result", result);
            // The offsets 17, 13 and 17 below are the lengths of these three markers, so each
            // substring starts right after the "=". The "- 1" drops the separator before the next
            // marker.
            int listIndex = result.indexOf("OK audiotypename=");
            int typeIndex = result.indexOf("OK audiotype=");
            int enableIndex = result.indexOf("OK audioinenable=");
            int endIndex = result.lastIndexOf("\n");
            // Slicing relies on the markers arriving in the order that buildAudioTypeUrl requests
            // them.
            if (listIndex >= 0 && typeIndex >= 0 && enableIndex >= 0) {
                String list = result.substring(listIndex + 17, typeIndex - 1);
                String value = result.substring(typeIndex + 13, enableIndex - 1);
                String enable = result.substring(enableIndex + 17, endIndex);
                map.put("list", list);
                map.put("value", value);
                map.put("enable", enable);
            }
        }
        return map;
    }

    public static Map getProfileFormats(Context context, String host, int port,
            String username, String password, String streamid) {
        String url = UrlBuilder.buildProfileFormatUrl(host, port, streamid);
        String result = null;
        try {
            String auth = username + ":" + password;
            result = HttpUtil.httpGetText(url, auth, 30000);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Map map = new HashMap();
        if (result != null) {
            Log.e("result", result);
            // The offsets 22 and 18 equal the marker lengths only for a one-character streamid:
            // "OK profile" (10) + "1" + "formatname=" (11) = 22, and "OK profile1format=" is 18.
            // "OK profile1format=" cannot match inside "formatname=", because "name" comes before
            // the "=".
            int listIndex = result.indexOf("OK profile" + streamid
                    + "formatname=");
            int typeIndex = result.indexOf("OK profile" + streamid + "format=");
            // "value" ends at the reply's last newline, without the newline itself.
            int endIndex = result.lastIndexOf("\n");
            if (listIndex >= 0 && typeIndex >= 0) {
                String list = result.substring(listIndex + 22, typeIndex - 1);
                String value = result.substring(typeIndex + 18, endIndex);
                map.put("list", list);
                map.put("value", value);
            }
        }
        return map;
    }

    /**
     * Unlike the other getters, this returns null rather than an empty map when the reply is
     * missing or lacks any of the three markers. It catches every exception, including one from a
     * bad substring range. The keys are "support", "resolution" and "viewer".
     */
    public static Map getEptzStatus(String url, String auth,
            int timeout, String streamid) {
        Map map = null;

        String contentText = null;
        try {
            contentText = HttpUtil.httpGetText(url, auth, timeout);
            if (contentText != null) {
                int supportIndex = contentText.indexOf("OK supporteptz=");
                int resolutionIndex = contentText.indexOf("OK profile"+streamid+"resolution=");
                int viewresIndex = contentText.indexOf("OK profile"+streamid+"viewres=");
                int endIndex = contentText.lastIndexOf("\n");
                if(supportIndex >=0 && resolutionIndex>=0 && viewresIndex>=0){
                    // These offsets also assume a one-character streamid: "OK supporteptz=" is 15
                    // characters, "OK profile1resolution=" is 22 and "OK profile1viewres=" is 19.
                    String support = contentText.substring(supportIndex+15, resolutionIndex-1);
                    String resolution = contentText.substring(resolutionIndex+22, viewresIndex-1);
                    String viewres = contentText.substring(viewresIndex+19,endIndex);
                    map = new HashMap();
                    map.put("support", support);
                    map.put("resolution", resolution);
                    map.put("viewer", viewres);
                }
            }
        } catch (Exception e) {
            Log.e("HttpUtil getEptzStatus", Log.getStackTraceString(e));
        }
        return map;
    }

    /**
     * The URL sets both resolution and view to the same value with videocodec=1. Success means the
     * reply contains "OK profile<streamid>resolution" anywhere; the value in that reply is not
     * checked.
     */
    public static boolean setResolution(Context context, String host, int port,
            String username, String password, String resolution, String streamid) {
        String url = UrlBuilder.buildProfileResolutionSetUrl(host, port, resolution, streamid);
        String result = null;
        try {
            String auth = username + ":" + password;
            result = HttpUtil.httpGetText(url, auth, 30000);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (result != null) {
            Log.e("result", result);
            int listIndex = result.indexOf("OK profile" + streamid
                    + "resolution");
            if (listIndex >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Succeeds only when the reply acknowledges all seven keys the URL sends: format, resolution,
     * view, rate, audiotype, audioinenable and videocodec.
     */
    public static boolean setProfileSettings(Context context, String host,
            int port, String username, String password, String format,
            String resolution, String view, String rate, String audiotype,
            boolean audioinenable, String streamid) {
        String url = UrlBuilder.buildProfileSettingsUrl(host, port, format,
                view, rate, audiotype, audioinenable, resolution, streamid);
        String result = null;
        try {
            String auth = username + ":" + password;
            result = HttpUtil.httpGetText(url, auth, 30000);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result != null) {
            Log.e("result", result);
            int formatIndex = result.indexOf("OK profile" + streamid + "format");
            int resolutionIndex = result.indexOf("OK profile" + streamid
                    + "resolution");
            int viewIndex = result.indexOf("OK profile" + streamid + "view");
            int rateIndex = result.indexOf("OK profile" + streamid + "rate");
            int audiotypeIndex = result.indexOf("OK audiotype");
            int audioinenableIndex = result.indexOf("OK audioinenable");
            int videocodecIndex = result.indexOf("OK videocodec");
            if (formatIndex >= 0 && resolutionIndex >= 0 && viewIndex >= 0
                    && rateIndex >= 0 && audiotypeIndex >= 0
                    && audioinenableIndex >= 0 && videocodecIndex >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the single digit after "OK videocodecready=" (19 characters); for example, a reply
     * "OK videocodecready=1\n" gives 1. A result of -1 means there was no reply or no marker. Only
     * one character is read, so a multi-digit value yields just its first digit.
     */
    public static int getVideoCodecReady(Context context, String host, int port,
            String username, String password) {

        String url = UrlBuilder.buildVideoCodecUrl(host, port);
        String result = null;
        try {
            String auth = username + ":" + password;
            result = HttpUtil.httpGetText(url, auth, 30000);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result != null) {
            Log.e("result", result);
            int readyindex = result.indexOf("OK videocodecready=");
            if (readyindex >= 0) {
                return Integer.parseInt(result.substring(
                        readyindex + 19, readyindex + 20));
            }
        }
        return -1;

    }

    /**
     * The map gets "list" from resolutionname, "value" from resolution and "viewer" from viewres.
     * It stays empty unless all three markers appear.
     */
    public static Map getResolutions(Context context, String host, int port,
            String username, String password, String streamid) {
        String url = UrlBuilder.buildProfileResolutionUrl(host, port, streamid);
        String result = null;
        try {
            String auth = username + ":" + password;
            result = HttpUtil.httpGetText(url, auth, 30000);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Map map = new HashMap();
        if (result != null) {
            Log.e("result", result);
            // For streamid "1", "OK profile1resolutionname=" is 26 characters, "OK
            // profile1resolution=" is 22 and "OK profile1viewres=" is 19, matching the offsets
            // below. A longer streamid would shift every cut.
            int listIndex = result.indexOf("OK profile" + streamid
                    + "resolutionname=");
            int resolutionIndex = result.indexOf("OK profile" + streamid
                    + "resolution=");
            int viewresIndex = result.indexOf("OK profile" + streamid
                    + "viewres=");
            int endIndex = result.lastIndexOf("\n");
            if (listIndex >= 0 && resolutionIndex >= 0 && viewresIndex >= 0) {
                String list = result.substring(listIndex + 26,
                        resolutionIndex - 1);
                String resolution = result.substring(resolutionIndex + 22,
                        viewresIndex - 1);
                String viewres = result.substring(viewresIndex + 19, endIndex);
                map.put("list", list);
                map.put("value", resolution);
                map.put("viewer", viewres);
            }
        }
        return map;

    }

    /**
     * The map gets "list" from "OK profile<id>ratename=" and "value" from "OK profile<id>rate=".
     * It stays empty unless both markers appear.
     */
    public static Map getRates(Context context, String host, int port,
            String username, String password, String streamid) {
        String url = UrlBuilder.buildProfileRateNameUrl(host, port, streamid);
        String result = null;
        try {
            String auth = username + ":" + password;
            result = HttpUtil.httpGetText(url, auth, 30000);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Map map = new HashMap();
        if (result != null) {
            Log.e("result", result);
            int listIndex = result
                    .indexOf("OK profile" + streamid + "ratename=");
            int rateIndex = result
                    .indexOf("OK profile" + streamid + "rate=");
            int endIndex = result.lastIndexOf("\n");
            if (listIndex >= 0 && rateIndex >= 0) {
                // With streamid "1" the two markers are 20 and 16 characters long, and "rate" ends
                // at the reply's last newline.
                String list = result.substring(listIndex + 20,
                        rateIndex - 1);
                String rate = result.substring(rateIndex + 16, endIndex);
                map.put("list", list);
                map.put("value", rate);
            }
        }
        return map;

    }

}
