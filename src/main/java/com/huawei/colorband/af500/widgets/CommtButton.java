/*
 * Acts as a Button that, on each ACTION_DOWN, logs the raw screen Y and stores it under
 * "lastDownY" in the shared CacheMap, then lets Button handle the event as usual.
 */
package com.huawei.colorband.af500.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.huawei.colorband.af500.CacheMap;
import com.huawei.colorband.af500.utils.LogUtils;

public class CommtButton extends Button {
    
    private static final String TAG = "CommtButton";
    
    public CommtButton(Context context) {
        super(context);
    }
    
    public CommtButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CommtButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            LogUtils.i(TAG, "CommtButton------DOWN_Y: " + ev.getRawY());
            // The int cast drops the fraction (412.7 is stored as "412"). Other widgets write the
            // same key, so the most recent press anywhere wins.
            CacheMap.getInstance().set("lastDownY",
                    (int)ev.getRawY() + "");
        }
        return super.onTouchEvent(ev);
    }
}
