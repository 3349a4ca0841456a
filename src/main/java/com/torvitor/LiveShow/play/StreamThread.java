package com.torvitor.LiveShow.play;

import android.util.Log;

import com.torvitor.LiveShow.BaseActivity;
import com.torvitor.LiveShow.stream.AudioPlayThread;
import com.torvitor.LiveShow.stream.Frame;
import com.torvitor.LiveShow.stream.FrameQueue;
import com.torvitor.LiveShow.stream.FrameRateStats;
import com.torvitor.LiveShow.stream.HttpUtil;
import com.torvitor.LiveShow.stream.StreamParser;
import com.torvitor.LiveShow.stream.StreamSession;

import java.io.InputStreamReader;
import java.util.Objects;

/**
 * Reads an HTTP stream, splits it into frames with the parser and routes them. Frame types 0, 1
 * and 2 get their timestamp recorded in clock and go to videoSink. Other types go to audioSink, or
 * are dropped when it is null.
 */
public class StreamThread extends Thread {
    private InputStreamReader reader = null;
    /**
     * ISO-8859-1 maps each byte 0-255 to one char and back, so chars from the reader turn back
     * into the same stream bytes when run() encodes them again.
     */
    private final String charsetName = "ISO-8859-1";
    private String host = null;
    private int port = 0;
    private String path = null;
    private String username = null;
    private String password = null;
    private FrameQueue videoSink = null;
    private FrameQueue audioSink = null;
    private StreamParser parser = new StreamParser();
    private FrameRateStats clock = null;
    private StreamSession reporter = null;
    private volatile boolean stopped = false;
    private AudioPlayThread audioPlayer = null;

    /**
     * 构造流播放线程，负责从网络读取音视频数据并分发到队列
     *
     * @param session    流会话
     * @param frameStats 帧率统计器
     * @param sink       视频帧接收队列
     * @param altQueue   非视频类型帧接收队列（可为null）
     * @param hostName   流地址域名
     * @param portNum    流端口
     * @param user       登录流地址的username
     * @param pass       登录流地址的password
     * @param pathName   流地址路径部分（不包含域名和端口）
     * @param player     音频播放器，界面切换时暂停或恢复
     */
    public StreamThread(StreamSession session, FrameRateStats frameStats, FrameQueue sink, FrameQueue altQueue, String hostName, int portNum, String user, String pass, String pathName, AudioPlayThread player) {
        reporter = session;
        clock = frameStats;
        videoSink = sink;
        audioSink = altQueue;
        audioPlayer = player;
        host = hostName;
        port = portNum;
        username = user;
        password = pass;
        path = pathName;
    }

    /**
     * Makes up to 3 attempts with a 1 s pause between them. After the third failure it sets
     * stopped, which ends run().
     */
    public void connect() {
        int errors = 0;
        String url = "http://" + host + ":" + port + path;
        while (!stopped && errors < 3) {
            try {
                reader = HttpUtil.openReader(url, username + ":" + password, 5000, charsetName);
                break;
            } catch (Exception e) {
                errors++;
                Log.e("StreamThread", Log.getStackTraceString(e));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ee) {
                }
            }
        }
        if (errors >= 3) {
            stopped = true;
        }
    }

    /**
     * 停止流播放线程
     *
     * @param v true=停止；false=开启
     */
    public void setStopped(boolean v) {
        try {
            stopped = v;
            super.finalize();
        } catch (Throwable th) {
        }
    }

    /**
     * 获取流播放线程是否停止状态
     *
     * @return true=停止状态；否则为正常运行状态
     */
    public boolean isStopped() {
        return stopped;
    }

    /**
     * 循环读入新数据，分析成帧，并分发的异步解码线程
     */
    @Override
    public void run() {
        // Counts consecutive failed iterations. Any iteration that completes resets it to 0, and 3
        // failures in a row end the thread.
        int errors = 0;
        byte[] data = null;
        while (true) {
            if (stopped || errors >= 3) {
                break;
            }
            try {
                // While the view is paused, audio is paused and no data is read, polling every 200
                // ms. Otherwise resume is called on every iteration.
                if (BaseActivity.isPaused()) {
                    if (audioPlayer != null) {
                        audioPlayer.pausePlayback();
                    }
                    Thread.sleep(200);
                    continue;
                } else if (audioPlayer != null) {
                    audioPlayer.resumePlayback();
                }
                if (stopped) {
                    break;
                }
                // Null means the parser needs more input bytes.
                data = parser.readNextFrame();
                if (stopped) {
                    break;
                }
                if (data == null) {  // 尝试读取新数据
                    if (stopped) {
                        break;
                    }
                    StringBuffer sb = new StringBuffer("");
                    char[] buf = new char[1024];
                    // Starts at -2 so a read that threw is told apart from end of stream (-1).
                    // Both cases close the reader and reconnect.
                    int len = -2;
                    try {
                        if (stopped) {
                            break;
                        }
                        len = reader.read(buf);
                    } catch (Exception e) {
                        if (stopped) {
                            break;
                        }
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (Exception ee) {
                            }
                        }
                        connect();
                    }
                    if (stopped) {
                        break;
                    }
                    if (len > 0) {
                        // sb receives all 1024 chars, but only the first len bytes are handed to
                        // the parser.
                        byte[] bs = sb.append(buf).toString().getBytes(charsetName);
                        parser.setInput(bs, len);
                        if (stopped) {
                            break;
                        }
                    } else if (len == -1) {  // 已到数据尾部，重新连接
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (Exception ee) {
                            }
                        }
                        connect();
                    } else {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (Exception ee) {
                            }
                        }
                        connect();
                    }
                } else {  // 读取到一帧，分发到队列
                    // videoSink must be non-null even for frames routed to audioSink. The
                    // NullPointerException is caught below and counted as an error.
                    Frame frame = new Frame(Objects.requireNonNull(videoSink));
                    frame.type = parser.getMediaType();
                    frame.rate = parser.getFramerate();
                    frame.height = parser.getResolutionY();
                    frame.width = parser.getResolutionX();
                    frame.timeMillis = Long.parseLong(parser.getTimestamp());
                    int contentLength = parser.getContentLength();
                    // An out-of-range length drops the frame and counts as an error.
                    if (contentLength < 0 || contentLength > data.length) {
                        throw new IllegalStateException("frame length out of range: " + contentLength);
                    }
                    frame.data = new byte[contentLength];
                    System.arraycopy(data, 0, frame.data, 0, contentLength);
                    if (frame.type == 0 || frame.type == 1 || frame.type == 2) {
                        clock.addTimestamp(frame.timeMillis);
                        videoSink.enqueue(frame);
                    } else if (audioSink != null) {
                        audioSink.enqueue(frame);
                    }
                }
                errors = 0;
            } catch (Exception e) {
                errors++;
                Log.e("StreamThread", Log.getStackTraceString(e));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ee) {
                }
            }
        }
        // Set on every exit, so isStopped() reports the end.
        stopped = true;
        // the camera's connection goes with the thread
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception ee) {
            }
        }
    }

}
