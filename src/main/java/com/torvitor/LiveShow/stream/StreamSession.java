/*
 * Builds and tears down the worker threads for one stream. startStream makes fresh queues and
 * stats, and passes the connection details, queues, stats and player to a StreamThread, which it
 * connects and starts. It then starts a VideoDecodeThread that reads the video queue into the
 * picture queue using the codec created in the constructor. With audio, it also starts an
 * AudioDecodeThread that feeds the AudioPlayThread. stopStream flags and halts the workers, waits
 * for both decoders, stops audio playback and clears the queues; the running check makes a
 * repeated call do nothing until startStream runs again.
 */
package com.torvitor.LiveShow.stream;

import com.torvitor.LiveShow.ffcodec;
import com.torvitor.LiveShow.play.AudioDecodeThread;
import com.torvitor.LiveShow.play.PacketQueue;
import com.torvitor.LiveShow.play.StreamThread;
import com.torvitor.LiveShow.play.VideoDecodeThread;

public class StreamSession {
	private FrameQueue frameQueue;
	private FrameQueue audioQueue; 
	private StreamThread streamReader;
	private VideoDecodeThread videoDecoder;
	private AudioDecodeThread audioDecoder;
	private AudioPlayThread audioPlayer;

	private ffcodec codec;
	private boolean running = true;
	private PacketQueue pictures;
	private FrameRateStats frameStats;
	private int port;
	private String host;
	private String userName;
	private String password;
	private String path;
	private boolean withAudio = false;
	public StreamSession (String host, int port
			,String userName
			,String password
			,String path
			,boolean withAudio) {
		this.frameQueue = new FrameQueue();
		this.audioQueue = new FrameQueue();
		this.streamReader = null;
		this.videoDecoder = null;
		this.audioDecoder = null;
		this.audioPlayer = null;
		this.codec = null;
		this.running = true;
		this.pictures = null;
		this.frameStats = null;
		this.host = null;
		this.port = 0;
		this.userName = null;
		this.password = null;
		this.path = null;
		this.host = host;
		this.port = port;
		this.userName = userName;
		this.password = password;
		this.path = path;
		this.codec = new ffcodec();
		this.codec.InitialLibrary();
		this.withAudio = withAudio;
	}
	public void startStream() {
		running = true;
		frameQueue = new FrameQueue();
		if (withAudio) {
			audioQueue = new FrameQueue();
			// Created without being started; the player is only handed to the reader and the audio
			// decoder.
			audioPlayer = new AudioPlayThread();
		}
		pictures = new PacketQueue ();
		frameStats = new FrameRateStats ();
		streamReader = new StreamThread(this, frameStats, frameQueue, audioQueue, host, port, userName,
				password, path, audioPlayer);
		streamReader.connect();
		streamReader.start();
		videoDecoder = new VideoDecodeThread ();
		videoDecoder.packetSource = frameQueue;
		videoDecoder.decoder = codec;
		// The decoder gets a copy of the flag, so stopStream sets each decoder's field directly.
		videoDecoder.running = running;
		videoDecoder.videoOutput = pictures;
		videoDecoder.syncClock = frameStats;
		videoDecoder.start();
		// Built even without audio, so stopStream can halt and join it; joining a thread that was
		// never started returns at once.
		audioDecoder = new AudioDecodeThread ();
		if (withAudio) {
			audioDecoder.audioOutput = audioPlayer;
			audioDecoder.packetSource = audioQueue;
			audioDecoder.decoder = codec;
			audioDecoder.running = running;
			audioDecoder.start();
		}
	}
	public boolean isStopped () {
		// Needs startStream first, since streamReader is null before it runs.
		return streamReader.isStopped();
	}
	public void stopStream () {
		if (running) {
			running = false;
			streamReader.setStopped(true);
			videoDecoder.running = false;
			audioDecoder.running = false;
			videoDecoder.halt();
			audioDecoder.halt();
			// No timeout: this waits until each decoder's run ends.
			try { videoDecoder.join ();}
			catch (InterruptedException ex){}
			try { audioDecoder.join ();}
			catch (InterruptedException ex){}
			if (audioPlayer != null) {
				audioPlayer.stopPlayback();
			}
			frameQueue.clear();
			if (audioQueue != null) {
				audioQueue.clear();
			}
			pictures.finalize();
		}
	}
	public PacketQueue getPictures () {
		return pictures;
	}
	public AudioPlayThread getAudioPlayer () {
		return audioPlayer;
	}
}
