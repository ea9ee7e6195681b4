/*
 * A custom view that draws a two-by-two grid of stat cells and can reserve its bottom fifth for a
 * centred down-arrow. Callers fill eight icon slots and eight text slots through setTableVal and
 * set the arrow with setDownArrow; onDraw reads that shared state. Slots 0, 1, 4 and 5 are each
 * cell's main icon and text, slots 2, 3 and 6 are small icons placed after texts 0, 1 and 4, and
 * texts 2, 3, 6 and 7 form dimmer second lines. All positions and sizes are percentages of the
 * measured size.
 */
package com.huawei.colorband.af500.ui.sportdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.colorband.af500.R;

public class SportChartTableView extends View{
    public static String SPLIT = ":";
    private boolean flag = false;
    
    private String[] tableText = new String[8];
    private Bitmap[] bimtmapIcon = new Bitmap[8];
    
    private Context mContext = null;
    
    public SportChartTableView(Context context) {
        super(context);
        this.mContext = context;
    }
    
    public SportChartTableView(Context context,AttributeSet attrs){
        super(context, attrs);
        this.mContext = context;
        
    }

    public void setDownArrow(boolean downarrow){
        this.flag = downarrow;
    }
    
    /**
     * Copies element by element into the fixed arrays of eight, so an input longer than eight
     * throws ArrayIndexOutOfBoundsException. A shorter input leaves the remaining slots with their
     * earlier values, and null entries are skipped when drawing.
     */
    public void setTableVal(Bitmap[] bitmap,String[] text){
        for(int i = 0;i < bitmap.length;i++){
            bimtmapIcon[i] = bitmap[i];
        }
        for(int i = 0;i < text.length;i++){
            tableText[i] = text[i];
        }
        
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = null;
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        // With a measured height of 200, the grid gets 160 and hig is 40, so a 40×40 arrow is
        // drawn centred horizontally from y 160 to 200.
        if(flag){
            viewHeight = viewHeight*4/5;
            int hig = getMeasuredHeight()-viewHeight;
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ico_arrow_down);
            canvas.drawBitmap(bitmap, null, new Rect((viewWidth-hig)/2,viewHeight,(viewWidth-hig)/2+hig,viewHeight+hig), null);
        }
        super.onDraw(canvas);
        
