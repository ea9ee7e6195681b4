/*
 * Base for outgoing band messages: subclasses supply getBytes, and the add helpers append to the
 * body buffer, whose position marks how much has been written.
 */
package com.huawei.colorband.af500.message;

import java.nio.ByteBuffer;

public abstract class XMessage {

    protected ByteBuffer mMessageBody;

    public abstract byte[] getBytes();

    public void addBytes(byte[] data) {
        mMessageBody.put(data);
    }

    public void addBytes(byte[] data, int length) {
        if (data != null) {
            final int lengthOffset = data.length - length;
            mMessageBody.put(data, lengthOffset, length);
        }
    }

    public void addBytes(ByteBuffer data) {
        mMessageBody.put(data);
    }

    public ByteBuffer getMessageBody() {
        return mMessageBody;
    }

}
