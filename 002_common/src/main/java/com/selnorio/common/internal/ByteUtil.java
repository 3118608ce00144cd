package com.selnorio.common.internal;

import com.selnorio.common.utils.AtDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ByteUtil {

  /**
   * Builds an object from an array of bytes.
   * 
   * @param bytes
   * @return java.lang.Object
   */
  public static final Object getObjectFromBytes(byte[] bytes) {
    Object obj = null;
    if (bytes == null)
      return obj;

    try {

      ByteArrayInputStream in = new ByteArrayInputStream(bytes);
      // Uses Java deserialization, so the bytes must come from ObjectOutputStream.
      ObjectInputStream qIn = new ObjectInputStream(in);
      obj = qIn.readObject();
      qIn.close();

    } catch (java.lang.Throwable e) {

      AtDebug.debug(e);

    }
    return obj;
  }

  /**
   * Builds an array of bytes from an object.
   * 
   * @param o object to serialize
   * @return Byte array of the object.
   */
  
  public static final byte[] getByteFromObject(Object o) {
    byte[] byteVal = null;
    if (o == null)
      return null;
    if (o instanceof byte[]) {
      byteVal = (byte[]) o;
      return byteVal;
    }

    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ObjectOutputStream qOut = new ObjectOutputStream(out);
      qOut.writeObject(o);
      // The stream is flushed and closed before toByteArray() so that buffered data is included.
      qOut.flush();
      qOut.close();
      byteVal = out.toByteArray();

    } catch (java.lang.Throwable e) {
      AtDebug.debug(e);
    }

    return byteVal;

  }
}
