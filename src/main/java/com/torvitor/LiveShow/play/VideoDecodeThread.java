/*
 * Pulls compressed video frames from packetSource, decodes them with the native ffcodec decoder
 * into a buffer sized for the frame, and pushes each picture to videoOutput along with the decode
 * time. Before decoding, a flow-control step compares the queue length with a limit taken from
 * syncClock. While out of sync or over that limit, StreamParser.detectFormat decides whether a
 * frame is decoded or dropped. A change in size or frame type reallocates the buffer and releases
 * the decoder handles; the handle for the current codec is then created with the new dimensions.
 * The caller sets running before start(); halt() clears it and run() frees the handles.
 */
package com.torvitor.LiveShow.play;

import android.util.Log;

import com.torvitor.LiveShow.ffcodec;
import com.torvitor.LiveShow.stream.Frame;
import com.torvitor.LiveShow.stream.FrameQueue;
import com.torvitor.LiveShow.stream.FrameRateStats;
import com.torvitor.LiveShow.stream.LongPair;
import com.torvitor.LiveShow.stream.StreamParser;

public class VideoDecodeThread extends Thread {
    public FrameQueue packetSource;  // 视频包数据源！
    public PacketQueue videoOutput;  // 视频解码数据输出！
    public volatile boolean running = false;
    public ffcodec decoder;
    public FrameRateStats syncClock;
    private int[] frameLength = new int[1];
    private byte[] frameBuffer;
    /**
     * 1 is MJPEG, 2 is MPEG4 and 3 is H264; the initial 4 decodes nothing until a frame of type 0,
     * 1 or 2 arrives.
     */
    private int codecType;
    private int frameWidth, frameHeight;  // 记录解码出的图片宽高！
    private LongPair frameState;
    private int jpegHandle;  // MJPEG解码句柄
    private int mpeg4Handle;  // MPEG4解码句柄
    private int h264Handle;  // H264解码句柄
    private int bufferLimit;  // 流控配额！
    private Long decodeStart;
    private Long decodeEnd;
    private long lastTimestamp;  // 末尾帧时间戳！

