/*
 * Handles the row menu and its Cancel button. Index 0 asks for credentials when the row has no
 * device id, and otherwise goes straight to the heartbeat check and the config screen. Index 1
 * opens the auth dialog with the id prefilled and locked. Index 2 asks to confirm deletion. Before
 * an auth dialog opens, the dialog, address and name are saved into the shared
 * BroadcastItemListener so that later steps can read them.
 */
package com.torvitor.LiveShow.local;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.torvitor.LiveShow.R;

import java.util.Map;

class ItemMenuClickListener implements DialogInterface.OnClickListener {
	final BroadcastItemListener owner;
	private final TextView deviceIdView;
	private final TextView ipView;
	private final TextView portView;
	private final TextView nameView;
	private final TextView pwdView;
	private final Map item;

	ItemMenuClickListener(BroadcastItemListener paramBroadcastItemListener,
			TextView paramTextView1, TextView paramTextView2,
			TextView paramTextView3, TextView paramTextView4, TextView paramTextView5,
			Map paramMap) {
		this.owner = paramBroadcastItemListener;
		this.deviceIdView = paramTextView1;
		this.ipView = paramTextView2;
		this.portView = paramTextView3;
		this.nameView = paramTextView4;
		this.pwdView = paramTextView5;
		this.item = paramMap;
	}

	/**
	 * which is the menu index, or the negative neutral-button constant for Cancel, which matches
	 * no case.
	 */
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// An empty id opens the dialog in add mode with an editable id; after a successful
			// check, AuthResultUpdater goes on into startAuth using the values saved here.
			if (this.deviceIdView.getText().toString().length() == 0) {
				this.owner.dialog = dialog;
				this.owner.ip = this.ipView.getText().toString();
				this.owner.port = portView.getText().toString();
				this.owner.cameraName = nameView.getText().toString();
				this.owner.showAuthDialog(
						true,
						this.ipView.getText().toString(),
						portView.getText()
								.toString(), this.deviceIdView,
						this.pwdView, this.item, this.nameView
								.getText().toString());
			} else {
                this.owner.startAuth(this.nameView
                        .getText()
                        .toString(), this.ipView
                        .getText()
                        .toString(), this.portView
                        .getText().toString(), this.deviceIdView
                        .getText().toString(), this.pwdView
                        .getText().toString(), dialog);
            }
			break;
		case 1:
			this.owner.dialog = dialog;
			this.owner.ip = this.ipView.getText().toString();
			this.owner.port = this.portView.getText().toString();
			this.owner.cameraName = this.nameView.getText().toString();
			// Set so that showAuthDialog prefills the locked id field with this row's id.
			this.owner.id = this.deviceIdView.getText().toString();
			this.owner.showAuthDialog(false, this.ipView.getText().toString(),
					this.portView.getText().toString(), this.deviceIdView,
					this.pwdView, this.item, this.nameView.getText().toString());
			break;
		case 2:
			AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.tab.getParent());
			builder.setMessage(this.owner.tab.getString(R.string.msgDelConfirm1)
					+ " " + nameView.getText().toString() + " ?")
					.setCancelable(false);
            builder.setNegativeButton(R.string.btnYes,
					new DeleteConfirmListener(this));
            builder.setPositiveButton(R.string.btnNo,
					new DeleteCancelListener(this));
            AlertDialog delDialog = builder.create();
			delDialog.show();
			break;
		}
		// Closes the menu for every choice; the auth and delete dialogs are separate windows and
		// stay open.
		dialog.dismiss();
	}
}
