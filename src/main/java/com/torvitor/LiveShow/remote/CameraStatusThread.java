package com.torvitor.LiveShow.remote;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.stream.HttpUtil;
import com.torvitor.LiveShow.stream.ImageSaver;
import com.torvitor.LiveShow.stream.UrlBuilder;

import java.io.IOException;
import java.util.Map;

import org.apache.http.ParseException;

/**
 * Polls the status, thumbnail and title of one camera
 *
 */
public class CameraStatusThread extends Thread {
	private CameraListTabActivity activity=null;
	/**
	 *  key: camera name + device id; value: [0] status text, [1] thumbnail,
	 *  [2] "Y" online / "N" offline, [3] camera title
	 */
	private Map results=null;
	/**
	 * polling timer interval
	 */
	private static final int TIMER_INTERVAL = 15000;

	private String networkInfo = null;

	private String userId = null;

	private String deviceId = null;

	private String auth = null;

	private ImageView thumbnail = null;
	private final String placeholder="00000000";
	private boolean stopped =false;
	private String keyPrefix=null;
	private String encryptedAuth=null;
	LiveShowDatabase cameraStore;
	protected CameraStatusThread(CameraListTabActivity activity, Map results,
			String networkInfo, String userId, String camName,
			String deviceID, String auth, String eAuth, ImageView thumbnail) {
		this.activity=activity;
		this.userId = userId;
		this.deviceId = deviceID;
		this.networkInfo = networkInfo;
		this.auth = auth;
		this.thumbnail = thumbnail;
		this.results= results;
		this.keyPrefix=camName;
		this.encryptedAuth=eAuth;
		cameraStore = new LiveShowDatabase(activity);
	}

	/**
	 * Fetch camera title from the camera
	 * @param hostField first "key=value" field of the status reply
	 * @param portField second "key=value" field of the status reply
	 * @return camera title, or null
	 */
	String fetchCameraTitle(String hostField, String portField)
	{
		// Keeps the text after the first '='. "cmd=abc" gives "abc". With no '=', indexOf is -1,
		// so the whole string is kept.
		hostField = hostField.substring(hostField.indexOf("=") + 1);
		portField = portField.substring(portField.indexOf("=") + 1);
		String url =null;
		String title = null;
		url = UrlBuilder.buildCameraTitleUrl(hostField, portField);

		try {
			//Let us send this request with a timeout.
			String result = null;
			result = HttpUtil.httpGetText(url, null, 15000) ;

			if (result != null  ) {
				// Same rule for the reply, with newlines dropped: "x=Garage\n" gives "Garage".
				title =  result.substring(result.indexOf("=") + 1);
				title = title.replace("\n", "");	
			}

		}  catch (ParseException e) {
			// On parse or I/O errors this returns null, and run() then skips the database update.
			e.printStackTrace();
		} catch (IOException e) {	 
			e.printStackTrace();
		}
		return title;
	}
	
	/**
	 * Update parameters should updated later 
	 * @param camName
	 * @param deviceID
	 * @param auth
	 * @param eAuth
	 */
	public void updateParams(String camName, String deviceID,
			String auth, String eAuth)
			{
		// keyPrefix and deviceId form the results key, so later results are stored under the new
		// values. networkInfo and userId are kept.
		this.keyPrefix= camName;
		this.deviceId = deviceID;
		this.auth  =auth;
		this.encryptedAuth = eAuth;
			}

	/**
	 * Stops the polling loop
	 */
	@Override
	public void finalize()
	{
		stopped=true;
	}

	/*
	 * @see java.lang.Runnable#run()
	 */

	@Override
	public void run() {
		Log.i("CameraListItemHandler", "Start run!");
		try {
			String url =null;
			String content=null;
			String host=null;
			String port=null;
			String group=null;
			// Polls once per TIMER_INTERVAL (15 s) until finalize sets stopped. Each pass fills a
			// new array before putting it, so readers never see a partly filled entry.
			while(! stopped ) {
				try
				{
					url= UrlBuilder.buildTestCamInfoUrl(deviceId, encryptedAuth, networkInfo);
					content = HttpUtil.httpGetText(url, null, 15000);
					Object[] status = new Object[4] ;
					if (content != null) {

						// The reply is comma-separated "key=value" fields. For "a=x", "b=y" the
						// address is "x:y". With fewer than two fields, or a field without '=',
						// indexing throws, the inner catch logs it, and nothing is stored for that
						// pass.
						if (content.indexOf("OK") >= 0) {
							String[] fields = content.split(",");
							host = fields[0];
							host = host.split("=")[1];
							port = fields[1];
							port = port.split("=")[1];
							url  = host +":" + port;
							if (fields.length > 2) {
								// Third field "TRUE" (any case) means local. Any other value is
								// appended to the Internet label. Without a third field the label
								// is plain Internet.
								if (fields[2].equalsIgnoreCase("TRUE")) {
								group = activity.getString(R.string.msgLocal);
								} else {
								group = activity.getString(R.string.msgInternet) + " " + fields[2];
								}
							} else {
								group = activity.getString(R.string.msgInternet);
							}

							url  = UrlBuilder.buildDeviceIdUrl(url);
							String result =  HttpUtil.httpGetText(url, null, 15000);
							// Online means only that the device-id request returned a non-null
							// reply.
							if ( result != null) {
								status[2]  = "Y";//online

								status[0] = activity.getString(R.string.cam_online) + "\n" + group;
							} else {
								status[0] = activity.getString(R.string.cam_offline) + "\n" + group;
								status[2]  = "N";//offline
							}

							url  = UrlBuilder.buildNowProfileUrl(host +":" + port);
							Bitmap bitmap = HttpUtil.httpGetBitmap(url, deviceId +":" + auth, 15000);
							// [1] is a scaled Bitmap or, when none came back, an Integer drawable
							// id.
							if (bitmap != null) {
								status[1]  = ImageSaver.scaleBitmap(bitmap, thumbnail.getWidth(), thumbnail.getHeight());
							} else {
								status[1]  = R.drawable.row_cam_icon;
							}
							// Raw fields 0 and 1 still carry their "key=" parts; fetchCameraTitle
							// strips them.
							status[3] = fetchCameraTitle(fields[0], fields[1]);
							if( status[3]!= null){
								cameraStore.updateCameraName(deviceId, status[3].toString());
							}
						} else {
							// A reply without "OK" is appended to the failure text. [1] and [3]
							// stay null.
							status[0]  = activity.getString(R.string.msgLivePlayServerReqFailNotify) + "  " + content;
							status[2]  = "N";//offline
						}
					} else {
						status[0]  = activity.getString(R.string.msgLivePlayServerReqFailNotify);
						status[2]  = "N";//offline
					}
					
					// The key uses the current keyPrefix and deviceId, which updateParams may have
					// changed.
					results.put(keyPrefix+deviceId, status);

					// After finalize, the loop ends only once this sleep finishes and the next
					// stop check runs.
					Thread.currentThread().sleep(TIMER_INTERVAL);
				}
				catch(Exception e)
				{
					Log.e("CameraListItemHandler",Log.getStackTraceString(e));
					// a failed pass waits as long as any other before the next poll
					Thread.sleep(TIMER_INTERVAL);
				}
			}
		} 	catch(Exception e)
		{
			Log.e("CameraListItemHandler",Log.getStackTraceString(e));
		}
		finally
		{
			Log.i("CameraListItemHandler", "End run!");
			try {
				finalize();
			} catch (Throwable e) {
			}
		}
	}

}
