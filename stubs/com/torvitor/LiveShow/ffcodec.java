// Stand-in for the binding of the native FFmpeg decoder library, which cannot be had. It decodes
// MJPEG frames into 24-bit BMP pictures (with the JDK's ImageIO, on the JVM host) and G.711
// mu-law sound into 16-bit little-endian PCM. MPEG4, H264, G.726 and AAC are not decoded:
// CreateDecoder gives -1 for them.
package com.torvitor.LiveShow;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

public class ffcodec {

	public static final int MEDIA_VIDEO = 0;
	public static final int MEDIA_AUDIO = 1;

	public static final int CODEC_MJPEG = 10;
	public static final int CODEC_MPEG4 = 11;
	public static final int CODEC_H264 = 12;
	public static final int CODEC_G711 = 20;
	public static final int CODEC_G726 = 21;
	public static final int CODEC_AAC = 22;

	public static final int VIDEO_OUTPUT_FORMAT = 30;
	public static final int AUDIO_OUTPUT_FORMAT = 31;

	private static final int BMP_HEADER_SIZE = 54;

	// handle -> codec; the video and the audio thread share one ffcodec
	private final Hashtable<Integer, Integer> decoders = new Hashtable<Integer, Integer>();
	private int lastHandle = 0;

	public void InitialLibrary() {
	}

	/**
	 * Returns a positive handle, or -1 for a codec this stand-in cannot decode. The size and rate
	 * arguments are not needed: the output follows the input.
	 */
	public synchronized int CreateDecoder(int mediaType, int codec, int outputFormat, int arg1, int arg2, int arg3) {
		if (codec != CODEC_MJPEG && codec != CODEC_G711)
			return -1;
		lastHandle++;
		decoders.put(lastHandle, codec);
		return lastHandle;
	}

	public void ReleaseDecoder(int handle) {
		decoders.remove(handle);
	}

	/**
	 * Decodes inLen[0] bytes of in into out. On success outLen[0] is the decoded length, which is
	 * also returned; when nothing is decoded outLen[0] is 0 and -1 is returned.
	 */
	public int Decode(int handle, byte[] in, int[] inLen, byte[] out, int[] outLen) {
		Integer codec = decoders.get(handle);
		int length = -1;
		if (codec != null && in != null && out != null && inLen[0] >= 0 && inLen[0] <= in.length) {
			if (codec.intValue() == CODEC_MJPEG)
				length = jpegToBmp(in, inLen[0], out);
			else if (codec.intValue() == CODEC_G711)
				length = ulawToPcm(in, inLen[0], out);
		}
		outLen[0] = length > 0 ? length : 0;
		return length;
	}

	private static int jpegToBmp(byte[] in, int inLength, byte[] out) {
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(in, 0, inLength));
		} catch (Exception e) {
			return -1;
		}
		if (image == null)
			return -1;
		int width = image.getWidth();
		int height = image.getHeight();
		int rowSize = (width * 3 + 3) & ~3;
		long size = BMP_HEADER_SIZE + (long) rowSize * height;
		if (size > out.length)
			return -1;

		// BITMAPFILEHEADER
		out[0] = 'B';
		out[1] = 'M';
		putInt(out, 2, (int) size);
		putInt(out, 6, 0);
		putInt(out, 10, BMP_HEADER_SIZE);
		// BITMAPINFOHEADER
		putInt(out, 14, 40);
		putInt(out, 18, width);
		putInt(out, 22, height);
		putShort(out, 26, 1);
		putShort(out, 28, 24);
		putInt(out, 30, 0);
		putInt(out, 34, rowSize * height);
		putInt(out, 38, 2835);
		putInt(out, 42, 2835);
		putInt(out, 46, 0);
		putInt(out, 50, 0);

		// rows bottom-up, pixels as blue, green, red, each row padded to 4 bytes
		int[] rgb = new int[width];
		for (int y = 0; y < height; y++) {
			image.getRGB(0, y, width, 1, rgb, 0, width);
			int p = BMP_HEADER_SIZE + (height - 1 - y) * rowSize;
			for (int x = 0; x < width; x++) {
				out[p++] = (byte) rgb[x];
				out[p++] = (byte) (rgb[x] >> 8);
				out[p++] = (byte) (rgb[x] >> 16);
			}
			for (int x = width * 3; x < rowSize; x++)
				out[p++] = 0;
		}
		return (int) size;
	}

	private static int ulawToPcm(byte[] in, int inLength, byte[] out) {
		if (inLength == 0 || inLength * 2 > out.length)
			return -1;
		for (int i = 0; i < inLength; i++) {
			int sample = ulawToLinear(in[i]);
			out[2 * i] = (byte) sample;
			out[2 * i + 1] = (byte) (sample >> 8);
		}
		return inLength * 2;
	}

	// G.711 mu-law expansion: the code is stored inverted; bit 7 is the sign, bits 6-4 the
	// segment, bits 3-0 the step in that segment; the bias 0x84 is removed after the shift.
	private static int ulawToLinear(byte code) {
		int u = ~code & 0xFF;
		int segment = (u >> 4) & 0x07;
		int step = u & 0x0F;
		int magnitude = (((step << 3) + 0x84) << segment) - 0x84;
		return (u & 0x80) != 0 ? -magnitude : magnitude;
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
		b[off + 2] = (byte) (v >> 16);
		b[off + 3] = (byte) (v >> 24);
	}

	private static void putShort(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
	}
}
