/*
 * Handles a row checkbox click using the tag from BroadcastViewBinder, whose fields are name, id,
 * ip and port in that order. Checking opens the add dialog; unchecking removes the device and
 * reloads the list.
 */
package com.torvitor.LiveShow.local;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {
	final BroadcastViewBinder owner;

	CheckBoxClickListener(
			BroadcastViewBinder paramBroadcastViewBinder) {
		this.owner = paramBroadcastViewBinder;
	}

	public void onClick(View paramView) {
		String[] rowFields = ((String) ((CheckBox) paramView).getTag()).split(",");
		rowFields[1] = rowFields[1].trim();
		if (((CheckBox) paramView).isChecked()) {
			this.owner.owner.showAuthDialog(rowFields[0], rowFields[1],
					rowFields[2], rowFields[3]);
		} else {
			this.owner.owner.removeDevice(rowFields[1]);
			this.owner.owner.sendWhat(0);
		}
	}
}
