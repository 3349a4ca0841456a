package com.torvitor.LiveShow.remote;

import android.widget.ListView;

import com.torvitor.LiveShow.stream.MobileInfo;

class NetworkInfoTask implements Runnable {
	
	final CameraListHandler cameraHandler;
	/**
	 * @param cameraHandler owning handler
	 */
	NetworkInfoTask(CameraListHandler cameraHandler) {
		this.cameraHandler = cameraHandler;
	}
	
	@Override
	public void run() {
		
		ListView list = cameraHandler.cameraList.getListView();
		list.postInvalidate();
		// The network info is fetched and rows updated only when the list shows at least one row. With
		// an empty list nothing happens.
		if(list.getChildCount() > 0) {
			cameraHandler.networkInfo = MobileInfo.getNetworkInfo();
			// Posted to the handler built on the main thread, so the row updates run there.
			cameraHandler.handler.post(cameraHandler.updateTask);
		}
	}
}
