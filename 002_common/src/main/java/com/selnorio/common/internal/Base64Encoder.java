package com.selnorio.common.internal;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 encoding (RFC 2045 alphabet, with '=' padding, no line breaks), as HTTP Basic
 * authentication sends credentials. Decoding is not offered by this library.
 */
public class Base64Encoder {
    private static final byte[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    /**
     * Writes the Base64 form of data[off..off+length) to out.
     * @return the number of bytes written
     */
    public int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
        int written = 0;
        // Each pass turns up to three input bytes into four output characters, so the total is 4 *
        // ceil(length / 3); five bytes give eight.
        for (int i = off; i < off + length; i += 3) {
            int remaining = off + length - i;
            // The mask keeps bytes of 0x80 and above positive, so they index the alphabet as
            // 128..255 rather than as negative numbers.
            int b0 = data[i] & 0xff;
            int b1 = remaining > 1 ? data[i + 1] & 0xff : 0;
            int b2 = remaining > 2 ? data[i + 2] & 0xff : 0;
            out.write(ALPHABET[b0 >>> 2]);
            out.write(ALPHABET[((b0 & 0x03) << 4) | (b1 >>> 4)]);
            // A short last group is padded: two leftover bytes end in one '=', one leftover byte
            // in two.
            out.write(remaining > 1 ? ALPHABET[((b1 & 0x0f) << 2) | (b2 >>> 6)] : '=');
            out.write(remaining > 2 ? ALPHABET[b2 & 0x3f] : '=');
            written += 4;
        }
        return written;
    }

    /**
     * Not offered: decoding is refused.
     */
    public int decode(byte[] data, int off, int length, OutputStream out) throws IOException {
        throw new UnsupportedOperationException("Base64 decoding is not supported");
    }

    /**
     * Not offered: decoding is refused.
     */
    public int decode(String data, OutputStream out) throws IOException {
        throw new UnsupportedOperationException("Base64 decoding is not supported");
    }
}
