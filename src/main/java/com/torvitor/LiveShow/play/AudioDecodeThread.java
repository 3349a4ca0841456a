/*
 * Pulls audio frames from packetSource in a loop, decodes each with the native ffcodec decoder,
 * and hands the PCM to audioOutput for playback. The frame's type picks the codec. When the type
 * differs from the previous frame's, playback is restarted and every decoder handle is released;
 * the handle for the new codec is then created on its first decode. A caller sets running to true
 * before start(), because run() checks it on entry. halt() clears it, and the loop then ends and
 * frees the handles.
 */
package com.torvitor.LiveShow.play;

import android.util.Log;

import com.torvitor.LiveShow.ffcodec;
import com.torvitor.LiveShow.stream.AudioPlayThread;
import com.torvitor.LiveShow.stream.Frame;
import com.torvitor.LiveShow.stream.FrameQueue;

public class AudioDecodeThread extends Thread {
    public FrameQueue packetSource;
    /* 音频播放输出 */
    public AudioPlayThread audioOutput;
    public volatile boolean running = false;
    public ffcodec decoder;
    /**
     * 10240 bytes. pcmLength is set to this capacity before each Decode, and after it its value is
     * read as the PCM length.
     */
    private byte[] pcmBuffer = new byte[1024 * 10];  // 解码后PCM数据缓冲区！
    private int[] pcmLength = new int[]{pcmBuffer.length};  // 缓冲区长度！
    /**
     * 0 is G.711, 1 is G.726 and 2 is AAC; any other value (3 is used) decodes nothing and the
     * frame is dropped.
     */
    private int codecType;
    private int g711Handle;  // G.711解码句柄！
    private int aacHandle;
    private int g726Handle;

    private void sleepQuietly(long ms) {  // 简化睡眠处理
        try {
            sleep(ms);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Each handle is freed only if it holds a created decoder, then reset to -1, so a later call
     * frees nothing twice.
     */
    private void releaseDecoders() {  // 释放解码句柄！
        if (g711Handle != -1) {
            decoder.ReleaseDecoder(g711Handle);
        }
        g711Handle = -1;
        if (aacHandle != -1) {
            decoder.ReleaseDecoder(aacHandle);
        }
        aacHandle = -1;
        if (g726Handle != -1) {
            decoder.ReleaseDecoder(g726Handle);
        }
        g726Handle = -1;
    }

    public void halt() {
        running = false;
    }

    @Override
    public void run() {  // 音频解码线程
        Log.i("ThreadDecodeAudio 0", "");
        Frame frame;
        byte[] bytes;
        int[] bytesLength = new int[1];
        int frameType;
        long frameTimestamp;
        // Starts at -1 so the first frame's type normally differs and selects a codec, and the >
        // -1 check below skips stopPlayback because nothing was started yet.
        int prevFrameType = -1;
        // 解码器句柄初始化
        g711Handle = -1;  // 不同音频编码有不同句柄！
        aacHandle = -1;
        g726Handle = -1;
        codecType = 3;
        // 开始主循环操作！
        while (running) {
            try {
                frame = packetSource.dequeue();
                if (frame == null) {  // 无数据，缓一会再继续读取数据
                    sleepQuietly(1);
                    continue;
                }
                bytes = frame.data;
                if (bytes != null) {  // 有数据就开始解码播放数据
                    bytesLength[0] = frame.data.length;
                    frameType = frame.type;
                    frameTimestamp = frame.timeMillis;
                    if (frameType != prevFrameType) {  // 帧类型改变，重新初始化播放与解码器
                        if (prevFrameType > -1) {
                            audioOutput.stopPlayback();
                        }
                        // Releasing all handles means a switch from type 3 to 4 and back creates a
                        // new G.711 decoder rather than reusing the earlier one.
                        releaseDecoders();
                        // an unsupported type decodes nothing, as before the first frame
                        codecType = 3;
                        if (frameType == 3) {  // G.711格式声音。
                            audioOutput.startPlayback(0, 16, 1, 8000);  // 播放参数固定！
                            codecType = 0;
                        } else if (frameType == 5) {  // G.726格式声音。
                            audioOutput.startPlayback(0, 16, 1, 8000);
                            codecType = 1;
                        } else if (frameType == 4) {  // AAC格式声音。
                            audioOutput.startPlayback(0, 16, 1, 8000);
                            codecType = 2;
                        }
                        prevFrameType = frameType;
                    }
                    // If a frame decodes to 320 bytes, pcmLength[0] holds 320 afterwards and only
                    // those bytes are enqueued; the next frame sets it back to 10240 here.
                    pcmLength[0] = pcmBuffer.length;
                    if (codecType == 0) {  // G.711解码
                        if (g711Handle == -1) {
                            g711Handle = decoder.CreateDecoder(ffcodec.MEDIA_AUDIO, ffcodec.CODEC_G711, ffcodec.AUDIO_OUTPUT_FORMAT, 8000, 32000, 1);  // 创建解码句柄！
                        }
                        // A -1 result or a zero length plays nothing, and pcmBuffer is the same
                        // array on every call to enqueue.
                        if (decoder.Decode(g711Handle, bytes, bytesLength, pcmBuffer, pcmLength) != -1) {  // 解码获得PCM数据并播放
                            if (pcmLength[0] > 0) {
                                audioOutput.enqueue(pcmBuffer, pcmLength[0], "G.711", frameTimestamp);  // 放到播放队列中
                            }
                        }
                    } else if (codecType == 1) {  // G.726解码
                        if (g726Handle == -1) {
                            g726Handle = decoder.CreateDecoder(ffcodec.MEDIA_AUDIO, ffcodec.CODEC_G726, ffcodec.AUDIO_OUTPUT_FORMAT, 8000, 32000, 1);
                        }
                        if (decoder.Decode(g726Handle, bytes, bytesLength, pcmBuffer, pcmLength) != -1) {
                            if (pcmLength[0] > 0) {
                                audioOutput.enqueue(pcmBuffer, pcmLength[0], "G.726", frameTimestamp);
                            }
                        }
                    } else if (codecType == 2) {  // AAC解码
                        if (aacHandle == -1) {
                            aacHandle = decoder.CreateDecoder(ffcodec.MEDIA_AUDIO, ffcodec.CODEC_AAC, ffcodec.AUDIO_OUTPUT_FORMAT, 8000, 24000, 1);
                        }
                        if (decoder.Decode(aacHandle, bytes, bytesLength, pcmBuffer, pcmLength) != 0) {
                            if (pcmLength[0] > 0) {
                                audioOutput.enqueue(pcmBuffer, pcmLength[0], "AAC", frameTimestamp);  // 放到播放队列中
                            }
                        }
                    }
                    // Only frames with non-null data reach this point; frames with null data pass
                    // without touching codec state or playback.
                    frame.data = null;
                }
            } catch (OutOfMemoryError e) {
                // The loop goes on with the next frame while running stays true, so the frame in
                // hand is not retried.
                Log.i("ThreadDecodeAudio", Log.getStackTraceString(e));
            }
        }
        // Runs only after halt() or another writer clears running, so handles are freed on this
        // thread after its last decode.
        releaseDecoders();
        running = false;
    }

}