    private void sleepQuietly(long ms) {  // 简化睡眠
        try {
            sleep(ms);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    private void releaseDecoders() {  // 释放解码句柄！
        if (jpegHandle != -1) {
            decoder.ReleaseDecoder(jpegHandle);
        }
        jpegHandle = -1;
        if (mpeg4Handle != -1) {
            decoder.ReleaseDecoder(mpeg4Handle);
        }
        mpeg4Handle = -1;
        if (h264Handle != -1) {
            decoder.ReleaseDecoder(h264Handle);
        }
        h264Handle = -1;
    }

    public void halt() {
        running = false;
    }

    @Override
    public void run() {
        Frame frame;
        byte[] bytes;
        int frameType;
        int[] bytesLength = new int[1];
        long frameTimestamp;
        int queueLength;
        int prevFrameType = -1;
        // Starts true so flow control checks frames from the start. A state-0 frame clears it, a
        // state-1 frame sets it, and a state-2 frame clears it only while the queue is under half
        // the limit.
        boolean desynced = true;
        /* 初始化解码状态 */
        jpegHandle = -1;  // MJPEG帧解码器句柄；
        mpeg4Handle = -1;  // MPEG4流帧解码器句柄；
        h264Handle = -1;  // H264流帧解码器句柄；
        codecType = 4;
        this.frameWidth = 0;
        frameHeight = 0;
        frameState = new LongPair();
        lastTimestamp = 0;

        while (running) {
            try {
                frame = packetSource.dequeue();  // 尝试获得新的视频数据帧！
                if (frame == null) {
                    /* 无视频数据，10ms后再继续获取视频帧 */
                    sleepQuietly(10);
                    continue;
                }
                bytes = frame.data;
                if (bytes != null) {  // 有数据才开始进行解码播放！
                    bytesLength[0] = frame.data.length;
                    frameType = frame.type;
                    // The limit is read again for each frame. With a limit of 10, a queue of 12
                    // brings in the check, and a state-2 frame then resyncs only once the queue is
                    // below 5.
                    bufferLimit = this.syncClock.count();  // 设定流控配额
                    frameTimestamp = frame.timeMillis;
                    queueLength = packetSource.size();
                    if (desynced || queueLength > bufferLimit) {  // 不同步或者缓冲超标意味着流控制开始生效！
                        int state = StreamParser.detectFormat(frameType, bytes);  // 检测最新帧状态！
                        if (state == 0) {  // 解码此帧并恢复同步
                            desynced = false;
                        } else if (state == 1) {  // 丢弃此帧
                            desynced = true;
                            continue;
                        } else if (state == 2) {  // 丢弃此帧，队列低于配额一半时恢复同步
                            if (queueLength < bufferLimit * 0.5) {
                                desynced = false;
                            } else {
                                desynced = true;
                            }
                            continue;
                        }
                    }
                    // The stored size and type start at 0, 0 and -1, so the first frame normally
                    // allocates the buffer and picks the codec here.
                    if (frame.width != frameWidth || frame.height != frameHeight || frameType != prevFrameType) {  // 尺寸或帧类型改变
                        if (frame.width < 0 || frame.height < 0
                                || 3L * frame.width * frame.height + 54 > Integer.MAX_VALUE) {  // 尺寸无效，丢弃此帧
                            frame.data = null;
                            continue;
                        }
                        frameLength[0] = 3 * frame.width * frame.height + 54;
                        /* 解码输出缓冲区 */
                        frameBuffer = new byte[frameLength[0]];
                        // Updated only after the buffer is allocated, so a failed allocation is
                        // tried again with the next frame.
                        this.frameWidth = frame.width;
                        frameHeight = frame.height;
                        // Every handle is released because each was created with the old width and
                        // height.
                        releaseDecoders();
                        if (frameType == 0) {  // 更新编码类型
                            codecType = 1;
                        } else if (frameType == 1) {
                            codecType = 2;
                        } else if (frameType == 2) {
                            codecType = 3;
                        }
                        prevFrameType = frameType;
                    }
                    // 按编码类型解码视频帧
                    int length;
                    // Decode takes the buffer's capacity here and gives back the picture's length.
                    frameLength[0] = frameBuffer.length;
                    if (codecType == 1) {  // MJPEG
                        if (jpegHandle == -1) {
                            jpegHandle = decoder.CreateDecoder(ffcodec.MEDIA_VIDEO, ffcodec.CODEC_MJPEG, ffcodec.VIDEO_OUTPUT_FORMAT, this.frameWidth, frameHeight, 0);  // 创建解码句柄！
                        }
                        // Only the native Decode call is timed, and the millisecond duration goes
                        // to videoOutput on each decode, failed or not.
                        decodeStart = System.currentTimeMillis();
                        length = decoder.Decode(jpegHandle, bytes, bytesLength, frameBuffer, frameLength);  // 解码获得图像数据！
                        decodeEnd = System.currentTimeMillis();
                        videoOutput.setDecodeTime(decodeEnd - decodeStart);
                        // A -1 result or an empty picture is not pushed, and frameBuffer is the
                        // same array for every frame of one size.
                        if (length != -1) {
                            if (frameLength[0] > 0) {
                                videoOutput.pushLatest(frameBuffer, frameLength[0], "JPEG", frameTimestamp);
                            }
                        }
                    } else if (codecType == 2) {
                        if (mpeg4Handle == -1) {
                            mpeg4Handle = decoder.CreateDecoder(ffcodec.MEDIA_VIDEO, ffcodec.CODEC_MPEG4, ffcodec.VIDEO_OUTPUT_FORMAT, this.frameWidth, frameHeight, 0);
                        }
                        decodeStart = System.currentTimeMillis();
                        length = decoder.Decode(mpeg4Handle, bytes, bytesLength, frameBuffer, frameLength);
                        decodeEnd = System.currentTimeMillis();
                        videoOutput.setDecodeTime(decodeEnd - decodeStart);
                        if (length != -1) {
                            if (frameLength[0] > 0) {
                                videoOutput.pushLatest(frameBuffer, frameLength[0], "MPEG4", frameTimestamp);
                            }
                        }
                    } else if (codecType == 3) {
                        if (h264Handle == -1) {
                            h264Handle = decoder.CreateDecoder(ffcodec.MEDIA_VIDEO, ffcodec.CODEC_H264, ffcodec.VIDEO_OUTPUT_FORMAT, this.frameWidth, frameHeight, 0);
                        }
                        decodeStart = System.currentTimeMillis();
                        length = decoder.Decode(h264Handle, bytes, bytesLength, frameBuffer, frameLength);
                        decodeEnd = System.currentTimeMillis();
                        videoOutput.setDecodeTime(decodeEnd - decodeStart);
                        if (length != -1) {
                            if (frameLength[0] > 0) {
                                videoOutput.pushLatest(frameBuffer, frameLength[0], "H264", frameTimestamp);
                            }
                        }
                    }
                    // Reached by every frame that flow control and the size check let through,
                    // including those whose codec matched none of the three.
                    frame.data = null;  // 清除包数据！
                }
            } catch (OutOfMemoryError e) {
                // The loop keeps running, and the dequeued frame is not retried.
                Log.i("ThreadDecodeVideo", Log.getStackTraceString(e));
            }
        }
        // Runs once running is cleared, freeing native handles on this thread after its last
        // decode.
        releaseDecoders();
        frameState = null;
        running = false;
    }

}
