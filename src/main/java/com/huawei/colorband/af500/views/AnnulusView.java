/*
 * Draws an animated ring: a stroked arc starting at the top of a fixed circle, coloured by a sweep
 * gradient, with round dots capping both ends. Each onDraw grows the sweep by speed and calls
 * invalidate until it passes the target from setScrolTo, so the animation runs itself through
 * redraws. All sizes are fixed in dp and converted through a static context, which the constructor
 * sets before initPaint runs.
 */
package com.huawei.colorband.af500.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Represents mAnnulusView 
 * 
 * AnnulusView class is responsible for drawing
 * 	mAnnulusView data into circle
 *
 */
@SuppressLint("WrongCall")
public class AnnulusView extends View {
	private Paint mPaint = null;
	private final int Y_TYPE = 0;
	private final int X_TYPE = 1;
	private float centerY;
	private int paintWith;
	private int acrR;
	private float centerX;
	/**
	 * Canvas angles start at 3 o'clock and run clockwise, so 270 is the top of the ring.
	 */
	private int startShow = 270;
	private int endLength = 0;
	private int speed = 1;
	private int stopPoint = 0;
	/**
	 * Static, so it holds the context of the most recently built view; dip2px reads it.
	 */
	static Context mContext;
	private int defaultColor = Color.YELLOW;
	private int[] mColors = new int[] { defaultColor, defaultColor };
	Shader mSweepGradient = null;
	
	public AnnulusView(Context context) {
        this(context, null);
    }

    public AnnulusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnnulusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
       
        // Must come before initPaint, whose dp conversions read mContext.
        mContext = context;
       
        initPaint();
        
        context.getAssets();
   }

    @SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
    	mPaint.setStyle(Paint.Style.STROKE);  
        // Rebuilt each frame so changes made by setColors show up, centred on the ring so the
        // colours run around it.
        mSweepGradient = new SweepGradient(centerX, centerY, mColors, null); 
        mPaint.setShader(mSweepGradient); 
    	// The rectangle spans 21..189 by 23..191 dp, giving centre (105, 107) and radius 84 dp,
    	// the same as centerX, centerY and acrR, so the dots sit on the stroke's middle line.
    	canvas.drawArc(new RectF(dip2px(21),dip2px(23), dip2px(189), dip2px(191)), startShow, endLength, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        if(endLength<360){
        // A radius of half the stroke width rounds off the arc's start at the top.
        canvas.drawCircle(centerX, centerY-acrR,paintWith*0.5f, mPaint);
        }
        double tempx = centerX + calculateTheCooder(endLength, X_TYPE);
        double tempy = centerY + calculateTheCooder(endLength, Y_TYPE); 

        if(endLength<360){
         canvas.drawCircle((float)tempx,(float)tempy,paintWith*0.5f, mPaint);
        }
		// Stepping continues while the sweep is at or below the target, so it stops on the first
		// value above it: with stopPoint 100 and speed 25 it goes 0, 25, 50, 75, 100, 125.
		if (endLength <= stopPoint) {
			endLength += speed;
			invalidate();
		}
	}
    private void initPaint() {
    	BlurMaskFilter blue=new BlurMaskFilter(15.0f, BlurMaskFilter.Blur.SOLID);  
    	paintWith = dip2px(25);
    	centerX=dip2px(105);
    	centerY=dip2px(107);
    	acrR=dip2px(84);
    	mPaint = new Paint();
    	mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(setPaintWith(paintWith));
		mPaint.setAntiAlias(true);
    	mPaint.setMaskFilter(blue);
		mPaint.setStrokeJoin(Paint.Join.MITER);
	}
    
    private int setPaintWith(int paintWith) {
		this.paintWith = paintWith;
		return paintWith;
	}
    /**
     * SweepGradient needs at least two colours, hence the duplicated single colour; longer lists
     * get the first colour appended so the gradient ends where it began, with no seam.
     */
    public void setColors(int... colors) {  
        if (colors == null) {  
            mColors = new int[] { defaultColor, defaultColor };  
        } else {  
            if (colors.length == 1) {  
                mColors = new int[] { colors[0], colors[0] };  
            } else {  
            mColors = new int[colors.length + 1];  
           if(colors.length < 11){
            for (int i = 0; i < colors.length; i++) {  
                mColors[i] = colors[i];  
            }  
            mColors[colors.length] = colors[0];  

           }else{

               for (int i = 0; i < 11; i++) {  
                   mColors[i] = colors[i];  
               }  
               mColors[colors.length] = colors[0];  

           }
     }
    }
}

    /**
     * use for set how far of mAnnulusView should be show
     * 
     * @param stopPoint
     */
    public void setScrolTo(int stopPoint) {
    	if(stopPoint < 0) {
    		stopPoint = 0;
    	}
    	this.stopPoint = stopPoint > 360 ? 360 : stopPoint; 
    	// A lower target restarts the sweep from 0 so the arc can shrink.
    	if (endLength > this.stopPoint) {
    		endLength = 0;
    	}
    	invalidate();
	}
    
    
    /**
     * use for set the speed of showing the mAnnulusView
     * 
     * @param speed
     */
    public void setScrolSpeed(int speed) {
    	if(speed <= 0) {
    		speed = 1;
    	}
		// Clamped to 1..25 degrees per frame.
		this.speed = speed > 25 ? 25 : speed; 
	}
    
    
    /**
     * use for calculate the offset from the center of the arc's end point
     * 
     * @param endLength
     * @param type
     * @return
     */
    private double calculateTheCooder(int endLength, int type) {
    	// Returns the offset from the centre of the point e degrees clockwise from the top, with y
    	// growing downward; every branch reduces to x = acrR·sin(e), y = −acrR·cos(e), so e = 90
    	// gives (acrR, 0) and e = 180 gives (0, acrR). A negative e matches no branch and yields
    	// (0, 0).
    	double tempAngle = 0;
    	double tempx = 0;
    	double tempy = 0;
  
    	
    	if(0 <= endLength && endLength <= 90) {
    		tempAngle = endLength;
    		tempx = acrR * Math.sin(Math.PI * tempAngle/ 180);
    		tempy = -acrR * Math.cos(Math.PI * tempAngle / 180);
    	}else if(90 <= endLength && endLength <= 180) {
    		tempAngle = 180 - endLength;
    		tempx = acrR * Math.sin(Math.PI * tempAngle / 180);
    		tempy = acrR * Math.cos(Math.PI * tempAngle / 180 );
    	} else if(180 <= endLength && endLength <= 270) {
    		tempAngle = endLength - 180;
    		tempx = -acrR * Math.sin(Math.PI * tempAngle / 180);
    		tempy = acrR * Math.cos(Math.PI * tempAngle / 180 );
    	} else if(270 <= endLength) {
    		tempAngle = 360 - endLength;
    		tempx = -acrR * Math.sin(Math.PI * tempAngle / 180);
    		tempy = -acrR * Math.cos(Math.PI * tempAngle / 180 );
    	} 
    	return type == X_TYPE ? tempx : type == Y_TYPE ? tempy : (double)0;
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each press steps speed through 1, 6, 11, 16, 21, then wraps to 1.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			speed += 5;
			if (speed > 25) {
				speed = 1;
			}
		}
		// Returning true claims the gesture, so later events of it reach this view.
		return true;

	}
    
    private static int dip2px(int dpValue) {  
        // Rounds to nearest: at density 1.5, 25 dp gives 37.5 + 0.5, truncated to 38.
        float scale = mContext.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
 } 

}
