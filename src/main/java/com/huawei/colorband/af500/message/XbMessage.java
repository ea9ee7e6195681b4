/*
 * Band message made of one type byte followed by a body of up to 19 bytes held in a fixed buffer.
 * getBytes copies the type and the written part of a duplicate of the body into a new array, so
 * the buffer's position is kept and more bytes can still be appended.
 */
package com.huawei.colorband.af500.message;

import com.huawei.colorband.af500.ble.message.XbMessageType;
import com.huawei.colorband.af500.utils.Utils;

import java.nio.ByteBuffer;

public class XbMessage extends XMessage {

    public static final int MESSAGE_HEADER_SIZE = 1;

    public static final int MESSAGE_MAX_SIZE = 20;

    /**
     * The 20-byte frame minus the type byte; writing past 19 bytes throws BufferOverflowException.
     */
    private static final int MESSAGE_BODY_SIZE = MESSAGE_MAX_SIZE - 1;

    private byte mMessageType;

    /**
     * Hides the inherited mMessageBody, so every body accessor is overridden to use this buffer.
     */
    private ByteBuffer mMessageBody;

    public XbMessage(byte messageType) {
        mMessageBody = ByteBuffer.allocate(MESSAGE_BODY_SIZE);
        mMessageType = messageType;
    }

    public XbMessage(final XbMessageType messageType) {
        mMessageBody = ByteBuffer.allocate(MESSAGE_BODY_SIZE);
        mMessageType = messageType.getType();

    }

    @Override
    public void addBytes(byte[] data) {
        mMessageBody.put(data);
    }

    @Override
    public void addBytes(byte[] data, int length) {
        if (data != null) {
            // Takes the last length bytes of data: for a 6-byte array and length 4 the offset is
            // 2, so bytes 2 to 5 are written.
            final int lengthOffest = data.length - length;
            mMessageBody.put(data, lengthOffest, length);
        }
    }

    @Override
    public void addBytes(ByteBuffer data) {
        mMessageBody.put(data);
    }

    @Override
    public ByteBuffer getMessageBody() {
        return mMessageBody;
    }

    @Override
    public byte[] getBytes() {
        final ByteBuffer ret = ByteBuffer.allocate(1 + mMessageBody.position());
        ret.put(mMessageType);
        if (mMessageBody.position() > 0) {
            final ByteBuffer data = mMessageBody.duplicate();
            data.flip();
            ret.put(data);
            data.clear();
        }
        return ret.array();
    }

    @Override
    public String toString() {
        String result = "BleMessageType: " + XbMessageType.fromByte(mMessageType).name() + " MessageData: "
                + Utils.byteArrayTohexString(getBytes());
        return result;
    }
}
