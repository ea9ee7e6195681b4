/*
 * Holds a day's SportDataMin list and a string; drawing paints only the string, in black at (50,
 * 50) with the default text size, and neither setter requests a redraw.
 */
package com.huawei.colorband.af500.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.colorband.af500.db.sport.SportDataMin;

import java.util.ArrayList;

/**
 * Represents class SportChartView
 * 
 * SportChartView class holds the data of a day and draws
 * the text set on it.
 *
 */

public class SportChartView extends View{
	String test = "";
	private ArrayList<SportDataMin> datas ;
	
	public SportChartView(Context context) {
		super(context);
	}

	public SportChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    public void setText(String text) {
        this.test = text;
    }
    public void setDataForDay(ArrayList<SportDataMin> data) {
    	datas = data;
    }
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The y of 50 is the text baseline, so the glyphs sit just above it.
		canvas.drawText(test, 50, 50, paint);
	}



}
