/*
 * Dispatches the choice made in the edit menu. Item 0 starts playback on a new thread through
 * MenuPlayLauncher. Item 1 opens ActivityConfig with the current row's fields. Item 2 shows a
 * dialog to edit the name, device ID and auth. Item 3 asks to confirm deletion. Any other value,
 * such as the Cancel button, does nothing. The menu dialog is dismissed in every case.
 */
package com.torvitor.LiveShow.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvitor.LiveShow.ActivityConfig;
import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.play.PlayInfo;

class EditItemDialogListener implements DialogInterface.OnClickListener {
	private final View view;
	final EditItemClickListener parent;
	/**
	 * 
	 * @param clickListener outer edit button click listener
	 * @param view selected list item view
	 */
	EditItemDialogListener(EditItemClickListener clickListener,View view) {
		this.parent=clickListener;
		this.view= view;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// For item taps, which is the position in the R.array.action list set on the menu.
		switch (which) {
	    case 3:
	    	parent.showDeleteConfirm();
	        break;
		case 0:
			new Thread(new MenuPlayLauncher(this)).start();
			break;
		case 1:
	        Intent intent = new Intent(parent.activity.getCurrentListItem().getContext(), ActivityConfig.class);
	        PlayInfo playInfo = new PlayInfo();
	        
			playInfo.userId = parent.activity.getTextByViewId(R.id.camlist_UserID);
			playInfo.auth = parent.activity.getTextByViewId(R.id.camlist_Auth);
			playInfo.eAuth = parent.activity.getTextByViewId(R.id.camlist_eAuth);
			playInfo.deviceId = parent.activity.getTextByViewId(R.id.camlist_DeviceID);
			playInfo.title = parent.activity.getTextByViewId(R.id.camName);
			
			intent.putExtra("PlayInfo", playInfo);

			// Request code 110, the same one the play launcher uses.
			parent.activity.startActivityForResult(intent, 110);
	        break;
	    case 2:
	    	// These fields are read from the view given to the constructor, which is the row that
	    	// onClick built and also set as the current item.
	    	final TextView txtCam = (TextView) view.findViewById(R.id.camlist_DeviceID);
			final TextView serialV = (TextView) view.findViewById(R.id.sid);
			final TextView camName = (TextView) view.findViewById(R.id.camName);
			final TextView auth = (TextView) view.findViewById(R.id.camlist_Auth);
			final TextView eAuth = (TextView) view.findViewById(R.id.camlist_eAuth);

			LayoutInflater  inflater = (LayoutInflater) parent.activity.getApplicationContext().
					getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View editView = inflater.inflate(R.layout.camera_item_auth, null);

			final EditText name=(EditText)editView.findViewById(R.id.camera_name);
			final EditText deviceid=(EditText)editView.findViewById(R.id.device_id);
			// Only name and device ID are prefilled below; the auth field starts empty.
			final EditText Auth=(EditText)editView.findViewById(R.id.Auth);

			name.setText(camName.getText());
			deviceid.setText(txtCam.getText());

			AlertDialog.Builder ecamera = null;
			ecamera = new AlertDialog.Builder(parent.activity.getParent());
			ecamera.setCancelable(false);
			ecamera.setView(editView);
			// The entered name, device ID and auth fields go to CameraEditClickListener, together
			// with the row's sid view.
			ecamera.setNegativeButton(R.string.btnYes,new CameraEditClickListener(this,name,deviceid,Auth,serialV));
			ecamera.setPositiveButton(R.string.btnNo, new NoOpClickListener(this));
			AlertDialog editDialog = ecamera.create();
			editDialog.setTitle(R.string.msgAuthConfirm);
			editDialog.show();
	        break;

	    default:
	        break;
	    }
		dialog.dismiss();

	}

}
