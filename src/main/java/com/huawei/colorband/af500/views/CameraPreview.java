/*
 * Shows a live camera preview in a SurfaceView, fits the view to the space it is given, and
 * captures photos that are rotated and written to storage as JPEG files on a background task. The
 * constructor opens the camera and caches its parameters and supported size lists. The surface
 * callbacks then attach the preview display, choose the preview and picture sizes, resize the
 * view, apply the parameters and start the preview. takePicture leads through the autofocus,
 * shutter and picture callbacks into SAsyncTask, which calls savePic and then reports through
 * toasts and the pictureListener. The shared fields mCamera, mPreviewSize and mPictureSize must be
 * set by the constructor and doSurfaceChanged before a capture or a camera switch uses them.
 */
package com.huawei.colorband.af500.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.ui.CameraActivity;
import com.huawei.colorband.af500.utils.CommonUtil;
import com.huawei.colorband.af500.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraPreview extends SurfaceView implements Callback {

    /**
     * Chooses which scale factor adjustSurfaceLayoutSize picks: the smaller of the height and
     * width factors for FitToParent, the larger one otherwise.
     */
    public enum LayoutMode {
        FitToParent, // 将预览调整预览大小以适应所提供的父项。
        NoBlank // 始终尽可能覆盖整个视图。
    };

    /**
     * Callbacks into the host. getCamerSize receives each chosen preview size from
     * doSurfaceChanged. savePictureSucess is called on the background thread once the file has
     * been written. changeToPre and changeToPost are called by switchCamera before it opens the
     * front or back camera.
     */
    public interface pictureListener {
        // 获得相机分辨率
        void getCamerSize(Size mCamerSize);

        void savePictureSucess();

        void changeToPre();

        void changeToPost();
    }

    protected static final String TAG = "CameraPreview";
    /**
     * Index passed to Camera.open. It falls back to 0 when the requested id is not below the
     * camera count, and switchCamera replaces it.
     */
    private int mCameraId = 0;
    /**
     * First front-facing camera index found by the constructor, or -1 when there is none, so the
     * comparison in the constructor then never matches a real id.
     */
    private int mFrontCameraId = -1;
    // 0 表示前置摄像头，1 表示后置摄像头
    private int mCameraPosition = 1;
    protected Camera mCamera;
    private SurfaceHolder mHolder;
    protected Activity mActivity;
    protected Size mPreviewSize;
    protected List<Size> mPreviewSizeList;
    protected Size mPictureSize;
    protected List<Size> mPictureSizeList;
    private LayoutMode mLayoutMode;
    /**
     * Set true only after startPreview succeeds in doSurfaceChanged. While it is true, the next
     * surface change stops the preview before reconfiguring.
     */
    private boolean mbPreviewing = false;
    /**
     * Counts nested surfaceChanged calls. A value of 1 means a direct surface callback, and 2 or
     * more means the retry made from doSurfaceChanged after a failed startPreview.
     */
    private int mSurfaceChangedCallDepth = 0;
    /**
     * -1 means no center has been set. adjustSurfaceLayoutSize moves the margins only after
     * setCenterPosition has given an x of 0 or more.
     */
    private int mCenterPosX = -1;
    private int mCenterPosY;
    /**
     * Parameters read once from the camera opened in the constructor. doSurfaceChanged applies
     * them, while switchCamera configures a fresh Parameters object taken from the new camera.
     */
    Camera.Parameters mCameraParams;
    /**
     * True after adjustSurfaceLayoutSize asked for a new layout. The next doSurfaceChanged then
     * skips size selection and goes straight to configuring and starting the preview.
     */
    protected boolean mSurfaceConfiguring = false;
    private static boolean Debug = true;
    /**
     * False when Camera.open threw in the constructor. In that case mCamera and the parameter
     * fields stay unset, so callers check getCameraOpenSuccess before using the view.
     */
    private boolean cameraOpenSuccess = true;
    /**
     * Created on the first shutter sound that is audible, then rewound and reused for later shots.
     */
    private MediaPlayer mMediaPlayerShoot;

    /**
     * oneShot is set by takePicture and cleared here, so the click sound plays once per requested
     * capture.
     */
    private ShutterCallback mShutterCallback = new ShutterCallback() {
        // 快门按下的时候onShutter()被回调
        @Override
        public void onShutter() {
            if (Debug) {
                LogUtils.i(TAG, "onShutter oneShot: " + oneShot);
            }
            if (oneShot) {
                oneShot = false;
                shootSound();
            }
        }
    };
    
    /**
     * Used by takePicture when continuous-picture focus is supported. It captures whether focus
     * succeeded or not, and on success it first clears any one-shot preview callback.
     */
    private AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback() {

        // mCamera.autoFocus(mAutoFocusCallback)，该回调callback在自动对焦完成是被回调，
        // 在onAutoFocus()中再调用mCamera.takePicture()
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (Debug) {
                LogUtils.i(TAG, "onAutoFocus success: " + success);
            }
            // 获得成功
            if (success) {
                mCamera.setOneShotPreviewCallback(null);
            }

            // A failed capture is shown as a toast instead of propagating out of the autofocus
            // callback.
            try {
                // param2 - 图片接口，用于处理原始图片数据（相机没有对图片进行压缩处理）
                // param3 - jpeg图片回调接口，用于处理经过相机压缩处理后的jpeg格式数据
                mCamera.takePicture(mShutterCallback, null, mPictureCallback);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mActivity, "TakePicture failed", Toast.LENGTH_SHORT).show();
            }

        }
    };
    /**
     * Set when restarting the preview in onPictureTaken fails. onPostExecute then tries
     * startPreview once more after the save and clears the flag.
     */
    boolean exception = false;
    /**
     * Static, so every CameraPreview instance shares the last path written by savePic.
     */
    public static String imagePathString = null;
    String filePath = Environment.getExternalStorageDirectory() + "/";
    /**
     * Receives the compressed JPEG bytes. The preview is restarted at once so the viewfinder keeps
     * running while SAsyncTask decodes and saves off the UI thread.
     */
    private PictureCallback mPictureCallback = new PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (Debug) {
                LogUtils.i(TAG, "onPictureTaken");
            }
            try {
                // 调用startPreview()让镜头可以继续预览
                mCamera.startPreview();
            } catch (Exception e) {
                LogUtils.e("startPreview", "");
                exception = true;
            }
            // A new task for each capture, because an AsyncTask instance can be executed only
            // once.
            new SAsyncTask().execute(data);

        }
    };

    /**
     * doInBackground does the decode, rotation and file write through savePic. onPostExecute runs
     * on the UI thread, where it may restart the preview and then reports the outcome.
     */
    private class SAsyncTask extends AsyncTask<byte[], Void, Boolean> {

        @Override
        protected Boolean doInBackground(byte[]... Params) {
            if (Debug) {
                LogUtils.i(TAG, "doInBackground ");
            }
            return savePic(Params[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (Debug) {
                LogUtils.i(TAG, "onPostExecute exception：" + exception);
                LogUtils.i(TAG, "onPostExecute result：" + result);
            }

            if (exception) {
                exception = false;
                try {
                    mCamera.startPreview();
                } catch (Exception e) {
                }
            }
            // Decremented once for every finished save, whether the save succeeded or failed.
            CameraActivity.mPictureCount -= 1;
            // result is false when the data was shorter than 2048 bytes or when writing the file
            // threw.
            if (result) {
                Toast.makeText(mActivity.getApplicationContext(),
                        mActivity.getString(R.string.file_saved) + imagePathString, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mActivity, "照片提取无效，不做保存", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }

    pictureListener mPictureListener;

    /** 指示是否拍照 */
    boolean oneShot = false;
    private int mCurZoom = 0;
    public static final int CAMERA_ZOOM_IN = 2;
    public static final int CAMERA_ZOOM_OUT = 1;
    private static final String CAMERA_PARAM_ORIENTATION = "orientation";
    private static final String CAMERA_PARAM_LANDSCAPE = "landscape";
    private static final String CAMERA_PARAM_PORTRAIT = "portrait";

    /**
     * Finds the front camera, clamps the requested id, registers this view for surface callbacks
     * and opens the camera. If the open fails it returns early, leaving mCamera null and
     * cameraOpenSuccess false.
     */
    @SuppressWarnings("deprecation")
    public CameraPreview(Activity activity, int cameraId, LayoutMode mode, pictureListener licener) {

        super(activity);
        // SurfaceView创建的时候，程序自动调用surfaceCreated(SurfaceHolder
        // holder)函数传入一个SurfaceHolder实例;
        // 当View被销毁时，surfaceDestroyed(SurfaceHolder holder)函数被启动，参数同上;
        // 当view的宽度和高度发生改变时，surfaceChanged(SurfaceHolder holder, int format,int
        // width, int height)函数被启动。
        if (Debug) {
            LogUtils.i(TAG, "CameraPreview ");
        }
        mActivity = activity;

        // Camera.getNumberOfCameras and Camera.open(int) need API 9. Older versions open the
        // default camera and keep id 0.
        if (Build.VERSION.SDK_INT >= 9) {
            int count = Camera.getNumberOfCameras();
            CameraInfo cameraInfo = new CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                    mFrontCameraId = i;
                    break;
                }
            }
            if (Debug) {
                LogUtils.i(TAG, "CameraPreview count: " + count);
                LogUtils.i(TAG, "CameraPreview mFrontCameraId: " + mFrontCameraId);
            }

            // For example, with 2 cameras a requested id of 3 falls back to 0, while id 1 is kept.
            if (count > cameraId) {
                mCameraId = cameraId;
            } else {
                mCameraId = 0;
            }
        } else {
            mCameraId = 0;
        }

        mLayoutMode = mode;
        mPictureListener = licener;
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Push buffers are required for a camera preview surface before API 11. Later versions
        // ignore the setting.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        cameraOpenSuccess = true;
        try {
            if (Build.VERSION.SDK_INT >= 9) {
                if (Debug) {
                    LogUtils.i(TAG, "CameraPreview cameraId: " + cameraId);
                }
                // Position 0 marks the front camera. savePic reads it to choose the rotation
                // direction, and switchCamera reads it to choose which facing to switch to.
                if (mCameraId == mFrontCameraId) {
                    mCameraPosition = 0;
                } else {
                    mCameraPosition = 1;
                }
                mCamera = Camera.open(mCameraId);
            } else {
                mCamera = Camera.open();
            }
        } catch (Exception e) {
            cameraOpenSuccess = false;
            return;
        }
        // These settings reach the camera only when configureCameraParameters calls setParameters
        // during doSurfaceChanged.
        mCameraParams = mCamera.getParameters();
        mCameraParams.setColorEffect("auto");
        mCameraParams.setExposureCompensation(2);
        // Both lists are kept. mPreviewSizeList loses an entry each time a preview fails to start
        // with that size.
        mPreviewSizeList = mCameraParams.getSupportedPreviewSizes();
        mPictureSizeList = mCameraParams.getSupportedPictureSizes();
    }

    public boolean getCameraOpenSuccess() {
        return cameraOpenSuccess;
    }

    /**
     * Binds the preview to this surface. On IOException the camera is released and mCamera is set
     * to null.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (Debug) {
            LogUtils.i(TAG, "surfaceCreated holder: " + holder);
        }
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(mHolder);
            } catch (IOException e) {
                mCamera.release();
                mCamera = null;
            }
            if (Build.VERSION.SDK_INT >= 8) {

            }

        }

    }

    /**
     * Wraps doSurfaceChanged with the depth counter. The retry after a failed preview reaches this
     * method with a null holder and format 0.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (Debug) {
            LogUtils.i(TAG, "surfaceChanged holder: " + holder);
            LogUtils.i(TAG, "surfaceChanged format: " + format);
            LogUtils.i(TAG, "surfaceChanged width: " + width);
            LogUtils.i(TAG, "surfaceChanged height: " + height);
        }
        // Preview's layot size is calculated by given size.
        // (Usually, the caller gives the layout's max size as the
        // parameter.)
        // Not reflecting camera preview size means this size is
        // changed
        // by other causes such as this method being called with no
        // actual layout size change. Therefore, use mSurfaceChangedCallDepth
        // to
        // distinguish these cases.

        // 相当于这里写的代码一部分写在doSurfaceChanged()函数里
        ++mSurfaceChangedCallDepth;
        doSurfaceChanged(width, height);
        --mSurfaceChangedCallDepth;

    }

    /**
     * Runs in two passes. The first pass picks the sizes and resizes the view; if that changed the
     * layout at depth 1, it returns and waits for the surfaceChanged that the new layout triggers.
     * A pass whose layout is already right, or a nested one, applies the parameters and starts the
     * preview. When startPreview fails, the size is dropped and the method retries until the list
     * is empty.
     */
    private void doSurfaceChanged(int width, int height) {
        if (Debug) {
            LogUtils.i(TAG, "doSurfaceChanged mbPreviewing: " + mbPreviewing);
        }
        // The preview size cannot be changed while the preview is running, so the preview is
        // stopped first.
        if (mbPreviewing) {
            if (mCamera == null) {
                return;
            }
            // 在此停止SurfaceChanged窗口surface的改变导致camera重起，重起camera后再startPreview
            // 重新主动启动摄像机预览
            mCamera.stopPreview();
        }

        boolean isPortrait = isPortrait();
        if (Debug) {
            LogUtils.i(TAG, "doSurfaceChanged mSurfaceConfiguring: " + mSurfaceConfiguring);
        }
        // This method can be called from either callback (onSizeChanged or
        // surfaceChanged)
        // and can be called before previous method ends (especially calling
        // Camera.open()
        // and/or Camera.setPreviewDisplay() take time to return).
        // Following flag is used to avoid executing body part of this recursive
        // method calls (except for the last one).
        if (!mSurfaceConfiguring) {

            // adjustSurfaceLayoutSize()失败时，避免再次执行该方法内容
            Size previewSize = determinePreviewSize(isPortrait, width, height);
            // The listener gets the candidate size before the layout is adjusted, on every pass
            // that selects sizes.
            mPictureListener.getCamerSize(previewSize);
            Size pictureSize = determinePictureSize(previewSize);
            if (Debug) {
                Log.i(TAG, "Desired Preview Size - w: " + width + ", h: " + height);
            }
            mPreviewSize = previewSize;
            mPictureSize = pictureSize;
            // For example, with an available 1080x1920 and a view still 0x0, the layout changes
            // and the method returns. The following call with 1080x1920 matches getWidth and
            // getHeight, returns false, and carries on to start the preview.
            mSurfaceConfiguring = adjustSurfaceLayoutSize(previewSize, isPortrait, width, height);
            // Continue executing this method if this method is called recursively.
            // Recursive call of this method will not call actual
            // configuration
            // (preview hase not started), so the execution load is not so high.
            if (mSurfaceConfiguring && (mSurfaceChangedCallDepth <= 1)) {
                return;
            }
        }
        // Writes the chosen mPreviewSize and mPictureSize into the cached parameters and sends
        // them to the camera.
        configureCameraParameters(mCameraParams, isPortrait);
        mSurfaceConfiguring = false;

        try {
            mCamera.startPreview();
            // Starts an autofocus pass with no callback right after the preview begins.
            setCameraFocus(null);
            mbPreviewing = true;
        } catch (Exception e) {
            Log.w(TAG, "Failed to start preview: " + e.getMessage());
            // Remove failed size
            mPreviewSizeList.remove(mPreviewSize);
            // Cleared so that no failed size stays recorded. The retry selects a size again from
            // the shortened list.
            mPreviewSize = null;
            // 再重新尝试启动摄像机，递归调用surfaceChange()，在其中又调用doSurfaceChanged()
            if (mPreviewSizeList.size() > 0) { // prevent infinite loop
                // The retry runs at depth 2, so even if the layout changes again it goes on to
                // start the preview instead of returning.
                surfaceChanged(null, 0, width, height);
            } else {
                Toast.makeText(mActivity, "Can't start preview", Toast.LENGTH_LONG).show();
                Log.w(TAG, "Gave up starting preview");
            }
        }
    }

    // 从支持相机分辨率的列表中选择最适合手机屏幕分辨率的进行设置
    protected Size determinePreviewSize(boolean isPortrait, int reqWidth, int reqHeight) {
        if (Debug) {
            LogUtils.i(TAG, "determinePreviewSize portrait: " + isPortrait);
            LogUtils.i(TAG, "determinePreviewSize reqWidth: " + reqWidth);
            LogUtils.i(TAG, "determinePreviewSize reqHeight: " + reqHeight);
        }
        // Meaning of width and height is switched for preview when portrait,
        // while it is the same as user's view for surface and metrics.
        // That is, width must always be larger than height for setPreviewSize.
        int reqPreviewWidth;
        int reqPreviewHeight;
        // For example, a portrait request of 1080x1920 becomes a preview request of 1920x1080.
        if (isPortrait) {
            reqPreviewWidth = reqHeight;
            reqPreviewHeight = reqWidth;
        } else {
            reqPreviewWidth = reqWidth;
            reqPreviewHeight = reqHeight;
        }
        if (Debug) {
            Log.i(TAG, "Listing all supported preview sizes");
            for (Size size : mPreviewSizeList) {
            }
            Log.i(TAG, "Listing all supported picture sizes");
            for (Size size : mPictureSizeList) {
            }
        }
        // Adjust surface size with the closest aspect-ratio
        float reqRatio = ((float) reqPreviewWidth) / reqPreviewHeight;
        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        Size retSize = null;
        // Keeps the size whose width/height ratio is closest to the request and ignores
        // resolution; on a tie the earlier entry wins. For example, for a request of
        // 1920/1080≈1.778, 1280x720 (difference 0) beats 640x480 (1.333). An empty list returns
        // null.
        for (Size size : mPreviewSizeList) {
            curRatio = ((float) size.width) / size.height;
            deltaRatio = Math.abs(reqRatio - curRatio);
            if (deltaRatio < deltaRatioMin) {
                deltaRatioMin = deltaRatio;
                retSize = size;
            }
        }
        if (Debug) {
            LogUtils.i(TAG, "determinePreviewSize retSize: " + retSize);
        }
        return retSize;
    }

    /**
     * Uses previewSize only for logging. It returns the first or the last supported picture size,
     * whichever is taller, and the first one when the heights are equal. For example, with 320x240
     * first and 4160x3120 last, it returns 4160x3120. The list must not be empty.
     */
    protected Size determinePictureSize(Size previewSize) {
        int i = 0;
        int j = mPictureSizeList.size() - 1;

        if (mPictureSizeList.get(i).height < mPictureSizeList.get(j).height) {
            i = j;
        }

        if (Debug) {
            LogUtils.i(TAG, "determinePictureSize previewSize: " + previewSize);
            LogUtils.i(TAG, "determinePictureSize PictureSize: " + mPictureSizeList.get(i));
        }

        return mPictureSizeList.get(i);
    }

    // Resize this SurfaceView to the available size; returns whether the layout changed.
    protected boolean adjustSurfaceLayoutSize(Size previewSize, boolean isPortrait, int availableWidth,
            int availableHeight) {
        if (Debug) {
            LogUtils.i(TAG, "adjustSurfaceLayoutSize previewSize: " + previewSize);
            LogUtils.i(TAG, "adjustSurfaceLayoutSize portrait: " + isPortrait);
            LogUtils.i(TAG, "adjustSurfaceLayoutSize availableWidth: " + availableWidth);
            LogUtils.i(TAG, "adjustSurfaceLayoutSize availableHeight: " + availableHeight);
        }
        float tmpLayoutHeight, tmpLayoutWidth;
        // In portrait the sensor image is turned 90 degrees, so the preview width maps to the view
        // height.
        if (isPortrait) {
            // 摄像头旋转了90度
            tmpLayoutHeight = previewSize.width;
            tmpLayoutWidth = previewSize.height;
        } else {
            tmpLayoutHeight = previewSize.height;
            tmpLayoutWidth = previewSize.width;
        }

        float factH, factW, fact;
        // For example, a 720x1280 portrait preview in a 1080x1920 space gives factH = 1920/1280 =
        // 1.5 and factW = 1080/720 = 1.5.
        factH = availableHeight / tmpLayoutHeight;
        factW = availableWidth / tmpLayoutWidth;
        if (mLayoutMode == LayoutMode.FitToParent) {
            // Select smaller factor, because the surface cannot be set to the
            // size larger than display metrics.
            if (factH < factW) {
                fact = factH;
            } else {
                fact = factW;
            }
        } else {
            if (factH < factW) {
                fact = factW;
            } else {
                fact = factH;
            }
        }

        // The cast requires a RelativeLayout parent; any other parent throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        int layoutHeight = availableHeight;
        int layoutWidth = availableWidth;
        boolean layoutChanged;

        // The view's size is set only when it differs from the available size, which is why the
        // second pass returns false and goes on to start the preview.
        if ((layoutWidth != getWidth()) || (layoutHeight != getHeight())) {
            layoutParams.height = layoutHeight;
            layoutParams.width = layoutWidth;

            if (Debug) {
                LogUtils.i(TAG, "adjustSurfaceLayoutSize mCenterPosX: " + mCenterPosX);
            }

            // Places the view's center at the point given to setCenterPosition. For example, a
            // center of (540,960) with a size of 1080x1920 gives a top and left margin of 0.
            if (mCenterPosX >= 0) {
                layoutParams.topMargin = mCenterPosY - (layoutHeight / 2);
                layoutParams.leftMargin = mCenterPosX - (layoutWidth / 2);
            }
            setLayoutParams(layoutParams);
            layoutChanged = true;

        } else {
            layoutChanged = false;
        }
        if (Debug) {
            LogUtils.i(TAG, "adjustSurfaceLayoutSize layoutChanged: " + layoutChanged);
        }
        return layoutChanged;
    }

    /**
     * Takes effect only on the next surface change, because the margins are applied inside
     * adjustSurfaceLayoutSize.
     */
    public void setCenterPosition(int x, int y) {
        if (Debug) {
            LogUtils.i(TAG, "setCenterPosition x: " + x);
            LogUtils.i(TAG, "setCenterPosition y: " + y);
        }
        mCenterPosX = x;
        mCenterPosY = y;
    }

    /**
     * Combines the sensor mounting angle with the display rotation. For example, a back camera at
     * 90 with rotation 0 gives 90. A front camera at 270 with rotation 0 gives 270, and the mirror
     * step turns that into (360-270)%360 = 90.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        if (Debug) {
            LogUtils.i(TAG, "setCameraDisplayOrientation cameraId: " + cameraId);
        }
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
        case Surface.ROTATION_0:
            degrees = 0;
            break;
        case Surface.ROTATION_90:
            degrees = 90;
            break;
        case Surface.ROTATION_180:
            degrees = 180;
            break;
        case Surface.ROTATION_270:
            degrees = 270;
            break;
        default:
            break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Below API 8 the orientation is sent as a raw "orientation" parameter; later versions set the
     * display orientation on the camera instead. The sizes come from mPreviewSize and
     * mPictureSize, so doSurfaceChanged must set those first, and a failing setParameters is only
     * logged.
     */
    protected void configureCameraParameters(Camera.Parameters cameraParams, boolean isPortrait) {
        if (Debug) {
            LogUtils.i(TAG, "configureCameraParameters portrait: " + isPortrait);
        }
        int curApiVersion = Build.VERSION.SDK_INT;
        if (curApiVersion < 8) {
            // 2.1 and before
            if (isPortrait) {
                cameraParams.set(CAMERA_PARAM_ORIENTATION, CAMERA_PARAM_PORTRAIT);
            } else {
                cameraParams.set(CAMERA_PARAM_ORIENTATION, CAMERA_PARAM_LANDSCAPE);
            }
        } else {
            // 2.2 or later
            setCameraDisplayOrientation(mActivity, mCameraId, mCamera);
        }

        cameraParams.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        cameraParams.setPictureSize(mPictureSize.width, mPictureSize.height);
        if (Debug) {
            Log.i(TAG, "Preview Actual Size - w: " + mPreviewSize.width + ", h: " + mPreviewSize.height);
            Log.i(TAG, "Picture Actual Size - w: " + mPictureSize.width + ", h: " + mPictureSize.height);
        }

        // The focus mode is set only when the camera lists continuous-picture focus as supported.
        if (cameraParams.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParams.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        
        try {
            mCamera.setParameters(cameraParams);
        } catch (Exception e) {
            LogUtils.d(TAG, "e: " + e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (Debug) {
            LogUtils.i(TAG, "surfaceDestroyed holder: " + holder);
        }
        stop();
    }

    /**
     * A second call does nothing, because the first one sets mCamera to null.
     */
    public void stop() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Uses the activity's configuration, not the display rotation. Square or undefined
     * orientations count as landscape.
     */
    public boolean isPortrait() {
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing when no camera is open.
     */
    public void setOneShotPreviewCallback(android.hardware.Camera.PreviewCallback callback) {
        if (Debug) {
            LogUtils.i(TAG, "setOneShotPreviewCallback callback: " + callback);
        }
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * Does nothing when no camera is open.
     */
    public void setPreviewCallback(android.hardware.Camera.PreviewCallback callback) {
        if (Debug) {
            LogUtils.i(TAG, "setPreviewCallback callback: " + callback);
        }
        if (mCamera != null) {
            mCamera.setPreviewCallback(callback);
        }
    }

    public Size getPreviewSize() {
        if (Debug) {
            LogUtils.i(TAG, "getPreviewSize mPreviewSize: " + mPreviewSize);
        }
        return mPreviewSize;
    }

    /**
     * Passes the callback straight to autoFocus. That call is valid only while the preview runs,
     * which is why doSurfaceChanged calls it after startPreview.
     */
    public void setCameraFocus(AutoFocusCallback autoFocus) {
        if (Debug) {
            LogUtils.i(TAG, "setCameraFocus autoFocus: " + autoFocus);
        }
        mCamera.autoFocus(autoFocus);
    }

    /**
     * 旋转并保存照片；数据过短时视为无效，不做保存。
     */
    private boolean savePic(byte[] data) {

        if (Debug) {
            LogUtils.i(TAG, "savePic");
        }
        // Decodes the JPEG, turns it by ±90 degrees according to mCameraPosition, picks a file
        // name that does not collide with an existing file, writes it at quality 100, notifies the
        // listener and recycles both bitmaps.
        boolean notExp = true;
        if (data.length < 2048) {
            return false;
        }
        Bitmap retBitmap = null;
        Bitmap tempBitmap = null;
        try {
            retBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return true;
        }
        // For example, a 4160x3120 capture from the back camera becomes 3120x4160 after the
        // 90-degree turn.
        Matrix m = new Matrix();
        m.reset();
        if (mCameraPosition == 0) { // 前置
            m.postRotate(-90);
        } else { // 后置
            m.postRotate(90);
        }

        try {
            tempBitmap = Bitmap.createBitmap(retBitmap, 0, 0, retBitmap.getWidth(), retBitmap.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            // When there is no memory for the rotated copy, the unrotated bitmap is saved instead.
            tempBitmap = retBitmap;
        }
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String imageDate = sDateFormat.format(new Date());
        // The name has second resolution, so a numeric suffix keeps shots taken within the same
        // second apart. imagePathString is static and is read by onPostExecute for the toast.
        String filePath = CommonUtil.XBRACELET_PHOTO_PATH + "IMG_" + imageDate + ".jpg";
        // For example, if IMG_<date>.jpg already exists, IMG_<date>_1.jpg is tried next, then _2,
        // and so on.
        for (int n = 1; new File(filePath).exists(); n++) {
            filePath = CommonUtil.XBRACELET_PHOTO_PATH + "IMG_" + imageDate + "_" + n + ".jpg";
        }
        imagePathString = filePath;
        CommonUtil.isExist(CommonUtil.XBRACELET_PHOTO_PATH);
        File myCaptureFile = new File(filePath);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            // JPEG 质量 100
            tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            // Called on the background thread right after the stream is closed, before the bitmaps
            // are recycled.
            mPictureListener.savePictureSucess();

            if ((tempBitmap != null) && (!tempBitmap.isRecycled())) {
                tempBitmap.recycle();
            }
            if ((retBitmap != null) && (!retBitmap.isRecycled())) {
                retBitmap.recycle();
            }

        } catch (Exception e) {
            // On any exception while writing, both bitmaps are recycled and the method reports
            // failure.
            if ((tempBitmap != null) && (!tempBitmap.isRecycled())) {
                tempBitmap.recycle();
            }
            if ((retBitmap != null) && (!retBitmap.isRecycled())) {
                retBitmap.recycle();
            }
            notExp = false;
            e.printStackTrace();
        }
        return notExp;
    }

    /**
     * Plays the click only when the notification stream volume is not zero. MediaPlayer.create
     * returns null on failure, in which case nothing plays.
     */
    private void shootSound() {
        if (Debug) {
            LogUtils.i(TAG, "shootSound mMediaPlayerShoot:" + mMediaPlayerShoot);
        }
        AudioManager meng = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        if (volume != 0) {
            if (mMediaPlayerShoot == null) {
                mMediaPlayerShoot = MediaPlayer.create(mActivity, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
                if (mMediaPlayerShoot != null) {
                    mMediaPlayerShoot.seekTo(0);
                }
            } else {
                mMediaPlayerShoot.seekTo(0);
            }
            if (mMediaPlayerShoot != null) {
                mMediaPlayerShoot.start();
            }
        }
    }

    private int centerY;
    private int centerX;

    /**
     * The radius is one twentieth of the view width, or 30 when the width is under 20; a width of
     * 1080 gives 54.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (Debug) {
            LogUtils.i(TAG, "onDraw canvas:" + canvas);
        }
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);
        Paint mPaint = new Paint();
        // 设置圆心颜色
        mPaint.setColor(Color.RED);
        // 圆心半径
        int radius = getWidth() / 20;
        if (radius == 0) {
            radius = 30;
        }
        // 绘制圆
        canvas.drawCircle(centerX, centerX, radius, mPaint);

    }

    /**
     * Sets oneShot so the shutter sound plays. With continuous-picture focus, the capture happens
     * in mAutoFocusCallback. Otherwise autofocus starts without a callback and the capture is
     * requested at once. The focus list comes from mCameraParams, which was read from the camera
     * opened in the constructor.
     */
    public void takePicture() {
        if (Debug) {
            LogUtils.i(TAG, "takePicture ");
        }
        oneShot = true;
        List<String> list = mCameraParams.getSupportedFocusModes();
        // 常规照相
        try {
            if (list.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {

                mCamera.autoFocus(mAutoFocusCallback);
                mCameraParams.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else {

                mCamera.autoFocus(null);
                mCamera.takePicture(mShutterCallback, null, mPictureCallback);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mCurZoom counts fifths of a zoom level, so five calls change the level by one.
     * CAMERA_ZOOM_OUT (1) raises the counter up to maxZoom*5, and any other value lowers it while
     * it is above 5. For example, with maxZoom 30 the counter tops out at 150, which gives
     * setZoom(30), and lowering stops at 5, which gives level 1.
     */
    public void setZoom(int type) {
        if (Debug) {
            LogUtils.i(TAG, "setZoom type:" + type);
        }
        Camera.Parameters parameters = mCamera.getParameters();

        int maxZoom = parameters.getMaxZoom();

        if (Debug) {
            LogUtils.i(TAG, "setZoom maxZoom:" + maxZoom);
            LogUtils.i(TAG, "setZoom mCurZoom:" + mCurZoom);
        }
        if (type == CAMERA_ZOOM_OUT) {
            // When maxZoom is 0 the bound is 0, so the counter never rises.
            if (mCurZoom < maxZoom * 5) {
                mCurZoom++;
                parameters.setZoom(mCurZoom / 5);
            }
        } else {
            if (mCurZoom > 5) {
                mCurZoom--;
                parameters.setZoom(mCurZoom / 5);
            }
        }

        try {
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在前置与后置摄像头之间切换，返回当前摄像头的 id
     */
    public int switchCamera() {
        // Searches the cameras for the first one facing the other way. The old camera is stopped
        // and released, the listener is told, and the new camera is opened, bound to the surface,
        // configured and started. If no camera faces the other way, nothing changes and the
        // current id is returned. The sizes chosen for the previous camera are reused.
        if (Debug) {
            LogUtils.i(TAG, "switchCamera ");
        }
        CameraInfo cameraInfo = new CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            // 切换前后
            if (mCameraPosition == 1) {
                // 前置
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (mCamera != null) {
                        mCamera.stopPreview();// 停掉原来摄像头的预览
                        mCamera.release();// 释放资源
                        mCamera = null;// 取消原来摄像头
                    }
                    mPictureListener.changeToPre();
                    mCamera = Camera.open(i);// 打开当前选中的摄像头
                    try {
                        mCamera.setPreviewDisplay(mHolder);// 通过surfaceview显示取景画面
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Camera.Parameters parameter = mCamera.getParameters();
                    boolean isPortrait = isPortrait();
                    // Must be set before configureCameraParameters, because
                    // setCameraDisplayOrientation reads mCameraId.
                    mCameraId = i;
                    configureCameraParameters(parameter, isPortrait);
                    mCamera.startPreview();// 开始预览
                    // Updated so that savePic rotates the front camera's pictures by -90 degrees.
                    mCameraPosition = 0;
                    break;
                }
                // 后置
            } else {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    if (mCamera != null) {
                        mCamera.stopPreview();// 停掉原来摄像头的预览
                        mCamera.release();// 释放资源
                        mCamera = null;// 取消原来摄像头
                    }
                    mPictureListener.changeToPost();
                    mCamera = Camera.open(i);// 打开当前选中的摄像头
                    try {
                        mCamera.setPreviewDisplay(mHolder);// 通过surfaceview显示取景画面
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Camera.Parameters parameter = mCamera.getParameters();
                    boolean isPortrait = isPortrait();
                    mCameraId = i;
                    configureCameraParameters(parameter, isPortrait);
                    mCamera.startPreview();// 开始预览
                    mCameraPosition = 1;
                    break;
                }
            }

        }
        return mCameraId;
    }
}
