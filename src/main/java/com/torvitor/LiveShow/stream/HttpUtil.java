/*
 * Blocking HTTP GET helpers. openReader uses HttpURLConnection and always sends a Basic
 * Authorization header. httpGetText and httpGetBitmap use the Apache client with one timeout for
 * both connecting and reading, and add the header only for non-empty credentials. They log any
 * exception and return null, and shut their own client down on every path. All three return null
 * for any status other than 200.
 */
package com.torvitor.LiveShow.stream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	 public static InputStreamReader openReader (String url, String credentials, int timeoutMillis, String charSet) throws IOException {
		URL httpUrl = new URL (url);
	    HttpURLConnection conn = (HttpURLConnection)httpUrl.openConnection();
		// Only the connect timeout is set; reads use the connection's default timeout.
		conn.setConnectTimeout(timeoutMillis);
        conn.setRequestMethod("GET");
        conn.setRequestProperty ("Connection", "Keep-Alive");
        conn.setRequestProperty ("Cache-Control", "no-cache");
        // Sent on every call, so credentials must not be null here.
        conn.setRequestProperty ("Authorization", basicAuth(credentials));
        conn.connect();
        InputStreamReader reader = null;
        // Reading the status sends the request; I/O failures propagate to the caller.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
        	// The caller owns the reader, and closing it closes the body stream.
        	reader = new InputStreamReader(new BufferedInputStream(conn.getInputStream()), charSet);
        } else {
        	conn.disconnect();
        }
		return reader;
	}
	private static String basicAuth (String credentials) {
		// NO_WRAP keeps the encoded value on one line, as a header requires; the string's bytes
		// use the platform default charset.
		return "Basic "+Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
	}
	public static String httpGetText (String url, String credentials, int timeoutMillis) throws IOException {
		String response = null;
		final HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout (httpParams, timeoutMillis);
		HttpConnectionParams.setSoTimeout (httpParams, timeoutMillis);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpGet request = new HttpGet(url);
		if (credentials != null && credentials.length() > 0) {
			request.addHeader("Authorization", basicAuth(credentials));
		}
		HttpResponse routeResponse = null;
		try {
			routeResponse = httpClient.execute(request);
			int code = routeResponse.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK)
				response = EntityUtils.toString (routeResponse.getEntity(), "UTF-8");
		} catch (Exception e) {
			Log.e ("HttpUtil getHttpResponse", Log.getStackTraceString(e));
			return response;
		} finally {
			// Also runs after the early return in the catch, so the client is shut down on every
			// path.
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}
	public static Bitmap httpGetBitmap (String url, String credentials, int timeoutMillis) {
		Bitmap response = null;
		final HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout (httpParams, timeoutMillis);
		HttpConnectionParams.setSoTimeout (httpParams, timeoutMillis);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpGet request = new HttpGet(url);
		if (credentials != null && credentials.length() > 0) {
			request.addHeader("Authorization", basicAuth(credentials));
		}
		HttpResponse routeResponse = null;
		try {
			routeResponse = httpClient.execute(request);
			int code = routeResponse.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK) {
		        InputStream content = routeResponse.getEntity().getContent();
		        // Decoding finishes before the finally block shuts the connection, and data that
		        // cannot be decoded yields null.
		        response = BitmapFactory.decodeStream(content);
			}
		} catch (Exception e) {
			Log.e ("HttpUtil getBitmapFromURL", Log.getStackTraceString(e));
			return response;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return response;	    
	}
}
