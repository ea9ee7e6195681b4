/*
 * Tracks the phone's call state as one shared instance and turns state reports into band messages.
 * onIdle, onOffhook and onRing each switch on the current state and run one transition method,
 * which sets mCurrentState and, on some edges, sends an incoming-call or call-end message through
 * XCommand. Each move into IDLE runs the registered end-of-call callback at most once, then
 * reset() clears the ignore flag and the number hash.
 */
package com.huawei.colorband.af500.message;

import android.util.Log;

import com.huawei.colorband.af500.command.XCommand;
import com.huawei.colorband.af500.wearabledevice.WearableDevice;
import com.huawei.colorband.af500.wearabledevice.WearableDeviceManager;

public class PhoneCallStateMachine {

    private static final String TAG = "xWatch";

    private static final PhoneCallStateMachine INSTANCE = new PhoneCallStateMachine();

    private PhoneState mCurrentState;

    /**
     * Cleared only by reset(), so once set it stays true through an answered call until the line
     * next goes idle.
     */
    private boolean mIgnoringCurrentCall;

    /**
     * One-shot hook: doCallEndCleanup runs it on the next move into IDLE and then drops it.
     */
    private Runnable mEndCallCleanupCallback;

    private byte[] mCurrentCallCookie;

    private int mCurrentNumber;


    public enum PhoneState {
        IDLE,
        RINGING,
        OFFHOOK
    }

    private PhoneCallStateMachine() {
        mCurrentState = PhoneState.IDLE;
        mIgnoringCurrentCall = false;
        mEndCallCleanupCallback = null;
        mCurrentCallCookie = new byte[4];
        mCurrentNumber = 0;
    }

    /**
     * The callback is cleared only after run() returns, so a callback that throws stays registered
     * and the exception also skips the caller's reset().
     */
    private void doCallEndCleanup() {
        if (mEndCallCleanupCallback != null) {
            Log.d(TAG, "about to call CallEndCleanup callback");
            mEndCallCleanupCallback.run();
            mEndCallCleanupCallback = null;
            Log.d(TAG, "CallEndCleanup callback returned");
        }
    }


    public static PhoneCallStateMachine getInstance() {
        return INSTANCE;
    }


    private void idleToIdle() {
        Log.d(TAG, "Transition: idle -> idle");
        doCallEndCleanup();
        reset();
    }

    private void idleToOffhook() {
        Log.d(TAG, "Transition: idle -> offhook");
        mCurrentState = PhoneState.OFFHOOK;
    }

    private void idleToRinging(final String incomingNumber, final String contactName) {
        Log.d(TAG, "Transition: idle -> ringing");
        mCurrentState = PhoneState.RINGING;
        XCommand.sendIncomingCallMessage(incomingNumber, contactName);
    }

    private void offhookToIdle() {
        Log.d(TAG, "Transition: offhook -> idle");
        XCommand.sendCallEndMessage();
        doCallEndCleanup();
        reset();
    }

    private void offhookToOffhook() {
        Log.d(TAG, "Transition: offhook -> offhook");
        mCurrentState = PhoneState.OFFHOOK;
    }

    private void offhookToRinging(final String incomingNumber, final String contactName) {
        Log.d(TAG, "Transition: offhook -> ringing");
        // A second call ringing during an active call only changes state; no incoming-call message
        // is sent to the band.
        mCurrentState = PhoneState.RINGING;
    }

    private void ringingToIdle() {
        Log.d(TAG, "Transition: ringing -> idle");

        XCommand.sendCallEndMessage();
        doCallEndCleanup();
        reset();
    }

    private void ringingToOffhook() {
        Log.d(TAG, "Transition: ringing -> offhook");

        final WearableDevice device = WearableDeviceManager.getDevice();
        // Answering sends the band a call-end message, but only when WearableDeviceManager returns
        // a device; the transitions into IDLE send theirs without this check.
        if (device != null) {
            XCommand.sendCallEndMessage();
        }
        mCurrentState = PhoneState.OFFHOOK;
    }

    private void ringingToRinging(final String incomingNumber, final String contactName) {
        Log.d(TAG, "Transition: ringing -> ringing");
        mCurrentState = PhoneState.RINGING;
    }



    public PhoneState getCurrentState() {
        return mCurrentState;
    }

    /**
     * Sets the flag only while RINGING; in any other state it just returns the flag as left since
     * the last reset().
     */
    public boolean ignoreCurrentCall() {
        if (mCurrentState == PhoneState.RINGING) {
            mIgnoringCurrentCall = true;
        }
        Log.d(TAG, "ignoring phone call=" + String.valueOf(mIgnoringCurrentCall));
        return mIgnoringCurrentCall;
    }

    public void onIdle() {
        switch (mCurrentState) {
            default:
            case IDLE:
                idleToIdle();
                break;
            case RINGING:
                ringingToIdle();
                break;
            case OFFHOOK:
                offhookToIdle();
                break;
        }
    }

    public void onOffhook() {
        switch (mCurrentState) {
            default:
            case IDLE:
                idleToOffhook();
                break;
            case RINGING:
                ringingToOffhook();
                break;
            case OFFHOOK:
                offhookToOffhook();
                break;
        }
    }

    public void onRing(final String incomingNumber, final String contactName) {
        // Null numbers hash to 0; the hash is updated before dispatch, so it follows every ring
        // report, even ones that change no state.
        if (incomingNumber != null) {
            mCurrentNumber = incomingNumber.hashCode();
        } else {
            mCurrentNumber = 0;
        }
        switch (mCurrentState) {
            default:
            case IDLE:
                idleToRinging(incomingNumber, contactName);
                break;
            case RINGING:
                ringingToRinging(incomingNumber, contactName);
                break;
            case OFFHOOK:
                offhookToRinging(incomingNumber, contactName);
                break;
        }
    }

    public void registerCallEndCleanupCallback(final Runnable callback) {
        mEndCallCleanupCallback = callback;
    }

    /**
     * Leaves the cleanup callback in place, so a callback registered mid-call survives a reset()
     * called from outside.
     */
    public void reset() {
        Log.d(TAG, "reset PhoneCallStateMachine");
        mCurrentState = PhoneState.IDLE;
        mIgnoringCurrentCall = false;
        mCurrentNumber = 0;
    }

}
