/*
 * Static helpers with no shared state: hex and byte conversions, MD5 digests of byte arrays and
 * streams, MAC address format checks, and a bounded wait on a Future. Also year-based age and
 * birthday conversions, clock-time parsing, and estimates of daily calories, steps and sleep from
 * personal data. The calorie and step estimators apply the same piecewise factors for sex,
 * activity, height, age and weight and differ only in the base they scale, 1000 versus 10000.
 */
package com.huawei.colorband.af500.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    
	/** Converts a hex String to a byte array. */
	public static byte[] hexStringToByteArray(String s) {
		// Reads two characters per byte, high nibble first, so "0aFF" gives {0x0a, (byte)0xff}; an
		// odd length makes charAt(i + 1) throw on the last pair.
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
					+ Character.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	/**
	 * Converts a byte array to a lowercase hex String.
	 * @param byteArray
	 * @return
	 */
	public static String byteArrayTohexString(byte[] byteArray) {

		StringBuilder sb = new StringBuilder(byteArray.length * 2);
		for (byte b : byteArray) {
			// Pads single-digit values so every byte takes two characters: 5 becomes "05" and -1
			// (0xff) becomes "ff".
			if ((b & 0xff) < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(b & 0xff));
		}
		return sb.toString().toLowerCase();
	}

	/** Returns the MD5 digest of byte[]. */
	public static byte[] getDigest(byte[] data) {
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			return messageDigest.digest(data);
		} catch (Exception e) {
		}
		// Every failure, including the algorithm lookup, ends in this exception rather than in a
		// return value.
		throw new UnsupportedOperationException(
				"MD5 algorithm not available on this device.");
	}

	/** Returns the MD5 digest of an InputStream. */
	public static byte[] getDigest(InputStream is) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			// The stream is read to its end but not closed; the caller keeps ownership of it.
			DigestInputStream dis = new DigestInputStream(is, md);
			// With a null stream nothing is read, and the digest of empty input is returned.
			if (is != null) {
				// reading through the stream feeds its content into the digest
				byte[] buffer = new byte[4096];
				while (dis.read(buffer) != -1) {
				}
			}
			return md.digest();
		} catch (NoSuchAlgorithmException e) {
		} catch (IOException e) {
			// A read failure returns null, while a missing MD5 algorithm falls through to the
			// exception below.
			Log.d("Utils", "Failed to read stream for digest", e);
			return null;
		}
		throw new UnsupportedOperationException(
				"MD5 algorithm not available on this device.");
	}

	public static boolean validateMac(String address) {
		boolean result = false;
		if (address != null) {
			// Six hex pairs, each separator independently ':' or '-', for example
			// 00:11:22:33:44:55.
			final String pattern1 = "^([a-fA-F0-9]{2}[:-]){5}[a-fA-F0-9]{2}$";
			// Two dot-terminated groups of four hex digits followed by two more, for example
			// 0011.2233.44.
			final String pattern2 = "^([a-fA-F0-9]{4}\\.){2}[a-fA-F0-9]{2}$";
			final Pattern p1 = Pattern.compile(pattern1);
			final Matcher m1 = p1.matcher(address);
			final Pattern p2 = Pattern.compile(pattern2);
			final Matcher m2 = p2.matcher(address);
			// Both patterns are anchored with ^ and $, so find() only succeeds on a whole-string
			// match.
			if (m1.find() || m2.find()) {
				result = true;
			}

		}
		return result;
	}

	
	public static int byteArraytoInt(byte[] data, int start, int len) {
		int i = 0;
		
		for(int j=0; j<len; j++){
			// Little-endian: byte j lands at bits 8*j, so {0x34, 0x12} with start 0 and len 2
			// gives 0x1234 (4660). Beyond len 4, Java wraps the shift distance modulo 32 and later
			// bytes OR over earlier ones.
			i |= ((data[start+j] & 0xff) << (8*j));	
		}
		
		return i;
	}

	
	public static <T> T retrieveFuture(Future<T> future, String tag, long timeout , TimeUnit unit) {
        T value = null;
        if (future == null) {
            return value;
        }
        try {
        	// Waits at most timeout in the given unit; a timed-out task is not cancelled here.
        	value = future.get(timeout, unit);
        } catch (InterruptedException ex) {
            Log.d(tag, "Interrupted while waiting for response", ex);
        } catch (ExecutionException ex) {
            Log.d(tag, "Caught execution exception, this should never happen", ex);
        } catch (TimeoutException e) {
        	Log.d(tag, "Timed out waiting for a response, device is probably uncontactable", e);
        }
		// A null return covers a null future, any of the three caught failures, and a task that
		// itself produced null.
		return value;
    }
	
	
	public static  String birthdayToage(String birthdayStr){
		// Only the first four characters are used as the year and month and day are ignored; the
		// age is the current year minus that year, and shorter input throws.
		String birthday_Year = birthdayStr.substring(0, 4);
		int NowYear = Calendar.getInstance().get(Calendar.YEAR);
		int age = NowYear - Integer.parseInt(birthday_Year);
		return Integer.toString(age);
	}	
	
	public static String ageTobirthday(String ageStr){
		int NowYear = Calendar.getInstance().get(Calendar.YEAR);
		// Builds yyyy0101 from the current year minus the age, so birthdayToage on the result
		// gives back the same age within that year.
		int bir_year = NowYear - Integer.parseInt(ageStr);
		String bir_month = "01";
		String bir_day = "01";
		String birthday = new StringBuilder().append(bir_year).append(bir_month).append(bir_day).toString();
		return birthday;
	}	
	
	public static int stringTimeToIntTime(String stringtime){
		int time = 0;
		try{
			String [] hs = stringtime.split(":");
			// "07:30" gives 7*60+30 = 450 minutes; any parse or split failure is logged and leaves
			// 0.
			time = Integer.parseInt(hs[0])*60+Integer.parseInt(hs[1]);		
		}catch(Exception ex){
			Log.i("Utils", "e: " + ex);
		}		

		return time;
	}	
	
	public static long getCurrentUTCTime() {
	    Calendar cal = Calendar.getInstance();
	    // getTimeInMillis returns epoch milliseconds, which do not depend on the time zone set
	    // here, so this equals the current system time in milliseconds.
	    cal.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
	    return cal.getTimeInMillis();
	}

	
	/**
	 * obtain the calorie from personal info  
	 * @param sex
	 * @param age
	 * @param height
	 * @param weight
	 * @param activityLevel
	 * @return calorie
	 */
	public static int obtainCalorieFromPersonalInfo(
	int sex, int age,  int height, int weight, int activityLevel){
		
		float RatioFSex, RatioFHeight, RatioFWeight, RatioFAge,
		RatioFActivityLevel, FBMR, RatioFBMR;
		int IBMR, StepCal5;
		float LowFactorStep = (float) 0.5; 
		float HighFactorStep = (float) 1.5;
		float LowFactorHeight = (float) 0.5;
		float HighFactorHeight = (float) 1.4;		
		float LowFactorAge = (float) 0.5;
		float LowFactorWeight = (float) 0.5;

	    /* sex factor */
	    RatioFSex = 0;
	    // Any sex value other than 0 takes the 0.8 factor.
	    if(sex == 0)
	        RatioFSex = (float) 1.2;
	    else  
	        RatioFSex = (float) 0.8;

	    /* Activity level factor */
	    RatioFActivityLevel = (float) 1.0;
	    // Activity levels other than 0, 1 and 2 keep the default factor of 1.0.
	    if(activityLevel == 1)//low activity level
	        RatioFActivityLevel = LowFactorStep;
	    else if(activityLevel == 0 )
	        RatioFActivityLevel = (float) 1.0;
	    else if(activityLevel == 2)//high activity level
	        RatioFActivityLevel = HighFactorStep;
	    
	    /*Height factor*/
	    RatioFHeight = 0;
	    // Between the bounds the factor is linear in height; for example, 170 gives about 1.391.
	    if(height <= 80)
	        RatioFHeight = LowFactorHeight;
	    else if(height >= 190)
	        RatioFHeight = HighFactorHeight;
	    else		
	    	RatioFHeight = (float) (  0.008181818181818182*height - 0.0)  ;

	    /* Age factor */
	    RatioFAge = 0;
	    // Ages 9 to 20 rise linearly (20 gives 1.4), and ages 21 to 39 fall from 1.355 to 0.545
	    // (30 gives 0.95).
	    if(age <= 8 || age >= 40)
	        RatioFAge = LowFactorAge;
	    else if(age > 8 && age <= 20) 
	        RatioFAge = (float)(  0.075 *age - 0.1);
	    else
	        RatioFAge = (float)(  -0.045 *age + 2.3);

	    /* Weight factor */
	    RatioFWeight = 0;
	    // Weights 36 to 70 rise linearly (60 gives about 1.143), and weights 71 to 99 fall (80
	    // gives 1.1).
	    if(weight <= 35 || weight >= 100)
	        RatioFWeight = LowFactorWeight;
	    else if(weight > 35 && weight <= 70) 
	        RatioFWeight = (float)(  0.025714285714285714 * weight - 0.4 );
	    else
	        RatioFWeight = (float)(  -0.030000000000000002 * weight + 3.5);

	    RatioFBMR = 1;
	    IBMR = 1000;

	    // Example: sex 0, age 30, height 170, weight 60 and activity 0 give 1000 * 1.2 * 1.391 *
	    // 0.95 * 1.143 * 1.0 ≈ 1812.16, which the int cast truncates to 1812.
	    FBMR = IBMR*RatioFBMR*RatioFSex*RatioFHeight*RatioFWeight*RatioFAge*RatioFActivityLevel;

	    StepCal5 = (int) FBMR;

	    return StepCal5;
	}
	
	/**
	 * obtain the steps from personal info  
	 * @param sex
	 * @param age
	 * @param height
	 * @param weight
	 * @param activityLevel
	 * @return steps
	 */
    public static int obtainStepsFromPersonalInfo(
        int sex, int age, int height, int weight, int activityLevel){
       
        float RatioFSex, RatioFHeight, RatioFWeight, RatioFAge, 
        RatioFActivityLevel, FBMR, RatioFBMR;
        int IBMR;
        int StepCal5;
        float LowFactorStep = (float) 0.5; 
        float HighFactorStep = (float) 1.5;
        float LowFactorHeight = (float) 0.5;
        float HighFactorHeight = (float) 1.4;       
        float LowFactorAge = (float) 0.5;
        float LowFactorWeight = (float) 0.5;

        /* sex factor */
        RatioFSex = 0;
        if(sex == 0)
            RatioFSex = (float) 1.2;
        else  
            RatioFSex = (float) 0.8;

        /* Activity level factor */
        RatioFActivityLevel = (float) 1.0;
        if(activityLevel == 1)//low activity level
            RatioFActivityLevel = LowFactorStep;
        else if(activityLevel == 0 )
            RatioFActivityLevel = (float) 1.0;
        else if(activityLevel == 2)//high activity level
            RatioFActivityLevel = HighFactorStep;
        
        /*Height factor*/
        RatioFHeight = 0;
        if(height <= 80)
            RatioFHeight = LowFactorHeight;
        else if(height >= 190)
            RatioFHeight = HighFactorHeight;
        else        
            RatioFHeight = (float) (  0.008181818181818182*height - 0.0)  ;

        /* Age factor */
        RatioFAge = 0;
        if(age <= 8 || age >= 40)
            RatioFAge = LowFactorAge;
        else if(age > 8 && age <= 20) 
            RatioFAge = (float)(  0.075 *age - 0.1);
        else
            RatioFAge = (float)(  -0.045 *age + 2.3);

        /* Weight factor */
        RatioFWeight = 0;
        if(weight <= 35 || weight >= 100)
            RatioFWeight = LowFactorWeight;
        else if(weight > 35 && weight <= 70) 
            RatioFWeight = (float)(  0.025714285714285714 * weight - 0.4 );
        else
            RatioFWeight = (float)(  -0.030000000000000002 * weight + 3.5);

        RatioFBMR = 1;
        // Same factors as the calorie estimate with a base of 10000, so the example inputs there
        // give about 18121 steps.
        IBMR = 10000;

        FBMR = IBMR*RatioFBMR*RatioFSex*RatioFHeight*RatioFWeight*RatioFAge*RatioFActivityLevel;

        StepCal5 = (int) FBMR;

        return StepCal5;
    }
    
    
    /**
     * obtain the sleep time from personal age  
     * @param age
     * @return sleeptime
     */
    public static int obtainSleepTimeFromPersonalInfo(int age){
        
        // Each age band yields hours of sleep: 16 up to age 1, 16 minus age up to 4, then linear
        // declines per band.
        float sleeptime = 0.0f;
        if(age <= 1)
        {
            sleeptime = 16.0f;
        }
        else if(age > 1 && age <= 4)
        {
            sleeptime = 16 - age;
        }
        else if(age > 4 && age <= 12)
        {
            sleeptime = 12.0f - age * 0.2f;
        }
        else if(age > 12 && age <= 30)
        {
            sleeptime = 9.6f - age * 0.06f;
        }
        else if(age > 30 && age <= 60)
        {
            sleeptime = 7.8f - age * 0.02f;
        }
        else if(age > 60)
        {
            sleeptime = 6.6f - (age - 60) * 0.02f;
        }
        
        // Only ages above 390 push the last band below zero, and those results are clamped to 0.
        if(sleeptime < 0.0)
        {
            sleeptime = 0;
        }
        
        // Hours are truncated to whole hours before being converted to minutes: age 30 gives 7.8
        // hours, then 7 * 60 = 420.
        return (((int)sleeptime) * 60);
    }
}
