/*
 * Parses a Bluetooth LE advertisement, a run of structures each made of a length byte, a type byte
 * and data, to learn whether it lists a wanted service and what local name it carries.
 * decodeDeviceAdvData walks the structures and hands each 16, 32 or 128 bit service entry to a
 * decoder that compares its 16-bit part with characters 4 to 8 of the wanted UUID's text. Matches
 * set isValidSensor, which the shared singleton keeps until the next decode call resets it, so
 * isValidSensor must be read after decodeDeviceAdvData. decodeDeviceName walks the same layout
 * statically to return the first name field.
 */
package com.huawei.colorband.af500.connect_ble;

import android.util.Log;

import com.huawei.colorband.af500.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class ScannerServiceParser {
	private static final String TAG = ScannerServiceParser.class.getSimpleName();
	/**
	 * Length of the record last decoded; kept when a null record causes an early return.
	 */
	private int packetLength = 0;
	// 标识搜索到的蓝牙设备是否有效
	private boolean isValidSensor = false;
	// 需要匹配的蓝牙服务UUID字符串
	private String requiredUUID;

	/**
	 * One shared parser; each decode call overwrites the state seen by every caller.
	 */
	private static ScannerServiceParser instance = null;

	/**
	 * 创建ScannerServiceParser类的一个实例
	 */
	public static synchronized ScannerServiceParser getInstance() {
		if (instance == null) {
			instance = new ScannerServiceParser();
		}
		return instance;
	}

	/**
	 * 获取标识搜索到的蓝牙设备是否有效的变量
	 * 
	 * @return 设备是否有效
	 */
	public boolean isValidSensor() {
		return isValidSensor;
	}

	// AD包表头与蓝牙服务相关字段的Mapping关系
	private static final int SERVICES_MORE_AVAILABLE_16_BIT = 0x02;
	private static final int SERVICES_COMPLETE_LIST_16_BIT = 0x03;
	private static final int SERVICES_MORE_AVAILABLE_32_BIT = 0x04;
	private static final int SERVICES_COMPLETE_LIST_32_BIT = 0x05;
	private static final int SERVICES_MORE_AVAILABLE_128_BIT = 0x06;

	private static final int SERVICES_COMPLETE_LIST_128_BIT = 0x07;

	// AD包表头与蓝牙设备名称相关字段的Mapping关系
	private static final int SHORTENED_LOCAL_NAME = 0x08;
	private static final int COMPLETE_LOCAL_NAME = 0x09;

	/**
	 * 解析搜索到的蓝牙设备的特征数据并存储到属性中
	 * 
	 * @param scanRecord 搜索到的蓝牙设备的特征数据
	 * @param requiredUUID 所要获取的蓝牙服务的UUID字符串
	 * @throws Exception
	 */
	public void decodeDeviceAdvData(byte[] scanRecord, UUID requiredUUID) throws Exception {
		// 初始化标识蓝牙服务是否存在
		isValidSensor = false;
		// 获取所要获取的蓝牙服务的UUID字符串
		this.requiredUUID = requiredUUID.toString();
		// requiredUUID must be non-null since toString runs before the null check; a null
		// scanRecord still leaves isValidSensor false.
		int index = 0;
		if (scanRecord != null) {
			// 获取所有字段的总长度
			packetLength = scanRecord.length;
		} else {
			LogUtils.w(TAG, "data is null.");
			return;
		}

		while (index < packetLength) {
			// 获取当前表头对应字段的长度
			int fieldLen = scanRecord[index] & 0xFF;
			if (fieldLen == 0x00) {
				LogUtils.i(TAG, "index: " + index + ", No more data exist in advertisement packet.");
				break;
			}
			// Stops when the structure's last byte would be at or past the end of the record, e.g.
			// fieldLen 5 at index 28 of a 31-byte record.
			if (index + fieldLen >= packetLength) {
				LogUtils.w(TAG, "index: " + index + ", Field length exceeds advertisement packet.");
				break;
			}

			// 获取当前表头对应的字段名称
			int fieldName = scanRecord[++index];
			LogUtils.i(TAG, "FiledLength: " + fieldLen + ", FieldName: " + fieldName);

			if (fieldName == SERVICES_MORE_AVAILABLE_16_BIT || fieldName == SERVICES_COMPLETE_LIST_16_BIT) {
				LogUtils.i(TAG, "index: " + index + ", Service class 16 bit UUID exist.");
				int serviceDataLength = 2; // Each service class is 16 bit (2 octet)

				// Loop and extract service classes
				for (int curIndex = index + 1; curIndex + serviceDataLength <= index + fieldLen; curIndex += serviceDataLength) {
					decodeService16BitUUID(scanRecord, curIndex, serviceDataLength);
				}
			} else if (fieldName == SERVICES_MORE_AVAILABLE_32_BIT || fieldName == SERVICES_COMPLETE_LIST_32_BIT) {
				LogUtils.i(TAG, "index: " + index + ", Service class 32 bit UUID exist.");
				int serviceDataLength = 4; // Each service class is 32 bit (4 octet)

				// Loop and extract service classes
				for (int curIndex = index + 1; curIndex + serviceDataLength <= index + fieldLen; curIndex += serviceDataLength) {
					decodeService32BitUUID(scanRecord, curIndex, serviceDataLength);
				}
			}
			if (fieldName == SERVICES_MORE_AVAILABLE_128_BIT || fieldName == SERVICES_COMPLETE_LIST_128_BIT) {
				LogUtils.i(TAG, "index: " + index + ", Service class 128 bit UUID exist.");
				int serviceDataLength = 16; // Each service class is 128 bit (16 octet)

				// Loop and extract service classes
				for (int curIndex = index + 1; curIndex + serviceDataLength <= index + fieldLen; curIndex += serviceDataLength) {
					decodeService128BitUUID(scanRecord, curIndex, serviceDataLength);
				}
			}

			// 指向下一个表头
			index += fieldLen;
		}
	}

	/**
	 * 解析广播字段中的16位UUID并保存到属性中
	 * 
	 * @param serviceData 存储搜索到的蓝牙设备的特征数据
	 * @param startPosition 表头后面的起始位置
	 * @param serviceDataLength 一般是16位蓝牙服务UUID对应的2个字节，占据数组中的两位
	 * @throws Exception
	 */
	private void decodeService16BitUUID(byte[] serviceData, int startPosition, int serviceDataLength) throws Exception {
		LogUtils.i(TAG, "startPosition: " + startPosition + ", serviceDataLength: " + serviceDataLength);
		// Bytes 0D 18 decode to 0x180d and then to "180d"; for a wanted UUID
		// 0000180d-0000-1000-8000-00805f9b34fb, substring(4, 8) is also "180d", so this sets
		// isValidSensor.
		String serviceUUID = Integer.toHexString(decodeUUID16(serviceData, startPosition)); // 2 octet service
		String reqUUID = requiredUUID.substring(4, 8);
		LogUtils.i(TAG, "serviceUUID: " + serviceUUID + ", requireUUID: " + reqUUID);
		if (serviceUUID.equals(reqUUID)) {
			LogUtils.i(TAG, "requiredUUID exists.");
			isValidSensor = true;
		}
	}

	/**
	 * 解析广播字段中的32位UUID并提筛选到的蓝牙设备UUID同需要搜索蓝牙设备UUID进行比较
	 * 
	 * @param serviceData 存储搜索到的蓝牙设备的特征数据
	 * @param startPosition 表头后面的起始位置
	 * @param serviceDataLength 一般是32位蓝牙服务UUID对应的4个字节，占据数组中的四位
	 * @throws Exception
	 */
	private void decodeService32BitUUID(byte[] serviceData, int startPosition, int serviceDataLength) throws Exception {
		// With serviceDataLength 4 the offset is startPosition itself, so the first two bytes of
		// the entry are decoded and compared.
		LogUtils.i(TAG, "startPosition: " + startPosition + ", serviceDataLength: " + serviceDataLength);
		// last 2 octet of 4 octet service hence use decodeUUID16
		String serviceUUID =
						Integer.toHexString(decodeUUID16(serviceData, startPosition + serviceDataLength - 4));
		String reqUUID = requiredUUID.substring(4, 8);
		LogUtils.i(TAG, "serviceUUID: " + serviceUUID + ", requireUUID: " + reqUUID);
		if (serviceUUID.equals(reqUUID)) {
			LogUtils.i(TAG, "requiredUUID exists.");
			isValidSensor = true;
		}
	}

	/**
	 * 解析广播字段中的128位UUID并提筛选到的蓝牙设备UUID同需要搜索蓝牙设备UUID进行比较
	 * 
	 * @param serviceData 存储搜索到的蓝牙设备的特征数据
	 * @param startPosition 表头后面的起始位置
	 * @param serviceDataLength 一般是128位蓝牙服务UUID对应的16个字节，占据数组中的十六位
	 * @throws Exception
	 */
	private void decodeService128BitUUID(byte[] serviceData, int startPosition, int serviceDataLength)
					throws Exception {
		// With serviceDataLength 16 the offset is startPosition + 12.
		LogUtils.i(TAG, "startPosition: " + startPosition + ", serviceDataLength: " + serviceDataLength);
		// octets 12-13 of the 16 octet service hold the 16 bit UUID, hence use decodeUUID16
		String serviceUUID =
						Integer.toHexString(decodeUUID16(serviceData, startPosition + serviceDataLength - 4));
		String reqUUID = requiredUUID.substring(4, 8);
		LogUtils.i(TAG, "serviceUUID: " + serviceUUID + ", requireUUID: " + reqUUID);
		if (serviceUUID.equals(reqUUID)) {
			LogUtils.i(TAG, "requiredUUID exists.");
			isValidSensor = true;
		}
	}

	/**
	 * 将两个字节数据转化成一个int型数据
	 * 
	 * @param data 蓝牙服务UUID对应的数据存储在该数组中，一般占据连续的两位
	 * @param start 蓝牙服务UUID对应数据在数组中的起始位置
	 * @return 两个字节转化成的int型数据
	 */
	private int decodeUUID16(byte[] data, int start) {
		// Little-endian: the first byte is the low half, so 0D 18 gives 0x180D; masking with 0xFF
		// keeps bytes above 0x7F from going negative.
		int b1 = data[start] & 0x000000FF;
		int b2 = data[start + 1] & 0x000000FF;
		return ( (b2 << 8 | b1 << 0));
	}

	/**
	 * 获取搜索到的蓝牙设备的名称
	 * 
	 * @param data 搜索到的蓝牙设备的特征数据
	 * @return 搜索到的蓝牙设备的名称
	 */
	public static String decodeDeviceName(byte[] data) {
		// Returns null when no complete or shortened name field appears before a zero length, an
		// overlong field or the end of data.
		String name = null;
		int index = 0;
		int packetLength = data.length;
		while (index < packetLength) {
			// 获取当前表头对应字段的长度
			int fieldLen = data[index] & 0xFF;
			if (fieldLen == 0x00) {
				break;
			}
			if (index + fieldLen >= packetLength) {
				break;
			}

			// 获取当前表头对应的字段名称
			int fieldName = data[++index];
			if (fieldName == COMPLETE_LOCAL_NAME || fieldName == SHORTENED_LOCAL_NAME) {
				// fieldLen - 1 drops the type byte, e.g. 05 09 41 42 43 44 yields the four bytes
				// after the type as the name.
				name = decodeLocalName(data, index + 1, fieldLen - 1);
				break;
			}
			// 指向下一个表头
			index += fieldLen;
		}

		return name;
	}

	/**
	 * 解析蓝牙设备的名称
	 * 
	 * @param data 存放蓝牙设备的特征值的数组
	 * @param start 对应的设备名称的起始位置
	 * @param length 设备名称的长度
	 * @return 转化后的蓝牙设备的名称
	 */
	public static String decodeLocalName(byte[] data, int start, int length) {
		String name;
		try {
			// Decodes the bytes as UTF-8; a range outside the array yields null instead of an
			// exception.
			name = new String(data, start, length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "Unable to convert the complete local name to UTF-8", e);
			name = null;
		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, "Error when reading complete local name", e);
			name = null;
		}
		return name;
	}
}
