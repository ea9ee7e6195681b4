/*
 * Acts as a TextView that stores the raw screen Y of each press as "lastDownY" in the shared
 * CacheMap and logs it, leaving click and selection handling to TextView.
 */
package com.huawei.colorband.af500.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.huawei.colorband.af500.CacheMap;
import com.huawei.colorband.af500.utils.LogUtils;

public class CommtTextView extends TextView {
    
    private static final String TAG = "CommtTextView";
    
    public CommtTextView(Context context) {
        super(context);
    }
    
    public CommtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CommtTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        	
        	LogUtils.i(TAG, "CommtTextView------DOWN_Y: " + ev.getRawY());
        	
            // The value is saved as a truncated integer string, and each ACTION_DOWN overwrites
            // the previous entry, including entries from the other widgets that write this key.
            CacheMap.getInstance().set("lastDownY",
                    (int)ev.getRawY() + "");
        }
        return super.onTouchEvent(ev);
    }
}
