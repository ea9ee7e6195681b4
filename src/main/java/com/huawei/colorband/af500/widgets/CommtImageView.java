/*
 * Acts as an ImageView that records where each press starts. On ACTION_DOWN it logs the raw screen
 * Y and saves it as an integer string under "lastDownY" in CacheMap before ImageView handles the
 * touch normally.
 */
package com.huawei.colorband.af500.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.huawei.colorband.af500.CacheMap;
import com.huawei.colorband.af500.utils.LogUtils;

public class CommtImageView extends ImageView {
    
    private static final String TAG = "CommtImageView";
    
    public CommtImageView(Context context) {
        super(context);
    }
    
    public CommtImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CommtImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        	LogUtils.i(TAG, "CommtImageView------DOWN_Y: " + ev.getRawY());
            // Raw Y is measured in screen coordinates, not view coordinates, so the stored value
            // is comparable across all widgets that share this key.
            CacheMap.getInstance().set("lastDownY",
                    (int)ev.getRawY() + "");
        }
        return super.onTouchEvent(ev);
    }
}
