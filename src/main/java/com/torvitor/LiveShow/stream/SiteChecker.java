/*
 * Tries once per process to open a TCP connection to MobileInfo.siteHost:sitePort within five
 * seconds. On success AppUtils.serverAddress becomes "host:port", for example siteHost + ":80"; on
 * failure it is left as it was.
 */
package com.torvitor.LiveShow.stream;

import android.util.Log;

import com.torvitor.LiveShow.AppUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

class SiteChecker implements Runnable {
    final MobileInfo mobileInfo;

    SiteChecker(MobileInfo mobileInfo) {
        this.mobileInfo = mobileInfo;
    }

    @Override
    public void run() {
        if (!MobileInfo.siteChecked) {
            Socket socket = null;
            try {
                SocketAddress sockAddr = new InetSocketAddress(
                        MobileInfo.siteHost, MobileInfo.sitePort);
                socket = new Socket();
                socket.connect(sockAddr, 5 * 1000);
                if (socket.isConnected()) {
                    AppUtils.serverAddress = MobileInfo.siteHost + ":" + MobileInfo.sitePort;
                }
            } catch (Exception e) {
                Log.i("MobileInfoUtil", "Warning www.camserver.example not work!");
            } finally {
                // The site is marked checked in finally, so a failed attempt also counts and later
                // runs do not retry.
                MobileInfo.siteChecked = true;
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
