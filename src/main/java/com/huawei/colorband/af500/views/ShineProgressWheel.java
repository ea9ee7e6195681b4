/*
 * Draws a circular progress indicator by masking a shared coloured bitmap with a pie wedge, over a
 * grey background drawable. onSizeChanged computes padding from the view size and loads the
 * background and coloured bitmap; onDraw draws that background on every frame, so it relies on
 * this having run. While the static isSpinning flag is set, onDraw adds the coloured bitmap cut to
 * a wedge from the top through progress degrees, the wedge drawn into MainBitmap's buffer chosen
 * by shineType. setProgress maps a value to that angle, and spin and incrementProgress post a
 * message whose handler requests the redraw.
 */
package com.huawei.colorband.af500.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.colorband.af500.R;

/**
 * Represents ShineProgressWheel view 
 * 
 * ShineProgressWheel class is responsible for drawing
 * 	rotation of the wheel
 *
 */
@SuppressLint("WrongCall")
public class ShineProgressWheel extends View {
	/**
	 * Static, so it is loaded and bounded once by the first wheel sized, then shared by every
	 * instance.
	 */
	private static Drawable mBg;
    /**
     * Being static, setting it from any wheel turns the coloured layer on or off in all of them.
     */
    public static boolean isSpinning = false; // Use isSpinning to identify the state of the outer ring
	/**
	 * The values 1..8 match the cases of makeSrc, each picking one MainBitmap buffer.
	 */
	public static int stepType1 = 1;
	public static int stepType2 = 2;
	public static int stepType3 = 3;
	public static int stepType4 = 4;
	public static int sleepType1 = 5;
	public static int sleepType2 = 6;
	public static int sleepType3 = 7;
	public static int sleepType4 = 8;
    private Bitmap mDstB;
	private Bitmap mSrcB;
    private int barLength;
    private Paint barPaint;
    private int barWidth;
    private int circleRadius;
    private int delayMillis;
    private PorterDuffXfermode dstMode;
    private Paint dstPaint;
    private int fullRadius ;
    private int layout_height;
    private int layout_width;
    private Context mContext;
    private Paint newPaint;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    /**
     * Sweep of the visible wedge in degrees, clockwise from the top.
     */
    int progress;
    int tempProgress;
    int progressTarget;
    private RectF rectBounds;
    private Paint rimPaint;
    private int rimWidth;
    /**
     * Chooses the wedge buffer in makeSrc; set it through setShineType before a draw with
     * isSpinning set.
     */
    private int shineType;
    private int speed ;
    private int spinSpeed;
    private String[] splitText;
    private String text;
    private int textSize;
    
    public ShineProgressWheel(Context context) {
        this(context, null);
    }

