/*
 * On dialog confirm, saves a trimmed phone number to AppUtils, the database and the visible label.
 * Empty input only shows a prompt toast.
 */
package com.torvitor.LiveShow;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class PhoneSaveListener
	implements android.content.DialogInterface.OnClickListener
{

	final InfoActivity activity;
	private final EditText editText;

	public void onClick(DialogInterface dialog, int which)
	{
		String s = editText.getText().toString().trim();
		// For example, "  " trims to length 0 and leaves all three stores unchanged.
		if(s.length() > 0)
		{
			AppUtils.phoneNumber = s;
			activity.settings.setMobileToken(s);
			activity.phoneView.setText(s);
		} else
		{
			s = activity.getString(R.string.txtPhoneNoMsg);
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
		}
	}

	PhoneSaveListener(InfoActivity activity, EditText edittext)
	{
		this.activity = activity;
		editText = edittext;
	}
}
