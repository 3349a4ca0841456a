/*
 * Keeps each visible camera row in step with a background status poll. For every row it either
 * starts a CameraStatusThread, keyed by camera name plus device ID, or copies that thread's latest
 * stored result into the row. The handler's threads and results maps are shared with those
 * threads: the threads write results and this runnable reads them. NetworkInfoTask posts it after
 * setting networkInfo. If networkInfo is null, every row shows the network failure and all running
 * threads are stopped.
 */
package com.torvitor.LiveShow.remote;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvitor.LiveShow.R;

/**
 * Updates camera list UI
 */
class CameraItemUpdater implements Runnable {
	final CameraListHandler cameraHandler;

	/**
	 * @param cameraHandler owning handler
	 */
	CameraItemUpdater(CameraListHandler cameraHandler) {
		this.cameraHandler = cameraHandler;
	}

	@Override
	public void run() {
		ListView list = cameraHandler.cameraList.getListView();
		// Only the attached child views are walked, so rows scrolled out of sight get no thread
		// and no update.
		for(int i = 0; i < list.getChildCount(); i++) {
			View listItem  = list.getChildAt(i);

			TextView camName = (TextView)listItem.findViewById(R.id.camName);
			TextView userID = (TextView)listItem.findViewById(R.id.camlist_UserID);
			TextView deviceID = (TextView)listItem.findViewById(R.id.camlist_DeviceID);
			TextView auth = (TextView)listItem.findViewById(R.id.camlist_Auth);
			TextView eAuth = (TextView)listItem.findViewById(R.id.camlist_eAuth);
			TextView infoView = (TextView)listItem.findViewById(R.id.info);
			TextView network = (TextView)listItem.findViewById(R.id.network);
			ImageView imgView = (ImageView)listItem.findViewById(R.id.img);
			String camNameText = camName.getText().toString();
			String userIdText = userID.getText().toString();
			String deviceIdText = deviceID.getText().toString();
			String authText = auth.getText().toString();
			String eAuthText = eAuth.getText().toString();
			// Each pass first resets the row to "connecting" in white. A row whose thread has not
			// yet stored a result keeps that text.
			infoView.setText(R.string.msgConnecting);
			infoView.setTextColor(Color.WHITE);
			listItem.postInvalidate();
			// With no network info every row shows the network failure, and all status threads
			// are stopped.
			if(cameraHandler.networkInfo == null)
			{
				infoView.setText(R.string.network_fail);
				imgView.setImageResource(R.drawable.row_cam_icon);
				network.setText("N");
				infoView.setTextColor(Color.RED);
				listItem.postInvalidate();
				cameraHandler.stopAllThreads();
			}
			else
			{
				// The key is the plain concatenation, so name "Door" and device "A1" give
				// "DoorA1". The same key is used for results.
				Object obj = cameraHandler.threads.get(camNameText+deviceIdText);
				if(obj==null)
				{
					CameraStatusThread cameraItemThread=null;
					cameraItemThread = new CameraStatusThread(cameraHandler.activity,
							cameraHandler.results,cameraHandler.networkInfo,
							userIdText,camNameText,deviceIdText,authText,eAuthText,imgView);
					cameraItemThread.start();
					cameraHandler.threads.put(camNameText+deviceIdText, cameraItemThread);
				}
				else
				{
					//Already started, just update params
					((CameraStatusThread)obj).updateParams(camNameText,deviceIdText,authText,eAuthText);
					// This stays null until the thread's first poll finishes storing a result.
					Object[] result = (Object[]) cameraHandler.results.get(camNameText+deviceIdText);
					if (result != null) {
						infoView.setText((String)result[0]);
						if(((String)result[2]).equalsIgnoreCase("Y")) {
							infoView.setTextColor(Color.GREEN);
							try
							{

								// When no bitmap was fetched, the thread stores an Integer
								// drawable id here instead. The cast then throws and the catch
								// shows the default icon.
								Bitmap icon = (Bitmap)result[1];
								imgView.setImageBitmap(icon);
							}
							catch(Exception e)
							{
								imgView.setImageResource(R.drawable.row_cam_icon);
							}

						}
						else {
							infoView.setTextColor(Color.RED);
							imgView.setImageResource(R.drawable.row_cam_icon);
						}
						// The title is null when its lookup failed, so the row keeps its old name.
						if (result[3] != null ) {
							camName.setText(result[3].toString());
						}
					}
				}
			}
		}
	}
}
