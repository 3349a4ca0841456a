/*
 * Parses a multipart stream chunk by chunk. Each part starts with a "--myboundary" line, followed
 * by header lines, an empty line and a body of Content-Length bytes. State 1 searches for the
 * boundary, state 2 reads headers into fields exposed by the getters, and state 3 copies the body.
 * The state, boundary window, partial line and fill count survive between calls, so any part may
 * straddle chunks. The caller pairs setInput with repeated readNextFrame calls and reads the
 * getters after each returned frame. An over-long header line switches to error state 99, which
 * makes readNextFrame throw.
 */
package com.torvitor.LiveShow.stream;

import android.util.Log;

import java.io.IOException;

public class StreamParser {
    private byte [] input;
    private int dataLength;
    private int readPos;
    private int state;
    /**
     * Receives each body; readNextFrame returns this same array, so the caller must copy its first
     * getContentLength() bytes before the next call.
     */
    private byte[] frameBuffer = new byte [1024*2000];
    private byte[] outBuffer = new byte [1024*400];
    /**
     * The last 13 bytes seen during boundary search, newest at index 0; it persists across calls,
     * so a marker split between chunks is still found.
     */
    private byte[] boundaryWindow = new byte[13];
    private byte[] lastByte = new byte[1];
    /**
     * The current header line; reaching 200 characters puts the parser into error state 99.
     */
    private char [] lineChars = new char[200];
    private char [] keyChars = new char[50];
    private char [] valueChars = new char[50];
    private char [] resolutionChars = new char[50];
    private char [] zoomChars = new char[5];
    private int lineLength;
    
    private int mediaType;
    private int contentLength;
    private int previousFrameSize;
    private int resolutionX;
    private int resolutionY;
    private float framerate;
    private int frameFill;
    private int outPos;
    private String timestamp;
    private String time;
    private String title;
    private String extra;

    public StreamParser () {
        reset();
    }

    // maps a payload of the given media type to a decoder index, -1 for an invalid JPEG
    static public int detectFormat (int type, byte[] data) {
        // Example: a type 0 payload starting 0xFF 0xD8 gives 2, and any other start gives -1;
        // types 1 and 2 read byte 4, so they need at least five bytes.
        int response = 0;
        if (type == 2)
            response = ((data[4] & 0x1f) == 7) ? 0 : 1;
        else if (type == 1)
            response = ((data[4] & 0xc0) != 0) ? 1 : 0;
        else if (type == 0)
            response = ((data[0] == -1) && (data[1] == -40)) ? 2 : -1;
        else
            response = 3;
        return response;
    }
    /**
     * Copies input up to the first separator into field and the rest into value, NUL-terminating
     * each where there is room; returns false when no separator lies within size.
     */
    private boolean splitField (char [] input, int size, char [] field, char [] value, char separator) {
        boolean success = false;
        int i = 0;
        int div = -1;
        size = Math.min(size, input.length);
        for (i = 0; i < size; i++) {
            if (input[i] == separator) {
                if (i < field.length)
                    field[i] = 0;
                div = i;
                break;
            }
            if (i < field.length)
                field[i] = input[i];
        }
        if (div != -1) {
            success = true;
            for (i = div + 1; i < size && (i - div - 1) < value.length; i++) {
                value[i - div - 1] = input[i];
            }
            // The zero lands on the last copied character and drops it: for "Content-Length: 12\r"
            // the value keeps " 12" and the CR is cut.
            int end = size - div - 1 - 1;
            if (end >= 0 && end < value.length)
                value[end] = 0;
        }
        return success;
    }
    /**
     * Removes every space, even inside the text, then stops at the first NUL: " 12\0" gives "12".
     */
    public String charsToString (char [] chars) {
        String buff = "";
        String input = String.valueOf(chars);
        input = input.replaceAll(" ", "");
        for (int j = 0; j < input.length(); j++) {
            char ch = input.charAt(j);
            if (ch == 0) break;
            buff += ch;
        }
        return buff;
    }
    public void reset () {
        input = null;
        dataLength = 0;
        readPos = 0;
        state = 1; 
        java.util.Arrays.fill(boundaryWindow, (byte)0);
        lastByte [0] = 0;
        lineLength = 0;
        mediaType = 0;
        contentLength = 0;
        previousFrameSize = 0;
        resolutionX = 0;
        resolutionY = 0;
        framerate = 0;
        frameFill = 0;
        outPos = 0;
        timestamp = "";
        time = "";
        title = "";
        extra = "";
    }
    /**
     * Keeps the array itself and parses bytes 0 to size-1; readNextFrame resumes at readPos only
     * while it is still returning frames from this chunk.
     */
    public void setInput (byte[] buff, int size) {
        input = buff;
        dataLength = size;
    }
    public int getMediaType () {
        return mediaType;
    }
    public int getContentLength () {
        return contentLength;
    }
    public int getResolutionX () {
        return resolutionX;
    }
    public int getResolutionY () {
        return resolutionY;
    }
    public float getFramerate () {
        return framerate;
    }
    public String getTimestamp () {
        return timestamp;
    }
    
