/*
 * Sends one HTTP GET through HttpUtil.httpGetText with the given credentials and timeout, and
 * discards the response. Parse and I/O failures are only printed, so the caller learns neither the
 * result nor an error. It is built to run on its own thread, as sendCommandAsync does.
 */
package com.torvitor.LiveShow.play;

import java.io.IOException;

import org.apache.http.ParseException;

import com.torvitor.LiveShow.stream.HttpUtil;

class CommandTask implements Runnable
{
  final LivePlayActivity activity;
  private final String url;
  private final String credentials;
  /**
   * Passed through unchanged; direction_click uses 15000.
   */
  private final int timeoutMillis;

  CommandTask(LivePlayActivity activity, String url, String credentials, int timeoutMillis)
  {
    this.activity = activity;
    this.url = url;
    this.timeoutMillis = timeoutMillis;
    this.credentials = credentials;
  }

  public void run()
  {
    try
    {
      HttpUtil.httpGetText(this.url, this.credentials, this.timeoutMillis);
    } catch (ParseException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
