package com.torvitor.LiveShow.play;

import java.io.IOException;

import org.apache.http.ParseException;

import com.torvitor.LiveShow.stream.HttpUtil;

class CommandTask implements Runnable
{
  final LivePlayActivity activity;
  private final String address;
  private final String endpoint;
  private final int timeoutMillis;

  CommandTask(LivePlayActivity activity, String address, String endpoint, int timeoutMillis)
  {
    this.activity = activity;
    this.address = address;
    this.timeoutMillis = timeoutMillis;
    this.endpoint = endpoint;
  }

  public void run()
  {
    try
    {
      // Fire-and-forget command with the response ignored. Parse and IO errors are only printed.
      // Other exceptions end the thread.
      HttpUtil.httpGetText(this.address, this.endpoint, this.timeoutMillis);
    } catch (ParseException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