    /**
     * Call repeatedly after each setInput until it returns null; a non-null result is frameBuffer
     * holding one body, and the position stays inside the chunk for the next call.
     */
    public byte[] readNextFrame () throws IOException {
        int i = 0;
        if (state == 1) {
            for (i = readPos; i < dataLength; i++) {
                if (outPos < outBuffer.length)
                    outBuffer [outPos] = input [i];
                outPos++;
                // Matches "--myboundary" followed by CR and the current LF; window index 12 holds
                // the oldest byte.
                if ((boundaryWindow[12] == '-') && (boundaryWindow[11] == '-') && (boundaryWindow[10] == 'm') 
                    && (boundaryWindow[9]  == 'y') && (boundaryWindow[8]  == 'b') && (boundaryWindow[7]  == 'o') 
                    && (boundaryWindow[6]  == 'u') && (boundaryWindow[5]  == 'n') && (boundaryWindow[4]  == 'd') 
                    && (boundaryWindow[3]  == 'a') && (boundaryWindow[2]  == 'r') && (boundaryWindow[1]  == 'y') 
                    && (boundaryWindow[0]  == 13) && (input[i] == 10)) {
                    state = 2;
                    readPos = i + 1;
                    i = readPos;
                    java.util.Arrays.fill(boundaryWindow, (byte)0);
                    break;
                }
                System.arraycopy(boundaryWindow, 0, boundaryWindow, 1, boundaryWindow.length - 1);
                boundaryWindow[0] = input[i];
            }
            // The chunk is used up without a marker, so the next chunk is read from its start
            // while the window is kept.
            if (state != 2)
                readPos = 0;
        }
        if (state == 2) {
            for (i = readPos; i < dataLength; i++) {
                // Incremented before storing, so after a finished line (-1) the next line starts
                // at index 0.
                lineLength++;
                if (lineLength >= 200) {
                    state = 99;
                    break;
                }
                lineChars[lineLength] = (char)input[i];
                if (outPos < outBuffer.length)
                    outBuffer [outPos] = input[i];
                outPos++;
                // A line ends at CR LF, or at 'C' after LF. In the second case the 'C' is dropped,
                // so "Content-Length" arrives as "ontent-Length", which the key test below
                // accepts.
                if ((((lastByte[0] == 10) && (input[i] == 67)) || 
                     ((lastByte[0] == 13) && (input[i] == 10)))) {
                    // empty line reached before reading the body
                    if (lineLength == 1) {
                        // Example: after a header line lineLength is -1, so a lone CR LF brings it
                        // to 1 here.
                        state = 3;
                        readPos = i + 1;
                        lastByte  [0] = 0;
                        lineLength = -1;
                        break;
                    }
                    lineChars[lineLength] = 0;
                    // parse key/value/resolution pairs
                    java.util.Arrays.fill(keyChars, '\0');
                    java.util.Arrays.fill(valueChars, '\0');
                    // Example: "Content-Length: 12\r\n" splits at the first ':' into key
                    // "Content-Length" and value " 12".
                    if (splitField (lineChars, lineLength, keyChars, valueChars, ':')) {
                        String key = charsToString(keyChars);
                        if (key.indexOf("ontent-Length") > -1) {
                            try {
                                contentLength = Integer.parseInt(charsToString(valueChars));
                            } catch (NumberFormatException e) {
                                System.out.println(e.getMessage());
                            }
                        } else if (key.indexOf("X-Resolution") > -1) {
                            // 13 is the length of "X-Resolution:", which leaves the value's
                            // length; "640*480" splits at '*' into 640 and 480.
                            if (splitField (valueChars, lineLength - 13, keyChars, resolutionChars, '*')) {
                                try {
                                    resolutionX = Integer.parseInt(charsToString(keyChars));
                                    resolutionY = Integer.parseInt(charsToString(resolutionChars));
                                } catch (NumberFormatException e) {
                                    System.out.println(e.getMessage());
                                }
                        } else {
                                resolutionX = 0;
                                resolutionY = 0;
                            }
                        } else if (key.indexOf("X-Framerate") > -1) {
                            try {
                                framerate = Float.parseFloat(charsToString(valueChars));
                            } catch (NumberFormatException e) {
                                System.out.println(e.getMessage());
                            }
                        } else if (key.indexOf("X-Timestamp") > -1) {
                            // This test comes before "X-Time" because "X-Time" is also a substring
                            // of "X-Timestamp".
                            timestamp = charsToString(valueChars);
                        } else if (key.indexOf("X-Time") > -1) {
                            time = charsToString(valueChars);
                        } else if (key.indexOf("X-Title") > -1) {
                            title = charsToString(valueChars);
                        } else if (key.indexOf("X-Zoom") > -1) {
                            if (splitField (lineChars, lineLength, keyChars, zoomChars, ':')) {
                                title = charsToString(zoomChars);
                            }
                        }
                        // Every header value is scanned, not just Content-Type. The last match
                        // wins, and mediaType keeps its old value when nothing matches; e.g.
                        // "image/avc" sets 2.
                        String mediaTypeStr = charsToString(valueChars);
                        if (mediaTypeStr.indexOf("image/jpeg") > -1)
                            mediaType = 0;
                        else if (mediaTypeStr.indexOf("video/mpeg4") > -1)
                            mediaType = 1;
                        else if (mediaTypeStr.indexOf("image/mpeg4") > -1)
                            mediaType = 1;
                        else if (mediaTypeStr.indexOf("image/avc") > -1)
                            mediaType = 2;
                        else if (mediaTypeStr.indexOf("video/x-h264") > -1)
                            mediaType = 2;
                        else if (mediaTypeStr.indexOf("AAC") > -1)
                            mediaType = 4;
                        else if (mediaTypeStr.indexOf("audio/aac") > -1)
                            mediaType = 4;
                        else if (mediaTypeStr.indexOf("U-LAW") > -1)
                            mediaType = 3;
                        else if (mediaTypeStr.indexOf("audio/x-mulaw") > -1)
                            mediaType = 3;
                        else if (mediaTypeStr.indexOf("G726") > -1)
                            mediaType = 5;
                        else if (mediaTypeStr.indexOf("audio/x-adpcm") > -1)
                            mediaType = 5;
                    }
                    // Set to -1 so the next byte's increment starts the new line at index 0.
                    lineLength = -1;
                    java.util.Arrays.fill(lineChars, '\0');
                }
                lastByte[0] = input[i];
            }
            if (state != 3)
                readPos = 0;
        }
        if (state == 3) {
            for (i = readPos; i < dataLength; i++) {
                frameBuffer[frameFill] = input [i];
                frameFill++;
                // A body reaching 2,048,000 bytes is dropped: null is returned and boundary search
                // resumes after it.
                if (frameFill >= 1024*2000) {
                    contentLength = 1024*2000;
                    state = 1;
                    readPos = i + 1;
                    frameFill = 0;
                    previousFrameSize = outPos;
                    outPos = 0;
                    return null;
                }
                // A missing or zero length is treated as one byte.
                if (contentLength == 0) {
                    contentLength = 1;
                }
                // The body is complete; readPos points past it, so the next call continues in the
                // same chunk.
                if (frameFill == contentLength) {
                    state = 1;
                    readPos = i + 1;
                    frameFill = 0;
                    previousFrameSize = outPos;
                    outPos = 0;
                    return frameBuffer;
                }
            }
            if (state != 1)
                readPos = 0;
        }
        // State 99 is never cleared here, so every later call throws until reset().
        if (state == 99) {
            Log.e("Appro Parser", "error occured");
            throw new IOException("Appro Parser error occured");
        }
        return null;
    }
}
