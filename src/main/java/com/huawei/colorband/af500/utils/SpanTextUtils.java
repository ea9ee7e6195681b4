/*
 * Builds clickable, styled text for the moments comment and like lists in a TextView.
 * setReplyListItem concatenates the reply parts into one string and covers each part's character
 * range with its own ClickableSpan, which runs a caller-supplied Runnable. setZanText splits a
 * name list joined by 、 and makes each name clickable, reporting the tapped name through
 * ClickableSpanRunable. Span ranges are computed from the lengths of the pieces, so they only line
 * up when the displayed text is exactly that concatenation.
 */
package com.huawei.colorband.af500.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.huawei.colorband.af500.R;

public class SpanTextUtils {

	 /* 隐藏构造方法 */
 	private SpanTextUtils(){}
 	
 	/**
 	 * Callback for setZanText; it receives the tapped name with the trailing praise_you text
 	 * removed from the last name.
 	 */
 	public interface ClickableSpanRunable{
 		public void run(String name);
 	}
 	
	/**
	 * 给评论列表添加单击事件
	 * @param tv
	 * @param name1
	 * @param replyStr
	 * @param name2
	 * @param conntent
	 * @param date
	 * @param runnable1
	 * @param runnable2
	 * @param runnable3
	 */
    public static void setReplyListItem(TextView tv, String name1,  String replyStr, 
    		String name2, String conntent, String date, final Runnable runnable1, 
    		final Runnable runnable2, final Runnable runnable3) {
        // All four text arguments must be non-null, because their lengths set the span boundaries.
        // Example: name1 "Ann" (3), replyStr " reply " (7), name2 "Bob" (3) and conntent ": hi"
        // (4) give spans [0,3), [10,13), [13,17) and a last span from 17 to the end of the text.
        int name1_length = name1.length();
        int replyStr_length = replyStr.length();
        int name2_length = name2.length();
        int content_length = conntent.length();
        String date_tempString = "";
        String tempStr = new StringBuilder(name1).append(replyStr).append(name2).append(conntent).
        append(date_tempString).toString();
        SpannableString spanString = new SpannableString(tempStr);
        // Both name spans share a bold, non-underlined colored style; only the Runnable each one
        // calls differs.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(0xff1c4a78);
                tp.setUnderlineText(false);
                tp.setFakeBoldText(true);
            }
            @Override
            public void onClick(View widget) {
            	runnable1.run();
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(0xff1c4a78);
                tp.setUnderlineText(false);
                tp.setFakeBoldText(true);
            }
            @Override
            public void onClick(View widget) {
            	runnable2.run();
            }
        };
        // The content span and the trailing span both call runnable3, so tapping the comment body
        // or what follows it triggers the same action.
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(0xa4000000);
                tp.setUnderlineText(false);
            }
            @Override
            public void onClick(View widget) {
            	runnable3.run();
            }
        };
        ClickableSpan clickableSpan4 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(0x999999);
                tp.setUnderlineText(false);
            }
            @Override
            public void onClick(View widget) {
            	runnable3.run();
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps each span from growing when text is inserted at its
        // edges.
        spanString.setSpan(clickableSpan1, 0, name1_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(clickableSpan2, name1_length + replyStr_length,  name1_length + replyStr_length + name2_length,
        				   Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(clickableSpan3, name1_length + replyStr_length + name2_length, name1_length + replyStr_length + name2_length +
        				   content_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(clickableSpan4, name1_length + replyStr_length + name2_length + content_length, tempStr.length(),
        				   Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spanString);
    }    

    /**
     * 给点赞列表添加单击事件
     * @param context
     * @param tv
     * @param string
     * @param runable
     */
	public static void setZanText(final Context context, final TextView tv,
			String string,final ClickableSpanRunable runable) {
		// Null or empty input returns without touching the TextView, so any previous text stays
		// shown.
		if(string == null||"".equals(string))return;
		// The last element still carries the praise_you text appended after the final name. That
		// is why the last span and the last callback argument both drop praiseLen characters.
		final String[] name = string.split("、");
        SpannableString spanString = new SpannableString(string);
        int count = 0;
        int size = name.length;
        final int praiseLen = context.getString(R.string.praise_you).length();
        for(int i =0 ;i<size;i++){
        	final int finalI = i;
        	ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint tp) {
                    tp.setColor(0xff1c4a78);
                    tp.setUnderlineText(false);
                    tp.setFakeBoldText(true);
                }
                @Override
                public void onClick(View widget) {
                	// Example: for "Ann、Bob" followed by a 5-character praise_you string, name is
                	// ["Ann", "Bob" plus the suffix], and tapping the second name passes
                	// substring(0, 8 - 5) = "Bob".
                	if(finalI == name.length - 1){
                		runable.run(name[finalI].substring(0, name[finalI].length()-praiseLen));
                	}else{
                		runable.run(name[finalI]);
                	}
                }
            };
            int temp = 0;
            if(i == size - 1){
            	// If the last segment is shorter than praiseLen, the span end falls before its
            	// start and setSpan throws.
            	temp = name[i].length() - praiseLen; 
            }else{
            	temp = name[i].length();
            }
            spanString.setSpan(clickableSpan, count, count + temp,
  				   Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Advances past the name plus one character for the 、 separator. In the example above,
            // the first span is [0,3), count moves to 4, and the second span is [4,7).
            count=count+name[i].length()+1;
        }
        tv.setText(spanString);
    }    
}
