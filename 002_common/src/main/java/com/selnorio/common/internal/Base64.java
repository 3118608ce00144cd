package com.selnorio.common.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Helper class that uses Base64Encoder
 * for Base64 encoding and decoding.
 */
public class Base64 {

  /**
   * One shared encoder serves all static calls.
   */
  private static final Base64Encoder encoder = new Base64Encoder();

  /**
   * Encode and return the specified bytes.
   */
  public static byte[] encode(byte[] str) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    try {
      // An IOException is rethrown unchecked so callers need no try block. A null array throws
      // NullPointerException.
      encoder.encode(str, 0, str.length, os);
    } catch (IOException e) {
      throw new RuntimeException("exception encoding base64 string: " + e);
    }
    return os.toByteArray();
  }

  /**
   * Encode the specified bytes into the stream.
   */
  public static int encode(byte[] str, OutputStream outStr) throws IOException {
    // These stream variants return the encoder's count and pass IOException on to the caller.
    return encoder.encode(str, 0, str.length, outStr);
  }

  /**
   * Encode the specified range of bytes into the stream.
   */
  public static int encode(byte[] str, int offset, int length, OutputStream outStr) throws IOException {
    return encoder.encode(str, offset, length, outStr);
  }

  /**
   * Decode and return the specified bytes.
   */
  public static byte[] decode(byte[] str) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    try {
      encoder.decode(str, 0, str.length, os);
    } catch (IOException e) {
      throw new RuntimeException("exception decoding base64 string: " + e);
    }
    return os.toByteArray();
  }

  /**
   * Decode and return the specified string.
   */
  public static byte[] decode(String str) {
    // Decodes text input; failures surface as a RuntimeException in the same way as decoding
    // bytes.
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    try {
      encoder.decode(str, os);
    } catch (IOException e) {
      throw new RuntimeException("exception decoding base64 string: " + e);
    }
    return os.toByteArray();
  }

  /**
   * Decode the specified string into the stream.
   */
  public static int decode(String str, OutputStream outStr) throws IOException {
    return encoder.decode(str, outStr);
  }
}
