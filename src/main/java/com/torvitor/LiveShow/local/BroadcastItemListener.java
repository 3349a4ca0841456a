/*
 * Drives the per-row menu of the broadcast list. A click opens a menu dialog built from the row's
 * views and map. The menu choices lead either to an auth dialog or to a heartbeat check that opens
 * the config screen. The helper listeners and runnables share state through this object's package
 * fields, which hold the last dialog, address, name and credentials, and each new flow overwrites
 * them.
 */
package com.torvitor.LiveShow.local;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvitor.LiveShow.R;

import java.util.Map;

public class BroadcastItemListener implements View.OnClickListener {
	BroadcastListTab tab = null;
	EditText txtDeviceId = null;
	EditText txtAuth = null;
	/**
	 * Written by AuthClickListener from the dialog text and read by AuthRunnable and
	 * AuthResultUpdater; a failed check resets both deviceId and pwd to null.
	 */
	String deviceId = null;
	String pwd = "";
	boolean addMode;
	TextView idView;
	TextView pwdView;
	Map item;
	String cameraName;
	String ip;
	String port;
	/**
	 * Hold the values handed to startAuth or set by the menu. ConfigLauncher passes them to the
	 * config screen, and showAuthDialog prefills the id field from id.
	 */
	String id;
	String password;
	DialogInterface dialog;
	private ListView listView = null;
	Runnable authResultTask = new AuthResultUpdater(this);
	/**
	 * Heartbeat code shared between the worker runnables and the two result tasks; only 0, 1 and 2
	 * are acted on.
	 */
	int authResult = 0;
	/**
	 * Built with no looper argument, so it posts to the looper of the thread that creates this
	 * listener.
	 */
	Handler handler = new Handler();
	Runnable configTask = new ConfigLauncher(this);

	public BroadcastItemListener(BroadcastListTab tab, ListView listView) {
		this.tab = tab;
		this.listView = listView;
	}

	/**
	 * Stores the arguments for ConfigLauncher, then starts the heartbeat. For codes 0 to 2, the
	 * dialog passed in is dismissed later by ConfigLauncher.
	 */
	void startAuth(String cameraName, String ip, String port, String deviceId,
			String password, DialogInterface dialog) {
		this.cameraName = cameraName;
		this.ip = ip;
		this.port = port;
		this.id = deviceId;
		this.password = password;
		this.dialog = dialog;
		new Thread(new AuthCheckRunnable(this, ip, port, deviceId, password))
				.start();
	}

	/**
	 * The device id field is prefilled from this.id, not from idView, and is locked unless the row
	 * has no id yet (add mode, editPwd true), where it must be typed in. btnYes sits
	 * in the negative slot and does the work, while btnNo in the positive slot does nothing.
	 */
	void showAuthDialog(boolean editPwd, String ip, String port,
			TextView idView, TextView pwdView, Map item, String cameraName) {
		LayoutInflater inflater = (LayoutInflater) this.tab
				.getApplicationContext().getSystemService("layout_inflater");
		View localView = inflater.inflate(R.layout.broadcast_item_auth, null);
		this.txtDeviceId = ((EditText) localView.findViewById(R.id.DeviceId));
		this.txtAuth = ((EditText) localView.findViewById(R.id.Auth));
		this.txtDeviceId.setText(this.id);
		this.txtDeviceId.setEnabled(editPwd);
		this.txtDeviceId.setFocusable(editPwd);
		AlertDialog.Builder builder = new AlertDialog.Builder(this.tab
				.getParent());
		builder.setCancelable(false);
		builder.setView(localView);
		builder.setNegativeButton(R.string.btnYes, new AuthClickListener(this,
				editPwd, idView, pwdView, item, ip, port));
		builder.setPositiveButton(R.string.btnNo, new AuthCancelListener(this));
		AlertDialog dialog = builder.create();
		dialog.setTitle(R.string.msgAuthConfirm);
		dialog.show();
	}

	public void onClick(View currentItem) {
		try {
			Log.i("BroadcastItemListener", "Start onLongClick"
					+ this.listView.getChildCount());
			// Asks the adapter for a new view of the clicked position, with no view to reuse, and
			// the text views read below come from that view.
			View itemView = this.listView.getAdapter().getView(this.listView.getPositionForView(currentItem), null, null);
			// SimpleAdapter returns the map it holds, so later puts on this map change the list
			// data itself.
			Map item = (Map) this.listView.getAdapter().getItem(this.listView.getPositionForView(currentItem));
			// Stored on the tab; ConfigLauncher later takes the Context for its Intent from this
			// view.
			this.tab.setCurrentListItem(itemView);
			TextView nameView = (TextView) itemView.findViewById(R.id.name);
			TextView idView = (TextView) itemView.findViewById(R.id.id);
			TextView pwdView = (TextView) itemView.findViewById(R.id.pwd);
			TextView ipView = (TextView) itemView.findViewById(R.id.ip);
			TextView portView = (TextView) itemView.findViewById(R.id.port);
			TextView infoView = (TextView) itemView.findViewById(R.id.info);
			
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.tab.getParent());
			localBuilder.setTitle(R.string.btnConfig);
			ItemMenuClickListener listener = new ItemMenuClickListener(this,
					idView, ipView, portView, nameView, pwdView, item);
			localBuilder.setItems(R.array.broadcast_ipcamera,listener);
			localBuilder.setNeutralButton(R.string.cancel,listener);
			localBuilder.show();
		} catch (Exception e) {
			Log.e("BroadcastItemListener", Log.getStackTraceString(e));
		} finally {
			Log.i("BroadcastItemListener", "End onLongClick");
		}
	}
	
}
