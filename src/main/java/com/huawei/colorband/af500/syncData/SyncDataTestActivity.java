/*
 * Runs one batched parse and store at startup by feeding fixed byte payloads through the shared
 * parser. It calls isSyncTitle first, then isSyncData once per payload, then SyncEnd, which is the
 * order the parser needs so that the buffer is reset before records arrive and stored only at the
 * end.
 */
package com.huawei.colorband.af500.syncData;

import android.os.Bundle;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.utils.LogUtils;

public class SyncDataTestActivity extends BaseActivity {
    private static final String TAG = "SyncDataTestActivity";
    
    private byte[] titleBytes = new byte[] { 0x02 };
    
    private byte[] dateBytes1 = new byte[] { 0x00, 0x1A, 0x07, (byte) 0xDE, 0x05, 0x0D, 0x00, 0x00 };

    private byte[] dateBytes2 = new byte[] { 0x00, 0x0A, 0x07, (byte) 0xDE, 0x05, 0x0E, 0x00, 0x00 };

    /**
     * Each payload length is a multiple of 8, as isSyncData requires, and the payloads are parsed
     * in the order of the calls below.
     */
    private byte[] sportData1 = new byte[] { 
            0x00, 0x00, 0x00, 0x21, 0x00, 0x25, 0x00, 0x0A, 
            0x00, 0x32, (byte) 0x80, 0x00, 0x00, 0x35, (byte) 0x80, 0x03
            };
    private byte[] sportData2 = new byte[] { 
            0x01, 0x42, (byte) 0x80, 0x10, 0x01, 0x52, (byte) 0x80, 0x03, 
            0x01, 0x6A, 0x00, 0x00, 0x01, 0x70, 0x00, 0x63
            };
    private byte[] sportData3 = new byte[] { 
            0x02, 0x10, 0x00, 0x00, 0x02, 0x52, (byte) 0x80, 0x04 
            };
    private byte[] sportData4 = new byte[] { 
            0x00, 0x02, (byte) 0x80, 0x10, 0x00, 0x22, (byte) 0x80, 0x03, 
            0x00, 0x6A, 0x00, 0x00, 0x00, 0x70, 0x00, 0x63
            };
    private byte[] sportData5 = new byte[] { 
            0x00, (byte) 0x80, 0x00, 0x00, 0x00, (byte) 0x90, (byte) 0x80, 0x04
            };
    
    private byte endByte = (byte) 0xB7;
    private byte finishByte = (byte) 0xB6;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_ble);

        // Logs two hardcoded values; the parser never uses them.
        int a = 0;
        a+= 0x81;
        LogUtils.e(TAG, "a: " + a);
        
        a = 0x82;
        LogUtils.e(TAG, "a: " + a);
        
        // getInstance gives a handler-less parser if none was set, so this run stores data but
        // posts no UI messages.
        SyncDataParserUtils.getInstance().isSyncTitle(titleBytes);
        
        SyncDataParserUtils.getInstance().isSyncData(sportData1);
        
        SyncDataParserUtils.getInstance().isSyncData(sportData2);
        
        SyncDataParserUtils.getInstance().isSyncData(sportData3);
                
        SyncDataParserUtils.getInstance().isSyncData(sportData4);
        
        SyncDataParserUtils.getInstance().isSyncData(sportData5);
        
        // Stores the sport and sleep records collected from all five payloads and clears the
        // parser's lists.
        SyncDataParserUtils.getInstance().SyncEnd();

    }
}
