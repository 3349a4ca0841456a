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
		this.renderer = null;
		this.audioMixer = null;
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
			audioPlayer = new AudioPlayThread();
		}
		pictures = new PacketQueue ();
		frameStats = new FrameRateStats ();
		streamReader = new StreamThread(this, frameStats, frameQueue, audioQueue, host, port, userName,
				password, path, audioPlayer);
		streamReader.connect();
		streamReader.start();
		renderer = new VideoDecodeThread ();
		renderer.packetSource = frameQueue;
		renderer.decoder = codec;
		renderer.running = running;
		renderer.videoOutput = pictures;
		renderer.syncClock = frameStats;
		renderer.start();
		audioMixer = new AudioDecodeThread ();
		if (withAudio) {
			audioMixer.audioOutput = audioPlayer;
			audioMixer.packetSource = audioQueue;
			audioMixer.decoder = codec;
			audioMixer.running = running;
			audioMixer.start();
		}
	}
	public boolean isStopped () {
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
