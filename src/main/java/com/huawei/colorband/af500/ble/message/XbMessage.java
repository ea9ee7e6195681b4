/*
 * Builds one outgoing frame of at most 20 bytes: a type byte followed by up to 19 body bytes.
 * Callers fill the body through addBytes or through the buffer from getMessageBody, and getBytes
 * copies the type byte plus every body byte written so far into a new array.
 */
package com.huawei.colorband.af500.ble.message;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class XbMessage {
  public static final int MESSAGE_MAX_SIZE = 20;
  public static final int MESSAGE_HEADER_SIZE = 1;
  /**
   * Holds 19 bytes (MESSAGE_MAX_SIZE minus MESSAGE_HEADER_SIZE); writing past that makes put throw
   * BufferOverflowException.
   */
  private ByteBuffer mMessageBody = ByteBuffer.allocate(19);
  private byte mMessageType;

  public XbMessage(byte type) {
    mMessageType = type;
  }

  public XbMessage(XbMessageType type) {
    mMessageType = type.getType();
  }

  public void addBytes(ByteBuffer source) {
    mMessageBody.put(source);
  }

  public void addBytes(byte[] byteArray) {
    mMessageBody.put(byteArray);
  }

  /**
   * Appends the last {@code length} bytes of {@code source}.
   */
  public void addBytes(byte[] source, int length) {
    if (source != null) {
      mMessageBody.put(source, source.length - length, length);
    }
  }

  public ByteBuffer getMessageBody() {
    return mMessageBody;
  }

  public byte[] getBytes() {
    ByteBuffer messageBuffer = ByteBuffer.allocate(MESSAGE_HEADER_SIZE + mMessageBody.position());
    messageBuffer.put(mMessageType);
    if ((mMessageBody.position() > 0)) {
      // Flipping a duplicate reads bytes 0..position without moving the shared body's position, so
      // appends can continue after getBytes.
      ByteBuffer tmp = mMessageBody.duplicate();
      ((Buffer) tmp).flip();
      messageBuffer.put(tmp);
      ((Buffer) tmp).clear();
    }
    return messageBuffer.array();
  }

  public String toHexString() {
    StringBuilder returnString = new StringBuilder();
    byte[] byteArray = getBytes();
    for (int i = 0; i < byteArray.length; ++i) {
      // Pads values below 0x10 so each byte gives two hex digits, e.g. 0x0A becomes "0a".
      if ((byteArray[i] & 0xFF) < 0x10) {
        returnString.append("0");
      }
      returnString.append(Integer.toHexString(byteArray[i] & 0xFF));
    }
    return returnString.toString().toLowerCase();
  }
}
