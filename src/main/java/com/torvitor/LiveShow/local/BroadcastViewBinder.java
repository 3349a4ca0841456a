/*
 * Row binder that also builds, for each row, a comma-joined string of selected column values and
 * sets it as the tag of the row's checkbox. It keeps its counter in the handler's columnIndex and
 * ids between calls, so it depends on SimpleAdapter calling it once per column in the key order
 * set in bindList.
 */
package com.torvitor.LiveShow.local;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

class BroadcastViewBinder implements SimpleAdapter.ViewBinder {
	final BroadcastListHandler owner;

	BroadcastViewBinder(BroadcastListHandler paramBroadcastListHandler) {
		this.owner = paramBroadcastListHandler;
	}

	public boolean setViewValue(View paramView, Object paramObject,
			String paramString) {
		boolean result = false;
		if (this.owner.columnIndex == 7) {
			this.owner.ids = "";
			this.owner.columnIndex = -1;
		}
		this.owner.columnIndex += 1;
		// Collects the row's name, id, ip and port into the checkbox tag
		if ((this.owner.columnIndex == 0) || (this.owner.columnIndex == 3) || (this.owner.columnIndex == 5)
                || (this.owner.columnIndex == 6))
            this.owner.ids = (this.owner.ids + (String) paramObject + ",");
        if (((paramView instanceof ImageView))
                && ((paramObject instanceof Bitmap))) {
            result = true;
            ((ImageView) paramView).setImageBitmap((Bitmap) paramObject);
        } else if ((paramView instanceof CheckBox)) {
            result = true;
            CheckBox localCheckBox = (CheckBox) paramView;
            localCheckBox.setText("");
            // Any value other than Y, including N, leaves the box unchecked.
            if (((String) paramObject).equalsIgnoreCase("Y"))
                localCheckBox.setChecked(true);
            else
                localCheckBox.setChecked(false);
            localCheckBox.setTag(this.owner.ids);
            localCheckBox.setOnClickListener(new CheckBoxClickListener(this));
        }
        // Returning false leaves text views to SimpleAdapter's default binding.
        return result;
    }
}
