/*
 * Draws the two-row date header above the chart from string arrays given to setText and reports a
 * tap on its right-hand label through IDateTableOnClickCallback. The size of the first array picks
 * the layout: one entry gives a centered title over a spaced second row, two give a centered title
 * with a right label, and more give equal columns over both rows. onDraw stores the tap rectangle
 * on every pass and onTouchEvent checks it when the finger lifts, so taps only count after the
 * view has drawn.
 */
package com.huawei.colorband.af500.ui.sportdetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.colorband.af500.utils.CommonUtil;

import java.util.ArrayList;

/**
 * 自定义日期头显示
 */
public class SportChartDateView extends View {
    Context mContext;
    ArrayList<String> textArrayList;
    ArrayList<String> textArrayList2;
    String textSecLineString = null;


    public SportChartDateView(Context context) {
        super(context);
        mContext = context;
    }

    public SportChartDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Copies both arrays into new lists; nothing is redrawn here, so callers invalidate
     * afterwards.
     */
    public void setText(String[] arr, String[] arr1) {
        textArrayList = new ArrayList<String>();
        textArrayList2 = new ArrayList<String>();
        for (int i = 0; i < arr.length; i++) {
            textArrayList.add(arr[i]);
        }
        for (int i = 0; i < arr1.length; i++) {
            textArrayList2.add(arr1[i]);
        }
    }

    public void setOnClickListerUser(IDateTableOnClickCallback callback) {
        mCallback = callback;
    }

    IDateTableOnClickCallback mCallback;
    /**
     * Bounds of the tappable right-hand label in view pixels, set in onDraw; they stay 0 until the
     * first draw.
     */
    float onClickTextX1;
    float onClickTextX2;
    float onClickTextY1;
    float onClickTextY2;

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setText has been called.
        if (textArrayList == null) return;
        int viewWidth = this.getMeasuredWidth();
        int viewHeight = this.getMeasuredHeight();
        int textsize = CommonUtil.dip2px(mContext, 16);
        super.onDraw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textsize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // y1, the full text height, is the first row's baseline; y2 puts the second row 60% of the
        // view height lower.
        float y1 = fm.descent - fm.ascent;
        float y2 = y1 + viewHeight * 60 / 100;
        int count = textArrayList.size();
        float[] itemArray = new float[count];

        // The last second-row entry is drawn 1.3 times larger at the right edge and the others
        // share the remaining width, each column starting 8 pixels in: four entries in a 300-pixel
        // view with a 30-pixel label give columns every (300 - 30) / 3 = 90 pixels.
        if (textArrayList.size() == 1) {
            count = textArrayList2.size();
            paint.setTextSize(textsize * 1.3f); //仅右侧部分
            float countLen = paint.measureText(textArrayList2.get(count - 1));
            canvas.drawText(textArrayList2.get(count - 1), viewWidth - countLen, y2, paint);
            paint.setTextSize(textsize);
            float len = (viewWidth - countLen) / (count - 1);
            for (int i = 0; i < count - 1; i++) {
                if (textArrayList2.get(i) != null) {
                    canvas.drawText(textArrayList2.get(i), i * len + 8, y2, paint);
                }
            }
            // 右侧文字的点击区域
            onClickTextX1 = viewWidth - countLen - textsize;
            onClickTextY1 = y2 - textsize;
            // The tap area reaches one text size past the label on each side and runs from one
            // text size above the baseline to two below.
            onClickTextX2 = onClickTextX1 + countLen + textsize * 2;
            onClickTextY2 = onClickTextY1 + textsize + textsize * 2;
            paint.setTextSize(textsize * 1.3f);
            float xPos = (viewWidth - paint.measureText(textArrayList.get(0))) / 2;//居中
            canvas.drawText(textArrayList.get(0), xPos, y1, paint);
        } else if (textArrayList.size() == 2) {
            float xPos = (viewWidth - paint.measureText(textArrayList.get(0))) / 2;//居中
            canvas.drawText(textArrayList.get(0), xPos, y1, paint);
            paint.setTextSize(textsize * 1.3f); //仅右侧部分
            xPos = viewWidth - paint.measureText(textArrayList.get(1));
            canvas.drawText(textArrayList.get(1), xPos, y1, paint);
            // 右侧文字的点击区域
            onClickTextX1 = xPos - textsize;
            onClickTextY1 = y1 - textsize;
            onClickTextX2 = onClickTextX1 + paint.measureText(textArrayList.get(1)) + textsize * 2;
            onClickTextY2 = onClickTextY1 + textsize + textsize * 2;
        } else {
            // The second list is read at the same indexes as the first, so it must hold at least
            // count - 1 entries.
            paint.setTextSize(textsize * 1.3f); //仅右侧部分
            float countLen = paint.measureText(textArrayList.get(count - 1));
            canvas.drawText(textArrayList.get(count - 1), viewWidth - countLen, y1, paint);
            paint.setTextSize(textsize);
            float len = (viewWidth - countLen) / (count - 1);
            for (int i = 0; i < count - 1; i++) {
                if (textArrayList.get(i) != null) {
                    canvas.drawText(textArrayList.get(i), i * len + 8, y1, paint);
                }
                if (textArrayList2.get(i) != null) {
                    canvas.drawText(textArrayList2.get(i), i * len + 8, y2, paint);
                }
            }
            // 右侧文字的点击区域
            onClickTextX1 = viewWidth - countLen - textsize / 2;
            onClickTextY1 = y1 - textsize / 2;
            onClickTextX2 = onClickTextX1 + countLen + textsize;
            onClickTextY2 = onClickTextY1 + textsize + textsize;
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nxPos = (int) event.getX();
        int nyPos = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (nxPos >= onClickTextX1 && nxPos <= onClickTextX2 &&
                        nyPos >= onClickTextY1 && nyPos <= onClickTextY2) {

                    if (mCallback != null) {
                        mCallback.onExect();
                    }
                }
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture coming to this
        // view so ACTION_UP arrives.
        return true;
    }


    public interface IDateTableOnClickCallback {
        void onExect();
    }
}
