/*
 * Background thread that checks one camera every 60 seconds. Each round stores a three-slot result
 * array in a shared map under the key ip:port. Heartbeat status 0 records the already-authorised
 * message and flag "Y", plus a snapshot scaled to the thumbnail's size when one is fetched.
 * Statuses 1 and 2 record the auth-error or offline message with "N", and any other status stores
 * an empty array. The loop ends only when finalize sets stopped.
 */
package com.torvitor.LiveShow.local;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.torvitor.LiveShow.AppUtils;
import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.stream.HttpUtil;
import com.torvitor.LiveShow.stream.ImageSaver;
import com.torvitor.LiveShow.stream.UrlBuilder;

import java.util.Map;

public class CameraStatusThread extends Thread{
	private String key = null;
	private boolean stopped = false;
	private BroadcastListTab listTab = null;
	private Map resultMap = null;
	private String deviceId = null;
	private String ip = null;
	private String port = null;
	private String password = null;
	private ImageView thumbnail = null;
	
	@Override
	public void finalize() {
		this.stopped = true;
	}
	
	protected CameraStatusThread(BroadcastListTab tab, Map resultMap, 
			ImageView image, String ip, String port, String did, String pwd){
		// The ip and port joined by a colon; this is both the map key and what buildNowProfileUrl
		// receives.
		key = ip + ":"+port;
		this.ip = ip;
		this.port = port;
		this.resultMap = resultMap;
		listTab = tab;
		deviceId = did;
		password = pwd;
		thumbnail = image;		
	}
	
	@Override
	public void run(){
		Log.i("BroadcastCameraListItemThread", "Start run!");
		try {
			while (!stopped) {
				try {
					// Slot 0 holds the message text, slot 1 the thumbnail bitmap or null, and slot
					// 2 the "Y"/"N" flag.
					Object[] result = new Object[3];
					int status = AppUtils.sendHeartbeat(ip, port, deviceId,
							password);
					switch (status) {
					case 0:
						result[0] = listTab
								.getString(R.string.msgBroadcastAlreadyAuth);
						result[2] = "Y";
						String url = UrlBuilder.buildNowProfileUrl(key);
						// Credentials are joined as id:password for the snapshot request.
						String credentials = deviceId + ":" + password;
						Bitmap bitmap = HttpUtil.httpGetBitmap(url, credentials, 10000);
						if (bitmap != null){
							bitmap = ImageSaver.scaleBitmap(bitmap,
									this.thumbnail.getWidth(),
									this.thumbnail.getHeight());
							result[1] = bitmap;
						}
						break;
					case 1:
						result[0] = listTab.getString(R.string.msgAuthErr);
						result[2] = "N";
						break;
					case 2:
						result[0] = listTab.getString(R.string.cam_offline);
						result[2] = "N";
						break;
					default:
						break;
					}
					// Written every round, replacing the previous array for this key.
					resultMap.put(key, result);
					Log.i("BroadcastCameraListItemThread", "sleep(60000)");
					Thread.currentThread().sleep(60 * 1000);
				} catch (Exception e) {
					Log.e("BroadcastCameraListItemThread",
							Log.getStackTraceString(e));
				}
			}
		} catch (Exception e) {
			Log.e("BroadcastCameraListItemThread",
					Log.getStackTraceString(e));
		} finally {
			Log.i("BroadcastCameraListItemThread", "End run!");
			try {
				// Calling finalize directly here only sets stopped.
				finalize();
			} catch (Throwable e) {
				Log.d("== LIVE SHOW DEBUG TAG ==", "Throwable e = " + e.toString());				
			}
		}
	}
}
