/*
 * Parses a text firmware file of S-records into 130-byte packets. readFileFromSD reads the whole
 * file and splits it at newline bytes. readLine decodes each line: S1 lines are hex-decoded and
 * checksum-checked, keeping address plus data, and S9 lines keep their raw text. All lines except
 * the last are then grouped four at a time; the first line of a group stays whole and the other
 * three lose their two address bytes. A bad line, a wrong group length, a line count not divisible
 * by four, unmounted storage or an I/O error gives null.
 */
package com.huawei.colorband.af500.baseband;

import android.os.Environment;

import com.huawei.colorband.af500.utils.BT_LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Hex文件解析类
 */
public class HexInputStreamUtils {

    private static final String TAG = "HexInputStreamUtils".toString();
    /**
     * With 32 data bytes per S1 line, one group is 34 (2 address + 32 data) + 3 × 32 = 130 bytes.
     */
    private static final int DATA_PACKET_LENGTH = 130;
    private static final int DATA_LINE_LENGTH = 34;

    public static byte[][] readFileFromSD(String filePath) {
        BT_LogUtils.e(TAG, "Read ST File...");
        File file = new File(filePath);
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            try {
                InputStream inputStream = new FileInputStream(file);
                // The whole file is read with a single read call into a buffer sized by
                // available().
                byte[] byteBuffer = new byte[inputStream.available()];
                inputStream.read(byteBuffer);
                inputStream.close();
                // The decoded text is used only for logging.
                String content = new String(byteBuffer, Charset.forName("UTF-8"));
                BT_LogUtils.e(TAG, "\u8bfb\u53d6\u6210\u529f");
                BT_LogUtils.i(TAG, "content: " + content);
                int tempPos = -1;
                int pos = 0;
                // Counts 0x0A characters, plus one for any text after the last newline.
                for (int i = 0; i < byteBuffer.length; i++) {
                    if (byteBuffer[i] == 0x0A || i == byteBuffer.length - 1) {
                        pos++;
                    }
                }
                ByteBuffer[] datas = new ByteBuffer[pos];
                pos = 0;
                for (int i = 0; i < datas.length; i++) {
                    // Each line buffer has 34 × 2 + 32 = 100 bytes, room for one decoded line.
                    datas[i] = ByteBuffer.allocate(DATA_LINE_LENGTH * 2 + 32);
                }

                for (int i = 0; i < byteBuffer.length; i++) {
                    if (byteBuffer[i] == 0x0A || i == byteBuffer.length - 1) {
                        BT_LogUtils.i(TAG, "i: " + i);
                        // tempPos starts at -1, so the first slice begins at byte 0. A slice stops
                        // before its newline, or includes the final byte when the file does not
                        // end in a newline.
                        byte[] temp = Arrays.copyOfRange(byteBuffer, tempPos + 1, byteBuffer[i] == 0x0A ? i : i + 1);
                        temp = readLine(temp);
                        // Any line readLine rejects, including an empty line or one of two bytes
                        // or fewer, makes the whole file fail.
                        if (temp == null) {
                            BT_LogUtils.e(TAG, "OTA\u6587\u4ef6\u9519\u8bef");
                            return null;
                        } else {
                            BT_LogUtils.i(TAG, "datas: " + new String(temp));
                            datas[pos].put(temp);
                        }
                        pos++;
                        tempPos = i;
                    }
                }
                BT_LogUtils.i(TAG, "pos: " + pos);
                byte[][] result;
                // The last line, normally the S9 terminator, is left out of grouping. Example:
                // eight S1 lines plus S9 gives pos 9, then 8, so two packets.
                pos -= 1;
                if (pos % 4 == 0) {
                    result = new byte[pos / 4][DATA_PACKET_LENGTH];
                    for (int i = 0; i < pos / 4; i++) {
                        //把4条解析后的数组合并起来
                        byte[] temp = byteBufferToByteBuffer(datas[i * 4], datas[i * 4 + 1], datas[i * 4 + 2], datas[i * 4 + 3]);
                        // Each merged group must be exactly 130 bytes, or the whole parse returns
                        // null.
                        if (temp != null && temp.length == DATA_PACKET_LENGTH) {
                            result[i] = temp;
                        } else {
                            BT_LogUtils.i(TAG, "length: " + temp.length);
                            BT_LogUtils.e(TAG, "\u6570\u7ec4\u957f\u5ea6\u4e0d\u5bf9");
                            return null;
                        }
                    }
                    return result;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析一行Hex OTA数据
     */
    private static byte[] readLine(byte[] line) {
        byte[] result = null;
        if (line != null && line.length > 2) {
            //去掉回车
            if (line[line.length - 1] == 0x0D) {
                BT_LogUtils.i(TAG, "\u53bb\u6389\u56de\u8f66\u5b57\u7b26");
                line = Arrays.copyOfRange(line, 0, line.length - 1);
            }
            BT_LogUtils.i(TAG, "line: " + new String(line));
            if (line[0] == 0x53) {//S
                if (line[1] == 0x31) {//1
                    byte[] data = Arrays.copyOfRange(line, 2, line.length);
                    // Hex digits come in pairs, so an odd or empty digit string is rejected.
                    if (data != null && data.length > 0 && data.length % 2 == 0) {
                        // line.length includes the two-character prefix, so this holds one byte
                        // more than needed. Example: 42 characters give a 21-byte buffer with 20
                        // bytes filled.
                        ByteBuffer tempData = ByteBuffer.allocate(line.length / 2);
                        for (int i = 0; i < data.length / 2; i++) {
                            byte[] temp = Arrays.copyOfRange(data, i * 2, i * 2 + 2);
                            tempData.put(byteArrayMerge(temp));
                        }
                        // getBytes returns only the bytes written, not the whole allocated buffer.
                        byte[] result2 = getBytes(tempData);
                        tempData.clear();
                        // The first decoded byte is the count of the bytes after it. Example: 0x13
                        // = 19 means 20 decoded bytes in total.
                        if (result2[0] == result2.length - 1) {
                            byte sum = 0;
                            for (int i = 0; i < result2.length; i++) {
                                sum += result2[i];
                            }
                            int tempSum = sum & 0xFF;
                            // The checksum byte makes the byte-wise sum of count, address, data
                            // and checksum 0xFF, so any other total rejects the line.
                            if (tempSum == 0xFF) {
                                // Removes the count byte and the checksum, keeping the two address
                                // bytes and the data.
                                result = Arrays.copyOfRange(result2, 1, result2.length - 1);
                            }
                        }
                    }
                } else if (line[1] == 0x39) {//9
                    // S9 records are kept as undecoded ASCII text after the "S9" prefix; every
                    // other record type returns null.
                    result = Arrays.copyOfRange(line, 2, line.length);
                }
            }
        }
        return result;
    }

    /**
     * 将ByteBuffer 类型的数组合成一个byte数组
     */
    private static byte[] byteBufferToByteBuffer(ByteBuffer buffer1, ByteBuffer buffer2, ByteBuffer buffer3, ByteBuffer buffer4) {
        ByteBuffer buffer = ByteBuffer.allocate(200);
        // Only the first line of a group keeps its address bytes.
        buffer.put(getBytes(buffer1));
        buffer.put(deleteAddressBytes(buffer2));
        buffer.put(deleteAddressBytes(buffer3));
        buffer.put(deleteAddressBytes(buffer4));
        // The other three buffers are cleared inside deleteAddressBytes.
        buffer1.clear();
        return getBytes(buffer);
    }

    /**
     * 把ByteBuffer里的前两个数据删掉
     */
    private static byte[] deleteAddressBytes(ByteBuffer buffer) {
        byte[] result = null;
        if (buffer != null && buffer.position() > 2) {
            byte[] data = getBytes(buffer);
            buffer.clear();
            result = Arrays.copyOfRange(data, 2, data.length);
            return result;
        } else {
            BT_LogUtils.e(TAG, "delete error!");
            return result;
        }
    }

    /**
     * 将ByteBuffer里的数据转化为byte数组
     */
    private static byte[] getBytes(ByteBuffer buffer) {
        byte[] result = null;
        if (buffer.position() > 0) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(buffer.position());
            // Reading through a duplicate copies bytes 0 to position without moving the source
            // buffer's own position or limit.
            ByteBuffer dataBuffer = buffer.duplicate();
            dataBuffer.flip();
            byteBuffer.put(dataBuffer);
            dataBuffer.clear();
            result = byteBuffer.array();
        }
        return result;
    }

    /**
     * 将byte数组两两合成一个十六进制数
     */
    private static byte byteArrayMerge(byte[] data) {
        byte result = 0;
        int high = asciiToInt(data[0]);
        int low = asciiToInt(data[1]);
        // Example: "3F" gives 3 << 4 | 15 = 0x3F.
        result = (byte) (high << 4 | low);
        return result;
    }

    /**
     * ASCII码转换为十六进制
     */
    private static int asciiToInt(int ascii) {
        int result = -1;
        // Maps 'a'–'f' and 'A'–'F' to 10–15 and '0'–'9' to 0–9 (for example 'b' = 0x62 − 0x57 =
        // 11); bytes below 0x30 give -1.
        if (ascii >= 0x61) {
            result = ascii - 0x57;
        } else if (ascii >= 0x41) {
            result = ascii - 0x37;
        } else if (ascii >= 0x30) {
            result = ascii - 0x30;
        }
        return result;
    }
}
