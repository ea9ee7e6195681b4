/*
 * Acts as an EditText that reports a Back key release to an optional DisappearsListener before the
 * input method sees it, for example so callers can react when the keyboard is dismissed.
 */
package com.huawei.colorband.af500.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CommtEditText extends EditText {
     /**
      * Stays null until setDisapearsListener is called; while it is null, Back presses are not
      * reported.
      */
     private DisappearsListener disappearsListener;
     public CommtEditText(Context context) {
          super(context);
     }
    
     public CommtEditText(Context context, AttributeSet attrs) {
          super(context, attrs);
     }
 
     public CommtEditText(Context context, AttributeSet attrs, int defStyle) {
          super(context, attrs, defStyle);
     }
    
     @Override
     public boolean onKeyPreIme(int keyCode, KeyEvent event) {
          // Only the release of Back is reported, so one press notifies the listener once.
          // Returning false leaves Back to the input method and the system.
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
        	  if(disappearsListener != null){
	        	   disappearsListener.disapears();
        	  }
              return false;
          }
          // Any other key goes to the view's dispatchKeyEvent, and its result is returned.
          return super.dispatchKeyEvent(event);
     }
     
     public interface DisappearsListener{
    	 public void disapears();
     }
     
     public void setDisapearsListener(DisappearsListener disappearsListener) {
		this.disappearsListener = disappearsListener;
	}
}
