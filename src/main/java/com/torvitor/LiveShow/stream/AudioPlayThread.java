/*
 * Plays PCM audio packets on its own thread. startPlayback creates a streaming AudioTrack, the
 * packet queue and the running flag, then starts the thread. enqueue appends packets while that
 * flag is set, and run() takes them and writes each to the track; when the queue is empty it waits
 * half a second and pauses the track until the next packet calls play() again. stopPlayback clears
 * the flag, stops, joins and releases the track.
 */
package com.torvitor.LiveShow.stream;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.torvitor.LiveShow.play.MediaPacket;
import com.torvitor.LiveShow.play.PacketQueue;

public class AudioPlayThread extends Thread
{
	public static int MODE_STATIC = 0;
	public static int MODE_STREAM = 1;
	private int bitsPerSample;
	private int sampleRate;
	private int channelConfig;
 	private boolean paused = false;
	AudioTrack track = null;
	private PacketQueue chunkQueue;
	public String currentSource;
	private volatile boolean playing = false;

	private void sleepMillis (long duration) {
		try {
			sleep (duration);
		} catch (Exception ex) {}
	}

	private void stopRunning () {
		playing = false;
	}

	public void pausePlayback () {
		// before the first sound there is no track to pause, nor to resume later
		if (track != null) {
			track.pause();
			paused = true;
		}
	}

	public boolean startPlayback (
			int format, int bitsPerSample, int channels, int samplingRate) {
		boolean success = false;
		// Values 3 and 2 are AudioFormat's legacy stereo and mono configurations, so any count
		// above one plays as stereo; samples are always treated as 16-bit PCM.
		this.channelConfig = (channels > 1) ? 3 : 2;
		this.bitsPerSample = bitsPerSample;
		this.sampleRate = samplingRate;
		int numBytes = AudioTrack.getMinBufferSize (samplingRate,
				this.channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, samplingRate,
				this.channelConfig, AudioFormat.ENCODING_PCM_16BIT,
				numBytes, AudioTrack.MODE_STREAM);
		track.play();
		success = true;
		chunkQueue = new PacketQueue ();
		playing = true;
		// Thread.start works once per object, so a second startPlayback on the same instance
		// throws.
		start();
		return success;
	}
	public boolean enqueue(byte[] data, int size, String source, long timestamp) {
		boolean success = false;
		// Returns false before startPlayback and after stopPlayback, and the packet is dropped.
		if (playing && (track != null)) {
			success = true;
			chunkQueue.append(data, size, source, timestamp);
		}
		return success;
	}
	public void resumePlayback () {
		if (paused) {
			track.play();
			paused = false;
		}
	}
	public boolean stopPlayback () {
		boolean success = false;
		stopRunning();
		try {
			sleep(100);
			track.stop();
			// the worker leaves its loop before the track is released under it
			join(1000);
			track.release();
			track = null;
			success = true;
		} catch (Exception ex){}
		// False when any step threw, e.g. when startPlayback never ran and track is null.
		return success;
	}
	public void run () {
		MediaPacket current = null;
		while (playing) {
			current = chunkQueue.takePacket();
			if (current != null) {
				// Undoes the pause applied when the queue ran dry.
				track.play();
				currentSource = current.codec;
				track.write(current.data, 0, current.size);
				current.data = null;
			} else {
				sleepMillis(500);
				if (track != null) {
					track.pause();
				}
			}
		}
	}
}
