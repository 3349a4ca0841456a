/*
 * Runs one pass on the UI thread over the adapter's rows that have a non-empty id. For each row it
 * finds the visible child whose ip text equals the row's ip. On the first pass for a "host:port"
 * key it starts a CameraStatusThread with the row's id and pwd, and records it in owner.fetchers.
 * On later passes it paints that key's infoCache entry into the child's info text and image.
 * Nothing here posts the task again.
 */
package com.torvitor.LiveShow.local;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torvitor.LiveShow.R;

import java.util.HashMap;

class CameraStatusRefresher implements Runnable {
	  final BroadcastTabHandler owner;

	 CameraStatusRefresher(BroadcastTabHandler owner)
	  {
	    this.owner = owner;
	  }

	  public void run()
	  {
	    // With no visible children there is no view to paint, so the pass ends before reading the
	    // adapter.
	    if (owner.listView.getChildCount() == 0) {
	      return;
	    }

	    SimpleAdapter adapter = (SimpleAdapter)owner.listView.getAdapter();
	    for (int j = 0; j < adapter.getCount(); j++) {
	      HashMap itemMap = (HashMap)adapter.getItem(j);

	      String idValue = itemMap.get("id").toString();
	      // Rows without an id (not yet set up) get no fetcher and no status.
	      if (idValue.length() > 0) {
	        String host = itemMap.get("ip").toString();
	        String port = itemMap.get("port").toString();
	        String cacheKey = host + ":" + port;

	        TextView addressLabel = null;
	        ImageView profileImage = null;
	        // Only on-screen rows have child views, so a row scrolled off screen leaves
	        // profileImage null and is skipped this pass. Matching is by ip text alone, so rows
	        // sharing an ip paint the first matching child.
	        for (int k = 0; k < owner.listView.getChildCount(); k++) {
	          View itemView = owner.listView.getChildAt(k);
	          TextView text = (TextView)itemView.findViewById(R.id.ip);

	          if (text.getText().toString().equals(host)) {
	            addressLabel = (TextView)itemView.findViewById(R.id.info);
	            profileImage = (ImageView)itemView.findViewById(R.id.img);
	            break;
	          }
	        }

	        if (profileImage != null)
	        {
	          // The pass that starts a fetcher paints nothing for that row; its result shows on a
	          // later pass.
	          if (owner.fetchers.get(cacheKey) == null) {
	            String username = itemMap.get("pwd").toString();
	            CameraStatusThread fetcher = new CameraStatusThread(
	              owner.listTab, owner.infoCache, profileImage, host, port, idValue, username);
	            fetcher.start();

	            owner.fetchers.put(cacheKey, fetcher);
	          }
	          else {
	            // Flag cachedInfo[2], compared case-insensitively: "Y" shows text [0] in green
	            // with Bitmap [1], and "N" shows it in red with the default icon. Any other value
	            // shows it in yellow with the default icon. Example: {"ok", bmp, "y"} displays
	            // "host\nok" in green with bmp.
	            owner.cachedInfo = ((Object[])owner.infoCache.get(cacheKey));

	            // The entry is null until the fetcher stores one, and the row is left as it is
	            // until then.
	            if (owner.cachedInfo != null)
	              if (((String)owner.cachedInfo[2]).equalsIgnoreCase("Y")) {
	                addressLabel.setText(host + "\n" + owner.cachedInfo[0]);
	                addressLabel.setTextColor(Color.GREEN);
	                profileImage.setImageBitmap((Bitmap)owner.cachedInfo[1]);
	              }
	              else if (((String)owner.cachedInfo[2]).equalsIgnoreCase("N")) {
	                addressLabel.setText(host + "\n" + owner.cachedInfo[0]);
	                addressLabel.setTextColor(Color.RED);
	                profileImage.setImageResource(R.drawable.row_cam_icon);
	              }
	              else {
	                addressLabel.setText(host + "\n" + owner.cachedInfo[0]);
	                addressLabel.setTextColor(Color.YELLOW);
	                profileImage.setImageResource(R.drawable.row_cam_icon);
	              }
	          }
	        }
	      }
	    }
	  }
}
