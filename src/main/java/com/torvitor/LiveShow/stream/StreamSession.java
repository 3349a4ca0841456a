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
	private VideoDecodeThread renderer;
	private AudioDecodeThread audioMixer;
	private AudioPlayThread audioPlayer;

	private ffcodec codec;
	private boolean running = true;
	private PacketQueue audioChunks;
	private FrameRateStats frameStats;
	private int streamIndex;
	private String url;
	private String userName;
	private String password;
	private String deviceId;
	private boolean recording = false;
	public StreamSession (String url, int streamIndex
			,String userName
			,String password
			,String deviceId
			,boolean recording) {
		this.frameQueue = new FrameQueue();
		this.audioQueue = new FrameQueue();
		this.streamReader = null;
		this.renderer = null;
		this.audioMixer = null;
		this.audioPlayer = null;
		this.codec = null;
		this.running = true;
		this.audioChunks = null;
		this.frameStats = null;
		this.url = null;
		this.streamIndex = 0;
		this.userName = null;
		this.password = null;
		this.deviceId = null;
		this.url = url;
		this.streamIndex = streamIndex;
		this.userName = userName;
		this.password = password;
		this.deviceId = deviceId;
		this.codec = new ffcodec();
		this.codec.InitialLibrary();
		this.recording = recording;
	}
	public void startStream() {
		running = true;
		frameQueue = new FrameQueue();
		if (recording) {
			audioQueue = new FrameQueue();
			audioPlayer = new AudioPlayThread();
		}
		audioChunks = new PacketQueue ();
		frameStats = new FrameRateStats ();
		streamReader = new StreamThread(this, frameStats, frameQueue, audioQueue, url, streamIndex, userName,
				password, deviceId, audioPlayer);
		streamReader.connect();
		streamReader.start();
		renderer = new VideoDecodeThread ();
		renderer.packetSource = frameQueue;
		renderer.decoder = codec;
		renderer.running = running;
		renderer.videoOutput = audioChunks;
		renderer.syncClock = frameStats;
		renderer.start();
		audioMixer = new AudioDecodeThread ();
		if (recording) {
			audioMixer.audioOutput = audioPlayer;
			audioMixer.packetSource = audioQueue;
			audioMixer.decoder = codec;
			audioMixer.running = running;
			audioMixer.start();
		}
	}
	public boolean isPlaying () {
		return streamReader.isStopped();
	}
	public void stopStream () {
		if (running) {
			running = false;
			streamReader.setStopped(true);
			renderer.running = false;
			audioMixer.running = false;
			renderer.halt();
			audioMixer.halt();
			try { renderer.join ();}
			catch (InterruptedException ex){}
			try { audioMixer.join ();}
			catch (InterruptedException ex){}
			if (audioPlayer != null) {
				audioPlayer.stopPlayback();
			}
			frameQueue.clear();
			if (audioQueue != null) {
				audioQueue.clear();
			}
			audioChunks.finalize();
		}
	}
	public PacketQueue getAudioChunks () {
		return audioChunks;
	}
	public AudioPlayThread getAudioPlayer () {
		return audioPlayer;
	}
}
