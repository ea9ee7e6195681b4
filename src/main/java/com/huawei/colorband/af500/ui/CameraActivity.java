/*
 * Runs a portrait camera screen that takes photos from an on-screen button or from a broadcast
 * sent by the band, and lets the user switch cameras and pinch to zoom. onCreate builds the view
 * tree in code, opens a CameraPreview and closes the screen if the camera cannot be opened. The
 * preview calls back through mPictureListener to resize itself and to report saved photos, which
 * are then handed to the media scanner. While the screen is resumed, the SHUTTER_ACTION receiver
 * is registered and the band is told the camera is on; onPause undoes both. Screen brightness is
 * forced to 255 on creation and the earlier value is written back in onDestroy.
 */
package com.huawei.colorband.af500.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera.Size;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.command.XCommand;
import com.huawei.colorband.af500.utils.CommonUtil;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.views.CameraPreview;
import com.huawei.colorband.af500.views.CameraPreview.LayoutMode;

/**
 * 拍摄界面
 *
 * SHUTTER_ACTION 这个字符串来自手环侧。
 */
public class CameraActivity extends Activity {
    /**
     * 标签
     */
    protected static final String TAG = "CameraActivity";

    /**
     * 显示日志
     */
    protected static final boolean Debug = true;

    /** 当前摄像头位置 */
    private int mCameraId = 1;

    // 摄像头和用户交互的layout，里面摆布了好几个ImageView
    private RelativeLayout mLayout;
    /** 自定义照相视图 */
    private CameraPreview mCameraPreview;
    // 切换摄像头图标
    private ImageView mIvSwitch;
    // 拍照图标
    private ImageView mIvTakePicture;
    /**
     * Preview size in pixels, taken from the first getCamerSize callback and reused by
     * changeToPre; both stay 0 until then.
     */
    private int width;
    private int height;
    /**
     * Number of fingers on the screen as counted by onTouchEvent; pinch zoom runs only while it is
     * 2 or more.
     */
    private int mode = 0;
    /**
     * Finger spacing measured when the latest extra finger touched down; every later move is
     * compared with it.
     */
    private float oldDist;
    /**
     * Set by the first changeMpreview call so that width and height keep the first camera size.
     */
    private boolean onlyYou = false;
    /** The screen brightness before this screen set it, given back in onDestroy. */
    private int oldBrightness;
    /** 手环发来的拍照广播常量 */
    public static final String SHUTTER_ACTION = "com.fenda.hwbracelet.camera.TAKEPHOTO";
    /** 是否正在拍照 */
    public static boolean isTakingPicture = false;
    /** 累计拍照次数 */
    public static int mPictureCount = 0;

