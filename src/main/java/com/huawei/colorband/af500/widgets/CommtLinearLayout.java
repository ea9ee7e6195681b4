/*
 * Acts as a LinearLayout that saves the raw screen Y of each ACTION_DOWN under "lastDownY" in
 * CacheMap and logs it, then passes the event on to LinearLayout.
 */
package com.huawei.colorband.af500.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.huawei.colorband.af500.CacheMap;
import com.huawei.colorband.af500.utils.LogUtils;

public class CommtLinearLayout extends LinearLayout {

    
    private static final String TAG = "CommtLinearLayout";
    
    public CommtLinearLayout(Context context) {
        super(context);
    }
    
    public CommtLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CommtLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            CacheMap.getInstance().set("lastDownY",
                    (int)ev.getRawY() + "");
            LogUtils.i(TAG, "CommtLinearLayout------EV_DOWN_Y: " + ev.getRawY());
        }
        return super.onTouchEvent(ev);
    }
}
