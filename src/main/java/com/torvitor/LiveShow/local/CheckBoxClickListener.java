package com.torvitor.LiveShow.local;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {
	final BroadcastViewBinder owner;

	CheckBoxClickListener(
			BroadcastViewBinder paramBroadcastViewBinder) {
		this.owner = paramBroadcastViewBinder;
	}

	/**
	 * split drops the trailing comma and yields name, id, ip and port. An empty port leaves only
	 * three fields.
	 */
	public void onClick(View paramView) {
		String[] arrayOfString = ((String) ((CheckBox) paramView).getTag()).split(",");
		arrayOfString[1] = arrayOfString[1].trim();
		if (((CheckBox) paramView).isChecked()) {
			this.owner.owner.showAuthDialog(arrayOfString[0], arrayOfString[1],
					arrayOfString[2], arrayOfString[3]);
		} else {
			// Unchecking deletes without asking and then rebuilds the list.
			this.owner.owner.removeDevice(arrayOfString[1]);
			this.owner.owner.sendWhat(0);
		}
	}
}
