/*
 * Holds one received message as a raw type byte and a body buffer. The byte becomes an
 * XbMessageType only when getType is called, and the buffer is kept by reference.
 */
package com.huawei.colorband.af500.message;

import com.huawei.colorband.af500.ble.message.XbMessageType;

import java.nio.ByteBuffer;

/**
 * Row data from XB
 * 
 * 
 */
public class XbResponse
{
	
	private final byte mMessageType;
	
	private final ByteBuffer mMessageBody;
	
	public XbResponse(byte messageType, ByteBuffer messageBody)
	{
		this.mMessageType = messageType;
		this.mMessageBody = messageBody;
	}
	
	/**
	 * 获取消息体
	 */
	public ByteBuffer getMessageBody()
	{
		return mMessageBody;
	}
	
	/**
	 * 获取消息类型
	 */
	public XbMessageType getType()
	{
		return XbMessageType.fromByte(mMessageType);
	}
	
	/**
	 * 获取消息大小
	 */
	public int getMessageBodySize()
	{
		// This uses capacity, not limit or remaining, so the size ignores the buffer's current
		// position and limit.
		return mMessageBody.capacity();
	}
	
}
