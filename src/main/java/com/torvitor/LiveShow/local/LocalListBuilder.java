/*
 * Builds the list data off the UI thread from the handler's camera rows. For each row it looks up
 * the stored device by the row's id. When a non-empty id is stored, it sends a heartbeat, so the
 * loop waits on one network check per such row. The finished list of maps goes to LocalListHandler
 * in a Bundle.
 */
package com.torvitor.LiveShow.local;

import android.os.Bundle;
import android.os.Message;

import com.torvitor.LiveShow.AppUtils;
import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.database.LiveShowDatabase;

import java.util.ArrayList;
import java.util.HashMap;

class LocalListBuilder implements Runnable {
	final BroadcastListHandler owner;

	LocalListBuilder(BroadcastListHandler paramBroadcastListHandler) {
		this.owner = paramBroadcastListHandler;
	}

	@Override
	public void run() {
		LiveShowDatabase db = new LiveShowDatabase(this.owner.activity);
		owner.localList = new ArrayList();
		Message localMessage = new Message();
		Bundle localBundle = new Bundle();
		for (int i = 0; i < owner.rows.length; i++) {
			HashMap map = new HashMap();

			String[] row = owner.rows[i];
			String[] dbinfo = db.getBroadcastFields(row[3]);
			// A null result means the device is not stored, so the row is shown unchecked (is_add
			// N) with the camera's own id; dbinfo[3] and dbinfo[4] are read as the stored id and
			// password.
			if (dbinfo != null) {
				// A stored device with an empty id still shows as added, with the setup message
				// and no credentials.
				if (dbinfo[3].length() > 0) {
					switch (AppUtils.sendHeartbeat(row[1], row[2],
							dbinfo[3], dbinfo[4])) {
					// Code 0 keeps the stored password, while 1 and 2 blank it but keep the id, so
					// the row stays checked. Any other code sets none of id, pwd, info and is_add.
					case 0:
						map.put("id", dbinfo[3]);
						map.put("pwd", dbinfo[4]);
						map.put("info", row[1] + "\n"
								+ owner.activity.getString(R.string.msgBroadcastAlreadyAuth));
						map.put("is_add", "Y");
						break;
					case 1:
						map.put("id", dbinfo[3]);
						map.put("pwd", "");
						map.put("info", row[1] + "\n"
								+ owner.activity.getString(R.string.msgAuthErr));
						map.put("is_add", "Y");
						break;
					case 2:
						map.put("id", dbinfo[3]);
						map.put("pwd", "");
						map.put("info", row[1] + "\n"
								+ owner.activity.getString(R.string.cam_offline));
						map.put("is_add", "Y");
						break;
					}
				}else {
                    map.put("id", "");
                    map.put("pwd", "");
                    map.put("info", row[1]
                            + "\n"
                            + owner.activity
                            .getString(R.string.msgBroadcastsetup));
                    map.put("is_add", "Y");
                }
			}else {
				map.put("id", row[3]);
                map.put("pwd", "");
                map.put("info", row[1] + "\n"
                        + owner.activity.getString(R.string.msgBroadcastsetup));
                map.put("is_add", "N");
			}
			map.put("name", row[0]);
			map.put("img", Integer.valueOf(R.drawable.row_cam_icon));
			map.put("ip", row[1]);
			map.put("port", row[2]);
			owner.localList.add(map);
		}
		// The list travels under the key localList, which LocalListHandler reads back.
		localBundle.putStringArrayList("localList",(ArrayList) owner.localList);
		localMessage.setData(localBundle);
		this.owner.listHandler.sendMessage(localMessage);
	}
}
