package com.huawei.colorband.af500.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;

import com.huawei.colorband.af500.R;

/**
 * Represents Main Bitmmap of health data
 * 
 */
public class MainBitmap {
	
	/**
	 * Static caches shared across all callers. The size is fixed by the first request, and later
	 * calls with other sizes get the cached bitmap unchanged.
	 */
	public static Bitmap localBitmap1;
	public static Bitmap localStepBitmap1;
	public static Bitmap localStepBitmap2;
	public static Bitmap localStepBitmap3;
	public static Bitmap localStepBitmap4;
	public static Bitmap localSleepBitmap1;
	public static Bitmap localSleepBitmap2;
	public static Bitmap localSleepBitmap3;
	public static Bitmap localSleepBitmap4;
	/**
	 * Returns the shared colored bitmap, creating it on first use
	 * @param mContext, reqX, reqY
	 * @return getBitMapForShine, returns bitmap of health data
	 * 
	 */
	public static Bitmap getBitMapForShine1(Context mContext, int reqX, int reqY) {
		// Decodes the drawable and scales it to reqX by reqY once. Later callers share it until
		// releaseBitmap runs.
		if(localBitmap1 == null) {
			localBitmap1 = Bitmap.createScaledBitmap(
		        		BitmapFactory.decodeStream(mContext.getResources().openRawResource(R.drawable.ico_program_colors)), 
		        		reqX, reqY, true);
		}
		return localBitmap1;
	}
	/**
	 * Returns the shared bitmap, creating it on first use
     * @param reqX, reqY
     * @return Bitmap, returns bitmap of health data
	 * 
	 */
	 public static Bitmap getStepBitmapForShine1(int reqX, int reqY) {
	        // One mutable ARGB_8888 buffer per step slot, so two wheels with the same shine type
	        // draw into the same bitmap.
	        if (localStepBitmap1 == null) {
	        	localStepBitmap1 = Bitmap.createBitmap(reqX, reqY, Config.ARGB_8888);
	        }
	        
	        return localStepBitmap1;
	 }
	 /**
	 * Returns the shared bitmap, creating it on first use
     * @param reqX, reqY
     * @return Bitmap, returns step bitmap of health data
	 * 
	 */
	 public static Bitmap getStepBitmapForShine2(int reqX, int reqY) {
	        if (localStepBitmap2 == null) {
	        	localStepBitmap2 = Bitmap.createBitmap(reqX, reqY, Config.ARGB_8888);
	        }
	        
	        return localStepBitmap2;
	    }
	 /**
	 * Returns the shared bitmap, creating it on first use
     * @param reqX, reqY
     * @return Bitmap, returns step bitmap of health data
	 * 
	 */
	 public static Bitmap getStepBitmapForShine3(int reqX, int reqY) {
	        if (localStepBitmap3 == null) {
	        	localStepBitmap3 = Bitmap.createBitmap(reqX, reqY, Config.ARGB_8888);
	        }
	        
	        return localStepBitmap3;
	    }
	 /**
	 * Returns the shared bitmap, creating it on first use
     * @param reqX, reqY
     * @return Bitmap, returns step bitmap of health data
	 * 
	 */
	 public static Bitmap getStepBitmapForShine4(int reqX, int reqY) {
	        if (localStepBitmap4 == null) {
	        	localStepBitmap4 = Bitmap.createBitmap(reqX, reqY, Config.ARGB_8888);
	        }
	        
	        return localStepBitmap4;
	    }
	 /**
	 * Returns the shared bitmap, creating it on first use
     * @param reqX, reqY
     * @return Bitmap, returns sleep bitmap of health data
	 * 
	 */
	 public static Bitmap getSleepBitmapForShine1(int reqX, int reqY) {
	        if (localSleepBitmap1 == null) {
	        	localSleepBitmap1 = Bitmap.createBitmap(reqX, reqY, Config.ARGB_8888);
	        }
	        
	        return localSleepBitmap1;
	    }
	 /**
	 * Returns the shared bitmap, creating it on first use
     * @param reqX, reqY
     * @return Bitmap, returns sleep bitmap of health data
	 * 
	 */
	 public static Bitmap getSleepBitmapForShine2(int reqX, int reqY) {
	        if (localSleepBitmap2 == null) {
	        	localSleepBitmap2 = Bitmap.createBitmap(reqX, reqY, Config.ARGB_8888);
	        }
	        
	        return localSleepBitmap2;
	    }
	 /**
	 * Returns the shared bitmap, creating it on first use
     * @param reqX, reqY
     * @return Bitmap, returns sleep bitmap of health data
	 * 
	 */
	 public static Bitmap getSleepBitmapForShine3(int reqX, int reqY) {
	        if (localSleepBitmap3 == null) {
	        	localSleepBitmap3 = Bitmap.createBitmap(reqX, reqY, Config.ARGB_8888);
	        }
	        
	        return localSleepBitmap3;
	    }
	 /**
	 * Returns the shared bitmap, creating it on first use
     * @param reqX, reqY
     * @return Bitmap, returns bitmap of sleep data
	 * 
	 */
	 public static Bitmap getSleepBitmapForShine4(int reqX, int reqY) {
	        if (localSleepBitmap4 == null) {
	        	localSleepBitmap4 = Bitmap.createBitmap(reqX, reqY, Config.ARGB_8888);
	        }
	        
	        return localSleepBitmap4;
	    }
	 /**
	 * Recycles and clears all shared bitmaps
	 * 
	 */
	 public static void releaseBitmap() {
	        // Each bitmap is recycled and its field is cleared, so the next getter call creates a
	        // new bitmap instead of handing out a recycled one.
	        if (localBitmap1 != null && !localBitmap1.isRecycled()) {
	        	localBitmap1.recycle();
	        	localBitmap1 = null;
	        }
	        if (localStepBitmap1 != null && !localStepBitmap1.isRecycled()) {
	        	localStepBitmap1.recycle();
	        	localStepBitmap1 = null;
	        }
	        if (localStepBitmap2 != null && !localStepBitmap2.isRecycled()) {
	        	localStepBitmap2.recycle();
	        	localStepBitmap2 = null;
	        }
	        if (localStepBitmap3 != null && !localStepBitmap3.isRecycled()) {
	        	localStepBitmap3.recycle();
	        	localStepBitmap3 = null;
	        }
	        if (localStepBitmap4 != null && !localStepBitmap4.isRecycled()) {
	        	localStepBitmap4.recycle();
	        	localStepBitmap4 = null;
	        }
	        if (localSleepBitmap1 != null && !localSleepBitmap1.isRecycled()) {
	        	localSleepBitmap1.recycle();
	        	localSleepBitmap1 = null;
	        }
	        if (localSleepBitmap2 != null && !localSleepBitmap2.isRecycled()) {
	        	localSleepBitmap2.recycle();
	        	localSleepBitmap2 = null;
	        }
	        if (localSleepBitmap3 != null && !localSleepBitmap3.isRecycled()) {
	        	localSleepBitmap3.recycle();
	        	localSleepBitmap3 = null;
	        }
	        if (localSleepBitmap4 != null && !localSleepBitmap4.isRecycled()) {
	        	localSleepBitmap4.recycle();
	        	localSleepBitmap4 = null;
	        }
	    }
}
