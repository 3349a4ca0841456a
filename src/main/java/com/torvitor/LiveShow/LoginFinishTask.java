/*
 * Closes the login activity when it runs. LoginInitTask posts it with a 2 second delay.
 */
package com.torvitor.LiveShow;

class LoginFinishTask
	implements Runnable
{

	final LoginActivity activity;

	public void run()
	{
		activity.finish();
	}

	LoginFinishTask(LoginActivity loginactivity)
	{
		activity = loginactivity;
	}
}
