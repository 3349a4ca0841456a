/*
 * Receives the built list from LocalListBuilder and stores it back on BroadcastListHandler. Only
 * when the list is non-empty does it bind the list to the list view and call the activity's
 * showEmptyList.
 */
package com.torvitor.LiveShow.local;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class LocalListHandler extends Handler {
	final BroadcastListHandler owner;

	LocalListHandler(BroadcastListHandler paramBroadcastListHandler) {
		this.owner = paramBroadcastListHandler;
	}

	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		Bundle localBundle = paramMessage.getData();
		this.owner.localList = localBundle.getStringArrayList("localList");
		if ((this.owner.localList != null)
				&& (this.owner.localList.size() > 0)) {
			this.owner.bindList(this.owner.listView, this.owner.localList);
			this.owner.activity.showEmptyList();
		}
	}
}