    public ShineProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ShineProgressWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.barLength = 60;
        this.barPaint = new Paint();
        this.barWidth = 20;
        this.circleRadius = 80;
        this.delayMillis = 0;
        // DST_IN keeps destination pixels only where the source is opaque, which makes the wedge
        // act as a mask.
        this.dstMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        this.dstPaint = new Paint();
        this.fullRadius = 100;
        this.layout_height = 100;
        this.layout_width = 100;
        this.newPaint = new Paint();
        this.paddingBottom = 0;
        this.paddingLeft = 0;
        this.paddingRight = 0;
        this.paddingTop = 0;
        this.progress = 0;
        this.tempProgress = 0;
        this.progressTarget = 0;
        this.rectBounds = new RectF();
        this.rimPaint = new Paint();
        this.rimWidth = 20;
        this.speed = 1;
        this.shineType = 0;
        this.spinSpeed = 2;
        this.splitText = new String[0];
        this.text = "";
        this.textSize = 20;
        mContext = context;
        setupPaints();
    }

    /**
     * Draws a filled pie wedge from startAngle through sweepAngle into the cached buffer for
     * shineType. The wedge serves as an alpha mask. For a shineType outside 1..8 bitmap stays
     * null.
     */
    private Bitmap makeSrc(int width, int height, int startAngle, int sweepAngle) {
    	// MainBitmap creates each buffer on its first request only, so width and height take
    	// effect then and later sizes are ignored.
    	Bitmap bitmap = null;
    	switch(shineType) {
    	case 1:
    		bitmap = MainBitmap.getStepBitmapForShine1(width, height);
    		break;
    	case 2:
    		bitmap = MainBitmap.getStepBitmapForShine2(width, height);
    		break;
    	case 3:
    		bitmap = MainBitmap.getStepBitmapForShine3(width, height);
    		break;
    	case 4:
    		bitmap = MainBitmap.getStepBitmapForShine4(width, height);
    		break;
    	case 5:
    		bitmap = MainBitmap.getSleepBitmapForShine1(width, height);
    		break;
    	case 6:
    		bitmap = MainBitmap.getSleepBitmapForShine2(width, height);
    		break;
    	case 7:
    		bitmap = MainBitmap.getSleepBitmapForShine3(width, height);
    		break;
    	case 8:
    		bitmap = MainBitmap.getSleepBitmapForShine4(width, height);
    		break;
    	    default:
    	    	break;
    	}
    	
        // The buffer is shared and redrawn every frame, so it is cleared first or an earlier,
        // larger wedge would remain.
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // useCenter true closes the arc into a wedge; under DST_IN only its alpha counts, so the
        // blue never shows.
        canvas.drawArc(new RectF(0.0F, 0.0F, width, height), startAngle, sweepAngle, true, paint);
        return bitmap;
    }
    
    /**
     * Each value uses the current field as its default; recycle releases the array, so it can't be
     * read after this.
     */
    private void parseAttributes(TypedArray attributes) {
        this.barWidth = (int) attributes.getDimension(10, this.barWidth);
        this.rimWidth = (int) attributes.getDimension(5, this.rimWidth);
        this.spinSpeed = (int) attributes.getDimension(6, this.spinSpeed);
        this.delayMillis = attributes.getInteger(7, this.delayMillis);
        if (this.delayMillis < 0) {
            this.delayMillis = 0;
        }
        this.barLength = (int) attributes.getDimension(11, this.barLength);
        if (attributes.hasValue(0)) {
            setText(attributes.getString(0));
        }
        attributes.recycle();
    }

    private Bitmap getDstB() {
    	// Width and height lose the right and bottom padding plus 5 more px: width 200 with
    	// paddingRight 0 gives 195.
    	return MainBitmap.getBitMapForShine1(mContext, getLayoutParams().width - paddingRight -5, 
    			getLayoutParams().height - paddingBottom - 5);
    }
    
    private Bitmap getSrcB() {
    	// -90 starts the wedge at the top.
    	return makeSrc(getLayoutParams().width - paddingRight -5,
                getLayoutParams().height - paddingBottom - 5, -90, this.progress);
    }
    
    private void setupBitmaps() {
    	// Shared across instances, so only the first call loads it and sets its bounds.
    	if(mBg == null) {
    		mBg = mContext.getResources().getDrawable(R.drawable.ico_program_grey_sel);
    		mBg.setBounds(0,0,
    				getLayoutParams().width - paddingRight - 5,
    				getLayoutParams().height - paddingBottom - 5);
    	}
        if (mDstB == null) {
        	mDstB = MainBitmap.getBitMapForShine1(mContext, getLayoutParams().width - paddingRight -5,
                    getLayoutParams().height - paddingBottom - 5);
        }
    }
    
    private void setupBounds() {
        // With width 200 and height 300, smallest is 200 and heightOffset 100, so 50 is added to
        // each padding.
        int smallest = Math.min(this.layout_width, this.layout_height);
        int widthOffset = this.layout_width - smallest;
        int heightOffset = this.layout_height - smallest;
        this.paddingTop = (this.getPaddingTop() + (heightOffset / 2));
        this.paddingBottom = (this.getPaddingBottom() + (heightOffset / 2));
        this.paddingLeft = (this.getPaddingLeft() + (heightOffset / 2));
        this.paddingRight = (this.getPaddingRight() + (heightOffset / 2));
        this.rectBounds = new RectF(this.paddingLeft, this.paddingTop,
                getLayoutParams().width - this.paddingRight, getLayoutParams().height - this.paddingBottom);
        // With width 200, paddingRight 0 and barWidth 20, fullRadius is 90 and circleRadius 71.
        this.fullRadius = ((getLayoutParams().width - this.paddingRight - this.barWidth) / 2);
        this.circleRadius = (this.fullRadius - this.barWidth + 1);
    }

    private void setupPaints() {
        this.dstPaint.setColor(Color.BLUE);
        this.dstPaint.setAntiAlias(true);
        this.dstPaint.setStyle(Paint.Style.FILL);
        this.newPaint = new Paint();
        // Bitmaps drawn with this paint are not filtered when scaled.
        this.newPaint.setFilterBitmap(false);
    }

    public int getBarLength() {
        return this.barLength;
    }

    public int getBarWidth() {
        return this.barWidth;
    }

    public int getCircleRadius() {
        return this.circleRadius;
    }

    public int getDelayMillis() {
        return this.delayMillis;
    }

    /**
     * These override View's padding getters, returning the values set in setupBounds instead of
     * the view's own padding; setupBounds also reads them through these overrides.
     */
    public int getPaddingBottom() {
        return this.paddingBottom;
    }

    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    public int getPaddingRight() {
        return this.paddingRight;
    }

    public int getPaddingTop() {
        return this.paddingTop;
    }

    public Shader getRimShader() {
        return this.rimPaint.getShader();
    }

    public int getRimWidth() {
        return this.rimWidth;
    }

    public int getSpinSpeed() {
        return this.spinSpeed;
    }

    public int getTextSize() {
        return this.textSize;
    }

    public void incrementProgress() {
    	// With the flag cleared, the redraw posted below shows only the background until
    	// setProgress or spin sets it again.
    	setIsSpinning(false);
    	this.progress += 1;
    	spinHandler.sendEmptyMessage(0);
    }

    @SuppressLint("WrongCall")
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mBg.draw(canvas);
        if (isSpinning) {
            // Mask the colored bitmap with the progress arc
            int saveCount = canvas.saveLayer(0.0f, 0.0f, this.rectBounds.width(), this.rectBounds.height(), null, 31);
            canvas.translate(0.0f, 0.0f);
            canvas.drawBitmap(getDstB(), 0, 0, this.newPaint);
            // Drawn over the coloured bitmap, the wedge keeps colour only inside its sweep.
            this.newPaint.setXfermode(this.dstMode);
            canvas.drawBitmap(getSrcB(), 0, 0, this.newPaint);
            // Reset so the next frame draws the coloured bitmap without the mask mode.
            this.newPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.layout_width = w;
        this.layout_height = h;
        // Bounds come first because the bitmap sizes use the paddings computed there.
        setupBounds();
        setupBitmaps();
        invalidate();
    }

    public void resetCount() {
        this.progress = 0;
        setText("0%");
        invalidate();
    }
    
    @SuppressLint("HandlerLeak")
	private Handler spinHandler = new Handler(){
    	@Override
        public void handleMessage(Message msg) {
    		invalidate();
    	}
    };

    public static void setIsSpinning(boolean spinning) {
		isSpinning = spinning;
	}

    public void setBarLength(int barLength) {
        this.barLength = barLength;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setShineType(int shineType) {
        this.shineType = shineType;
    }
    
    public void setProgress(int progress) {
    	setIsSpinning(true);
    	// 0 and 360 pass through; other values become progress*5/6+30 with integer division, so 60
    	// gives 80, 180 stays 180 and 300 gives 280. No redraw is requested here.
    	if(progress == 0 || progress == 360){
    		this.progress=progress;
    	}else{
    		this.progress = progress*5/6+30;
    	}
    }

    public void setRimShader(Shader shader) {
        this.rimPaint.setShader(shader);
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
    }

    public void setSpinSpeed(int spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    public void setText(String text) {
        this.text = text;
        // resetCount stores "0%" through this, giving a one-element splitText.
        this.splitText = this.text.split("\n");
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void spin() {
    	setIsSpinning(true);
    	spinHandler.sendEmptyMessage(0);
    }

    public void stopSpinning() {
    	// Drops pending redraw messages without posting a new one, so the screen changes only on
    	// the next redraw from elsewhere.
    	setIsSpinning(false);
    	this.progress = 0;
    	spinHandler.removeMessages(0);
    }
}