    /**
     * Builds the whole screen in code: a black root layout, a top bar holding the switch icon, the
     * preview and the shutter icon. If the camera fails to open, the screen finishes before the
     * brightness is changed, so onDestroy writes back the same value it read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate savedInstanceState:" + savedInstanceState);
        isTakingPicture = false;
        // Read before any change so onDestroy can restore it; 255 is used if the setting is
        // absent.
        oldBrightness = android.provider.Settings.System.getInt(getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, 255);
        mLayout = new RelativeLayout(this);
        mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mLayout.setBackgroundColor(Color.rgb(0, 0, 0));
        setContentView(mLayout);


        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams mLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                CommonUtil.dip2px(this,
                        getResources().getDimension(R.dimen.above_title_height)));
        layout.setLayoutParams(mLp);
        layout.setBackgroundResource(R.drawable.state_remind_bg);
        // 切换摄像头图标
        mIvSwitch = new ImageView(this);
        LogUtils.i(TAG, "onCreate mIvSwitch:" + mIvSwitch);
        mIvSwitch.setSelected(false);
        mIvSwitch.setImageResource(R.drawable.switch_camera_bg);
        // The icon's selected state is set from the id before switching, and mCameraId then takes
        // whatever id switchCamera reports, so the next click sees the new camera.
        mIvSwitch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.i(TAG, "onClick mIvSwitch:" + v);
                LogUtils.i(TAG, "onClick mCameraPreview:" + mCameraPreview);
                LogUtils.i(TAG, "onClick mCameraId1:" + mCameraId);
                // Clicks are ignored once onStop has released the preview.
                if (mCameraPreview == null) {
                    return;
                }
                if (mCameraId == 0) {
                    mIvSwitch.setSelected(false);
                } else {
                    mIvSwitch.setSelected(true);
                }
                isTakingPicture = false;
                mCameraId = mCameraPreview.switchCamera();
                LogUtils.i(TAG, "onClick mCameraId2:" + mCameraId);
            }
        });
        LayoutParams swLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        swLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        swLp.addRule(RelativeLayout.CENTER_VERTICAL);
        int px = CommonUtil.dip2px(this, 10);

        swLp.rightMargin = px;

        layout.addView(mIvSwitch, swLp);

        LayoutParams mlp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        mlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        mLayout.addView(layout, mlp);

        // Starts with camera id 1 in FitToParent mode; mPictureListener receives the size and save
        // callbacks.
        mCameraPreview = new CameraPreview(this, mCameraId, LayoutMode.FitToParent,
                mPictureListener);
        if (!mCameraPreview.getCameraOpenSuccess()) {
            Toast.makeText(this, getString(R.string.camera_fail), Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {
            // The initial size keeps a 3:4 portrait frame across the full width, e.g. a 1080 px
            // wide display gives 1080 x 1440. The preview is inserted at index 0 so the bar and
            // the shutter icon draw over it.
            LayoutParams papa = new LayoutParams(
                    getDisplayWidth(this),
                    getDisplayWidth(this) * 4 / 3);
            papa.addRule(RelativeLayout.BELOW, layout.getId());

            // 加入预览视图
            mLayout.addView(mCameraPreview, 0, papa);

            // From API 19 the navigation bar is also made translucent, and the shutter icon sits
            // 90 dp above the bottom instead of 50 dp.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                initTakePicture(90);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                initTakePicture(50);
            }
            // Full brightness while this screen exists; onDestroy puts oldBrightness back.
            saveScreenBrightness(255);
        }

    }

    @Override
    protected void onStart() {
        LogUtils.i(TAG, "onStart ");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        LogUtils.i(TAG, "onRestart ");
        super.onRestart();
        // onStop released the preview, so the screen is built again with a new one.
        recreate();
    }

    @Override
    protected void onResume() {
        LogUtils.i(TAG, "onResume ");
        // 注册拍照订阅
        IntentFilter filter = new IntentFilter();
        filter.addAction(SHUTTER_ACTION);
        // Paired with the unregister in onPause, so band shutter broadcasts reach this screen only
        // while it is resumed.
        registerReceiver(myReceiver, filter);
        // Tells the band the camera screen is active; onPause sends false.
        XCommand.sendCameraStateMessage(true);
        Toast.makeText(this, R.string.could_use_brand_photo, Toast.LENGTH_LONG).show();
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.i(TAG, "onPause ");
        unregisterReceiver(myReceiver);
        XCommand.sendCameraStateMessage(false);
        super.onPause();
    }

    @Override
    protected void onStop() {
        LogUtils.i(TAG, "onStop ");
        // After onRestart the screen is recreated, so it stops once more without a preview.
        if (mCameraPreview != null) {
            mCameraPreview.stop();
            mLayout.removeAllViews();
            mCameraPreview = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy ");
        if (mCameraPreview != null) {
            mCameraPreview.stop();
            mCameraPreview = null;
        }
        // Restores the brightness read in onCreate, also after an early finish when the camera
        // failed to open.
        saveScreenBrightness(oldBrightness);
        super.onDestroy();
    }

    /**
     * 设置手机亮度
     *
     * @param brightness 亮度
     */
    private void saveScreenBrightness(int brightness) {
        // Any exception from the settings write is printed and ignored, so the camera screen keeps
        // running without the brightness change.
        try {
            // 设置LCD亮度
            android.provider.Settings.System.putInt(getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks from CameraPreview. changeToPre and changeToPost swap the preview between the size
     * saved from the first camera size and filling the whole parent.
     */
    CameraPreview.pictureListener mPictureListener = new CameraPreview.pictureListener() {
        @Override
        public void savePictureSucess() {
            // 系统保存照片之后的方法
            LogUtils.i(TAG, "savePictureSucess ");
            // 下面代码段让用户在图库里可以马上查看刚刚得照片
            if(CameraPreview.imagePathString != null){
                // Skipped when CameraPreview has no saved path; the two null arguments mean no
                // MIME type and no completion callback.
                MediaScannerConnection.scanFile(CameraActivity.this,
                        new String[]{CameraPreview.imagePathString}, null, null);
            }
        }

        @Override
        public void changeToPre() {
            LogUtils.i(TAG, "changeToPre ");
            // 预览界面
            RelativeLayout.LayoutParams art = new RelativeLayout.LayoutParams(
                    width, height);
            // Uses the width and height stored by the first changeMpreview call; if no camera size
            // has arrived yet, both are 0 and the preview gets a 0 x 0 layout.
            art.addRule(RelativeLayout.CENTER_IN_PARENT);
            mCameraPreview.setLayoutParams(art);
            mCameraPreview.requestLayout();
        }

        @Override
        public void changeToPost() {
            LogUtils.i(TAG, "changeToPost ");
            // -1 is MATCH_PARENT for both sides, so the preview fills the root layout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mCameraPreview.setLayoutParams(lp);
            mCameraPreview.requestLayout();
        }

        @Override
        public void getCamerSize(Size size) {
            LogUtils.i(TAG, "getCamerSize size:" + size);
            changeMpreview(size);
        }

    };

    /** 用新的预览和图像参数重置activity视图 */
    public void changeMpreview(Size size) {
        LogUtils.i(TAG, "changeMpreview size:" + size);
        // 屏幕只初始化一次的效果, 否则尝试重置SurfaceView尺寸来强制预览
        if (!onlyYou) {
            onlyYou = true;
            width = getDisplayWidth(this);
            // The height scales the display width by size.width / size.height. For example, a 1920
            // x 1080 size on a 1080 px display gives 1080 * 1920 / 1080 = 1920 px. Multiplying
            // first keeps integer rounding to the last step, and a size height of 0 would throw.
            height = getDisplayWidth(this) * size.width / size.height;
        }
        // Unlike width and height, these params are recomputed on every call, so each new camera
        // size reported resizes the preview.
        RelativeLayout.LayoutParams papa = new RelativeLayout.LayoutParams(
                getDisplayWidth(this), getDisplayWidth(this) * size.width
                / size.height);
        papa.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCameraPreview.setLayoutParams(papa);
        mCameraPreview.requestLayout();
    }

    public int getDisplayHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        return screenHeight;
    }

    /**
     * Display width in pixels; used as the preview width and as the base for every preview height.
     */
    public int getDisplayWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    /** 初始化照相 */
    private void initTakePicture(int marginBottom) {
        // 初始化拍照图标
        mIvTakePicture = new ImageView(this);
        LogUtils.i(TAG, "initTakePicture mIvTakePicture:" + mIvTakePicture);
        mIvTakePicture.setSelected(false);
        mIvTakePicture.setImageResource(R.drawable.photo);
        mIvTakePicture.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.i(TAG, "onClick mIvTakePicture:" + mIvTakePicture);
                // A tap and a band broadcast both go through takePicture, so they share the same
                // shot limit.
                takePicture();
            }
        });
        // Centred at the bottom of the root layout. marginBottom is in dp and converted with
        // dip2px, so 90 gives the same physical gap on any screen density.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int px = CommonUtil.dip2px(this, marginBottom);
        layoutParams.bottomMargin = px;
        mLayout.addView(mIvTakePicture, layoutParams);
        mLayout.requestLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.i(TAG, "onConfigurationChanged ");
        super.onConfigurationChanged(newConfig);
        // Calling onPause and then onResume re-registers the receiver, sends the band false then
        // true and shows the toast again; the preview is not touched.
        onPause();
        onResume();
    }

    private float spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1, e.g. offsets of 300 and 400 px give 500.
        // Callers use it only on a second pointer down or while mode counts two or more.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void takePicture() {
        LogUtils.i(TAG, "takePicture mPictureCount:" + mPictureCount);
        // Allows at most two counted shots. mPictureCount is static and this class only increments
        // it, so further taps and broadcasts do nothing unless it is lowered elsewhere.
        if (mPictureCount < 2) {
            mPictureCount++;
            mCameraPreview.takePicture();
        }
    }

    /** 手环发来的拍照广播订阅 */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // The action is checked again although the filter holds only SHUTTER_ACTION; a null
            // action is ignored.
            if (action != null && action.equals(SHUTTER_ACTION)) {
                takePicture();
            }
        }
    };

    /** 触屏事件 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = 1;
                break;
            case MotionEvent.ACTION_UP:
                mode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // 多点触碰缩放
                if (mode >= 2) {
                    // oldDist is not updated during moves. Once the fingers are wider apart than
                    // at the last touch-down, every move calls setZoom(1) again, and closer
                    // spacing calls setZoom(2); equal spacing does nothing.
                    float newDist = spacing(event);
                    // 放大图片
                    if (newDist > oldDist) {
                        mCameraPreview.setZoom(1);
                    }
                    // 缩小图片
                    if (newDist < oldDist) {
                        mCameraPreview.setZoom(2);

                    }
                }
                break;
            // 有手指离开屏幕，但屏幕还有触点
            case MotionEvent.ACTION_POINTER_UP:
                // Keeps mode equal to the fingers still down; ACTION_UP later sets it to 0.
                mode -= 1;
                break;
            // 当屏幕上已经有触点按下的
            case MotionEvent.ACTION_POINTER_DOWN:
                // Spacing is measured between pointers 0 and 1, not between the finger that just
                // landed and the others.
                oldDist = spacing(event);
                mode += 1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
