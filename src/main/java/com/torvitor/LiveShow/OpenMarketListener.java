/*
 * Dialog button handler that opens the url_market string resource with an ACTION_VIEW intent, so
 * the system picks which app handles that link.
 */
package com.torvitor.LiveShow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenMarketListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	
	OpenMarketListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.url_market))));
	}

}
