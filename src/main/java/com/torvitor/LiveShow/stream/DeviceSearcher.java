/*
 * Searches the local network for devices over UDP. run() binds a broadcast socket with address
 * reuse on port 8992 of all interfaces and starts a BroadcastSender; if the socket is bound, it
 * also starts a BroadcastReceiver. Both workers use this object's socket, flags and static result
 * list. getDevices returns null until the sender sets searchDone, and after that the collected
 * records. stopSearch sets the flag both workers loop on and closes the socket, and status toasts
 * go through the static handler.
 */
package com.torvitor.LiveShow.stream;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.local.BroadcostActivity;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class DeviceSearcher extends Thread {
	private final String localAddress = "0.0.0.0";
	// where the search query goes; a run on one machine points it at a loopback address
	public static String broadcastAddress = "255.255.255.255";
    final int port = 8992;
    byte[] receiveBuffer = new byte[88];
    boolean stopped = false;
    DatagramSocket socket = null;
    private Context context = null;
    private LiveShowDatabase settings;
    int retryCount = 3;
    boolean showToast;
    boolean searchDone = false;
    
    public DeviceSearcher (Context ctx, boolean showToast) {
    	this.showToast = showToast;
    	context = ctx;
    	settings = new LiveShowDatabase(ctx);
    	// The stored frequency is parsed as an integer, so a non-numeric value throws here.
    	retryCount = Integer.valueOf(settings.getBroadcastFrequency());
    }
    /**
     * Static, so every searcher shares it; startSending clears it at the start of each round.
     */
    final static List foundDevices = new ArrayList ();
    /**
     * Created when the class initializes, bound to that thread's looper, so toasts run on that
     * thread.
     */
    private static Handler uiHandler = new Handler();
    public static void postToast (final Context ctx, int messageString, int duration) {
        uiHandler.post(new ToastRunnable(ctx, messageString, duration));
    }
    final void openSocket () throws SocketException, UnknownHostException {
    	InetSocketAddress name = new InetSocketAddress(InetAddress.getByName(localAddress), port);
        socket = new DatagramSocket (null);
        socket.setReuseAddress(true);
        socket.setBroadcast(true);
        // A receive blocks for up to 300,000 ms before timing out.
        socket.setSoTimeout(300000);
        socket.bind(name);
    }
    public void stopSearch () {
    	// Closing also breaks a receive that is blocked, so the receiver gets back to checking the
    	// flag.
    	stopped = true;
    	if (socket != null) {
    		try {
                socket.close();
                try {
                	finalize();
                } catch (Throwable t){}
    		} catch (Exception ex) {}
    	}
    }
    public String [][] getDevices () {
    	String [][] devices = null;
    	if (searchDone) {
    		// toArray stores the four-string records themselves as rows, replacing the three-slot
    		// arrays allocated here.
    		devices = new String [foundDevices.size()][3];
    		foundDevices.toArray(devices);
    	}
    	return devices;
    }
	void startSending () {
		searchDone = false;
		foundDevices.clear();
		(new BroadcastSender(this)).start();
	}
	void startReceiving () {
		(new BroadcastReceiver(this)).start();
	}
	void notifyActivity ()
	{
	   ((BroadcostActivity)context).getCameraSearchHandler().sendEmptyMessage(0);
	}
    public void run() {
    	try {
	    	openSocket ();
	    	startSending ();
    	} catch (Exception e) {
    		Log.d("== LIVE SHOW DEBUG TAG ==", "Exception = " + e.toString());
    	}
    	// A failed bind leaves the socket unbound, so the search is marked stopped and the error
    	// toast is shown.
    	if (socket.isBound()) {
    		if (showToast)
    			postToast (context, R.string.msgSuccessBroadcast, Toast.LENGTH_LONG);
    		startReceiving ();
    	} else {
    		stopped = true;
    		postToast (context, R.string.msgErrBroadcast, Toast.LENGTH_LONG);
    	}
    }
}
