/*
 * Checks a camera edit dialog and, when all three fields are filled, saves the change to the local
 * database and updates the matching row of the camera list in place, so the screen shows it
 * without a reload. The fields are checked in the order name, device ID, then password. The first
 * empty one gets a toast and the focus, and nothing is saved.
 */
package com.torvitor.LiveShow.remote;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torvitor.LiveShow.AppUtils;
import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.database.LiveShowDatabase;

import java.util.HashMap;

class CameraEditClickListener implements DialogInterface.OnClickListener {
	final EditItemDialogListener owner;
	private final EditText nameEdit;
	private final EditText deviceIdEdit;
	private final EditText pwdEdit;
	/**
	 * Shows the edited camera's sid. Its text is the key for both the database update and the
	 * search for the list row.
	 */
	private final TextView noView;

	CameraEditClickListener(EditItemDialogListener editItemDialogListener, EditText nameEdit,
			EditText deviceIdEdit, EditText pwdEdit, TextView noView) {
		owner = editItemDialogListener;
		this.nameEdit = nameEdit;
		this.deviceIdEdit = deviceIdEdit;
		this.pwdEdit = pwdEdit;
		this.noView = noView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String camName = nameEdit.getText().toString();
		String camDeviceId = deviceIdEdit.getText().toString();
		String pwd = pwdEdit.getText().toString();
		if (camName.equals("")) {
			CameraListTabActivity.showToastWithDuration(owner.parent.activity,
					owner.parent.activity.getString(R.string.msgInputCamName), Toast.LENGTH_LONG);
			nameEdit.requestFocus();
		} else if (camDeviceId.equals("")) {
			CameraListTabActivity.showToastWithDuration(owner.parent.activity,
					owner.parent.activity.getString(R.string.msgInputDevideId), Toast.LENGTH_LONG);
			deviceIdEdit.requestFocus();
		} else {
			LiveShowDatabase store = new LiveShowDatabase(owner.parent.activity);
			// The password is checked last. With name "Door", device "A1" and an empty password,
			// control falls through to the password toast below, and neither the database nor the
			// list changes.
			if (!pwd.equals("")) {
				// Update local db.
				store.updateCamera(noView.getText().toString(), camName, camDeviceId, pwd);
				// Update view
				SimpleAdapter adapter = (SimpleAdapter) owner.parent.cameraList.getListView().getAdapter();
				for (int i = 0; i < adapter.getCount(); i++) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> item = (HashMap<String, Object>) adapter.getItem(i);
					String noStr = item.get("sid").toString();
					// The row whose "sid" text equals the edited sid gets its four fields
					// replaced, including the md5 of the new password, and the adapter redraws. If
					// no row matches, only the database is changed.
					if (noStr.equals(noView.getText().toString())) {
						item.put("camName", camName);
						item.put("camlist_DeviceID", camDeviceId);
						item.put("camlist_Auth", pwd);
						item.put("camlist_eAuth", AppUtils.md5(pwd));
						adapter.notifyDataSetChanged();
						return;
					}
				}
				return;
			}
			CameraListTabActivity.showToastWithDuration(owner.parent.activity,
					owner.parent.activity.getString(R.string.msgInputPwd), Toast.LENGTH_LONG);
			pwdEdit.requestFocus();
		}
	}
}
