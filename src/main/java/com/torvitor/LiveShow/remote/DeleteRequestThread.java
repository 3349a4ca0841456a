/*
 * Sends the delete request for the current row's user and device ID up to three times, each with a
 * 30000 ms timeout. It stops at the first reply containing "OK". A null reply or an exception
 * moves on to the next try.
 */
package com.torvitor.LiveShow.remote;

import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.stream.HttpUtil;
import com.torvitor.LiveShow.stream.UrlBuilder;

class DeleteRequestThread extends Thread {
	final DeleteDeviceThread parent;
	DeleteRequestThread(DeleteDeviceThread parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		// The URL is built once, from whatever row is current when the thread starts.
		String deleteURI = UrlBuilder.buildDelCamUrl(parent.activity.getTextByViewId(R.id.camlist_UserID),
				parent.activity.getTextByViewId(R.id.camlist_DeviceID));
		for(int i=0;i<3;i++)
		{
			String contentStr=null;
			try {
				contentStr = HttpUtil.httpGetText(deleteURI, null, 30000);
				if (contentStr != null) {
					if (contentStr.indexOf("OK")>=0) {
						return;
					} 
				}
				
			}  catch (Exception e) {
			}
		}
		
	}
}