        paint = new Paint();
        paint.setColor(Color.argb(144, 255, 255, 255));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        
        // The border and the two centre lines split the grid area, excluding the arrow strip, into
        // four cells.
        canvas.drawRect(1,1,viewWidth-1,viewHeight-1,paint);
        canvas.drawLine(0, viewHeight/2, viewWidth, viewHeight/2, paint);
        canvas.drawLine(viewWidth/2, 0, viewWidth/2, viewHeight, paint);
        paint.setColor(Color.argb(255, 255, 255, 255));
        // Worked for a 400×160 grid: the columns start at x 28 and 216, the rows at y 8, 44, 86
        // and 123, textsize is 22, the icon side is 28 and the text starts 32 px right of its
        // icon's x.
        int x0 = viewWidth*7/100,y0 = viewHeight*5/100;
        int x1 = viewWidth*54/100,y1 = viewHeight*5/100;
        int x2 = x0,y2 = viewHeight*28/100;
        int x3 = x1,y3 = viewHeight*28/100;
        int x4 = x0,y4 = viewHeight*54/100;
        int x5 = x1,y5 = viewHeight*54/100;
        int x6 = x0,y6 = viewHeight*77/100;
        int x7 = x1,y7 = viewHeight*77/100;
        int textsize = viewHeight*14/100;
        int imgtextspan = viewWidth*8/100;
        int imgesize = textsize + viewHeight*4/100;
        int len = 0;
        paint.setColor(Color.argb(255, 255, 255, 255));
        // Bitmap filtering and antialiasing smooth the scaled icons; the filter is cleared
        // afterwards so text draws without it.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG|Paint.ANTI_ALIAS_FLAG));
        if(bimtmapIcon[0] != null){
            canvas.drawBitmap(bimtmapIcon[0], null, new Rect(x0,y0,x0+imgesize,y0+imgesize), paint);
        }
        if(bimtmapIcon[1] != null){
            canvas.drawBitmap(bimtmapIcon[1], null, new Rect(x1,y1,x1+imgesize,y1+imgesize), paint);
        }
        if(bimtmapIcon[4] != null){
            canvas.drawBitmap(bimtmapIcon[4], null, new Rect(x4,y4,x4+imgesize,y4+imgesize), paint);
        }
        if(bimtmapIcon[5] != null){
            canvas.drawBitmap(bimtmapIcon[5], null, new Rect(x5,y5,x5+imgesize,y5+imgesize), paint);
        }
        canvas.setDrawFilter(null);
        
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textsize);
        
        if(tableText[0] != null){
            // The baseline sits one text size below the row top, so the text occupies roughly the
            // same band as the icon beside it.
            canvas.drawText(tableText[0], x0+imgtextspan, y0+textsize, paint);
        }
        if(tableText[1] != null){
            canvas.drawText(tableText[1], x1+imgtextspan, y1+textsize, paint);
        }
        if(tableText[4] != null){
            canvas.drawText(tableText[4], x4+imgtextspan, y4+textsize, paint);
        }
        if(tableText[5] != null){
            canvas.drawText(tableText[5], x5+imgtextspan, y5+textsize, paint);
        }
        
        paint.setStyle(Paint.Style.STROKE);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG|Paint.ANTI_ALIAS_FLAG));
        // secondary icons sit right after the text of the cell they belong to
        if(bimtmapIcon[2] != null){
            // The text is measured at the text size set above, so this icon starts right where the
            // cell's main text ends.
            len = (int) paint.measureText(tableText[0]);
            canvas.drawBitmap(bimtmapIcon[2], null, new Rect(x0+len+imgtextspan,y0,x0+len+imgtextspan+imgesize,y0+imgesize), paint);
        }
        if(bimtmapIcon[3] != null){
            len = (int) paint.measureText(tableText[1]);
            canvas.drawBitmap(bimtmapIcon[3], null, new Rect(x1+len+imgtextspan,y1,x1+len+imgtextspan+imgesize,y1+imgesize), paint);
        }
        if(bimtmapIcon[6] != null){
            len = (int) paint.measureText(tableText[4]);
            canvas.drawBitmap(bimtmapIcon[6], null, new Rect(x4+len+imgtextspan,y4,x4+len+imgtextspan+imgesize,y4+imgesize), paint);
        }
        canvas.setDrawFilter(null);
        paint.setStyle(Paint.Style.FILL);
        // Second lines use a lower alpha (160) than the main text (255).
        paint.setColor(Color.argb(160, 255, 255, 255));
        if(tableText[2] != null){
            drawTextStyle(canvas,tableText[2], x2+imgtextspan, y2+textsize,paint,textsize);
        }
        if(tableText[3] != null){
            drawTextStyle(canvas,tableText[3], x3+imgtextspan, y3+textsize,paint,textsize);
        }
        if(tableText[6] != null){
            drawTextStyle(canvas,tableText[6], x6+imgtextspan, y6+textsize,paint,textsize);
        }
        if(tableText[7] != null){
            drawTextStyle(canvas,tableText[7], x7+imgtextspan, y7+textsize,paint,textsize);
        }
        
    }
    
    // "value:unit" is drawn with the unit in a smaller font
    private void drawTextStyle(Canvas canvas,String strval,int x,int y,Paint paint,int textsize){
        String[] strs = strval.split(SPLIT);
        if(strs.length == 2){
            canvas.drawText(strs[0], x, y, paint);
            int textlen = (int) paint.measureText(strs[0]);
            paint.setTextSize(textsize*0.6f);
            canvas.drawText(strs[1], x + textlen + textsize*0.3f,y,paint);
            // Restores the size because the same Paint is reused by the following calls.
            paint.setTextSize(textsize);
        }else{
            canvas.drawText(strval, x, y,paint);
        }
        
    }
}
