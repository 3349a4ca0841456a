/*
 * Handles the edit button on a list row. onClick finds the row's position, builds a view for it
 * from the adapter, and stores that view and the button as the activity's current item. It then
 * shows the action menu, whose choices go to EditItemDialogListener. That listener calls
 * showDeleteConfirm, which reads the camera name from the same current item.
 */
package com.torvitor.LiveShow.remote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.torvitor.LiveShow.R;

/**
 * 
 * Listener for Edit and del button click
 */
public class EditItemClickListener implements View.OnClickListener {
	CameraListTabActivity activity = null;
	CameraListManager   cameraList = null;

	protected EditItemClickListener(CameraListTabActivity activity,
			CameraListManager cameraList) {
		this.activity = activity;
		this.cameraList = cameraList;
	}
	/**
	 * Shows delete confirmation dialog
	 */
	public void showDeleteConfirm()
	{
		AlertDialog.Builder ecamera = null;
		// The dialogs use the parent activity as their context, not this tab activity.
		ecamera = new AlertDialog.Builder(activity.getParent());
		ecamera.setMessage(activity.getString(R.string.msgDelConfirm1) 
				+" " +activity.getTextByViewId(R.id.camName)+" ?");
		ecamera.setCancelable(false);
		// The Yes label is on the negative button and runs the delete. No is on the positive
		// button and only dismisses.
		ecamera.setNegativeButton(R.string.btnYes, new DeleteConfirmListener(this));
		ecamera.setPositiveButton(R.string.btnNo, new DismissClickListener(this));
		ecamera.create().show();
	}
	/**
	 * Show edit menu list
	 * @param view
	 */
	public void showEditMenu(View view)
	{
		AlertDialog.Builder dialog;
		dialog = new AlertDialog.Builder(activity.getParent());

		dialog.setTitle(R.string.btnConfig);
		DialogInterface.OnClickListener listener = new EditItemDialogListener(this,view);
		dialog.setItems(R.array.action, listener);
		// The same listener gets Cancel. Its which value is the negative neutral-button constant,
		// so it falls to the default case.
		dialog.setNeutralButton(R.string.cancel,listener);

		dialog.show();
	}
	
	/** {@inheritDoc} */

	@Override
	public void onClick(View v) {
		try
		{
			Log.i("EditLivePlay", "Start EditLivePlay");
			//This updates current selected view
			View item = cameraList.getListView().getAdapter().getView(
					cameraList.getListView().getPositionForView(v), null, null);
			activity.setCurrentListItem(item);
			activity.setCurrentListItemBtnView(v);
			showEditMenu(item);
		}
		catch(Exception e)
		{
			Log.e("EditLivePlay",Log.getStackTraceString(e));
		}
		finally
		{
			Log.i("EditLivePlay", "Start EditLivePlay");
		}
	}
}
