package com.huawei.colorband.af500.ui.user;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.CmtFaceImgDao;
import com.huawei.colorband.af500.biz.CmtUserInfoDao;
import com.huawei.colorband.af500.biz.GetUserPersonalDao;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.mode.SettingInfo;
import com.huawei.colorband.af500.mode.UserInfo;
import com.huawei.colorband.af500.mode.UserPersonalJson;
import com.huawei.colorband.af500.net.task.DownHeadImage;
import com.huawei.colorband.af500.net.task.DownImgAsynTask;
import com.huawei.colorband.af500.utils.CommonUtil;
import com.huawei.colorband.af500.utils.DialogUtils;
import com.huawei.colorband.af500.utils.FileUtils;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.MapServiceUtil;
import com.huawei.colorband.af500.utils.Utils;
import com.huawei.colorband.af500.wheel.OnWheelChangedListener;
import com.huawei.colorband.af500.wheel.WheelBirthdayPicker;
import com.huawei.colorband.af500.wheel.WheelHeightPicker;
import com.huawei.colorband.af500.wheel.WheelView;
import com.huawei.colorband.af500.wheel.WheelWeightPicker;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 类描述：修改个人信息
 */
public class UserInforActivity extends BaseActivity {
    /**
     * Log tag passed to LogUtils and Log throughout the activity.
     */
    private static final String TAG = "UserInforActivity";

    /**
     * Request code
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;// 相册选图标记
    /**
     * Request code for the camera; its result leads straight to cropping because the camera was
     * told to write into mFileTemp.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;// 相机选图标记
    /**
     * Request code for the crop screen; the cropped image is read back from mFileTemp, not from
     * the returned intent.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;// 截图标记

    /**
     * Controls
     */
    private Dialog EditerDialog;
    private TextView userName;
    private TextView userAge;
    private TextView userHeight;
    private TextView userWeight;
    private TextView heightUnit;
    private TextView weightUnit;
    private ImageButton l_pic;
    private ImageButton n_pic;
    private ImageButton h_pic;
    private ImageButton manPic;
    private ImageButton femalePic;

    /**
     * image bitmap
     */
    Bitmap tempBitmap = null;

    /**
     * Profile being edited; it is replaced by the server fetch and rebuilt from the on-screen
     * values when the submit result arrives.
     */
    private UserInfo userInfo;
    /**
     * Snapshot of the stored profile taken in onCreate; it stays null when
     * XUserManage.isRegister() is true or after a server fetch, and isChange() then reports no
     * difference.
     */
    private UserInfo sourceInfo = null;
    /**
     * Forces targetByPersonal to recompute targets even when isChange() finds nothing; it is set
     * whenever the profile did not come from the local database.
     */
    private boolean isChange = false;

    /**
     * dialog
     */
    private Dialog mDialog;
    private LayoutInflater mInflater;
    private ImageButton userPic;
    /**
     * 昵称
     */
    private final static int NICKNAME = 4;

    /**
     * Activity level code set by changSportPic: "1" for the l_pic button, "0" for n_pic and "2"
     * for h_pic.
     */
    private String spType;

    /**
     * Gender code: "0" for male, "1" for female; any other value highlights the female button in
     * changGenerPic.
     */
    private String genderString;

    private TextView picker_Tile;

    /**
     * Picker
     */
    private final static int AGE_PICKER = 1;
    private final static int HEIGHT_PICKER = 2;

    private final static int WEIGHT_PICKER = 3;

    /**
     * Which dialog is open: AGE_PICKER 1, HEIGHT_PICKER 2, WEIGHT_PICKER 3 or NICKNAME 4; it is
     * never reset on close, so it holds the last dialog shown.
     */
    private int pickerType = 0;

    /**
     * These strings hold what the screen shows: ageString is the raw birthday string, heightString
     * is in centimetres or feet and inches, and weightString is in kilograms or pounds, depending
     * on the XUserManage unit flags.
     */
    private String nameString;
    private String ageString;
    private String heightString;
    private String weightString;

    private LinearLayout birdayLayout;
    private LinearLayout heightLayout;
    private LinearLayout weightLayout;


    /**
     * 上传头像临时文件名
     **/
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Shared target for gallery copies, camera output and the cropper; it lives on external
     * storage when that is mounted, otherwise in the app's private files directory.
     */
    private File mFileTemp;

    // picker
    private onWheelChangeListener mPickerChangeListener;
    /**
     * Pickers are rebuilt by initWheel every time an edit dialog opens, and the confirm button
     * reads them.
     */
    private WheelHeightPicker heightPicker;
    private WheelBirthdayPicker birthdayPicker;
    private WheelWeightPicker weightPicker;

    // wheel
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView heightHWheel;
    private WheelView heightTWheel;
    private WheelView heightUWheel;
    private WheelView heightDwheel;
    private WheelView weightHwheel;
    private WheelView weightTwheel;
    private WheelView weightUwheel;
    private WheelView weightDwheel;

    /**
     * Hides the keyboard on cancel and confirm and shows it for the nickname dialog; it is
     * assigned after the starting profile is set up in onCreate.
     */
    InputMethodManager imm;

    /**
     * Chooses the starting profile and prepares the temp photo file; initView has to run before
     * any initUserInfo call because that method writes into the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personal_info);
        setBarTitle(R.string.act_personnal_title);
        initView();
        mInflater = getLayoutInflater();

        // With XUserManage.isRegister() true the screen starts from the UserInfo defaults, and
        // isChange forces a target recomputation on submit.
        if (XUserManage.isRegister()) {
            userInfo = new UserInfo();
            initUserInfo(userInfo);
            isChange = true;
        } else {
            if (DBManager.getInStance().queryPersonalInformation() == null) {
                isChange = true;
                // Nothing is stored locally, so the profile is fetched with "1" and the user id;
                // userInfo stays null until the task's onPostExecute fills it and the views.
                new GetUserAsyncTask().execute("1", XUserManage.getUserId());
            } else {
                // The same query runs twice: once for the comparison baseline used by isChange(),
                // once for the profile being edited.
                sourceInfo = DBManager.getInStance().queryPersonalInformation();
                userInfo = DBManager.getInStance().queryPersonalInformation();
                initUserInfo(userInfo);
            }
        }
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Picks the temp file location, matching the check takePicture uses to choose between a
        // file URI and the internal content URI.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }

    /**
     * On every resume, when XUserManage.isRegister() is true, the avatar is downloaded again from
     * the stored URL; a null, blank or "null" URL in any letter case is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (XUserManage.isRegister() && XUserManage.getUserImgUrl() != null && !"".equals(XUserManage.getUserImgUrl().trim()) && !"null".equals(XUserManage.getUserImgUrl().toLowerCase())) {
            // 引导页面初始化头像
            new DownHeadImage(this, new DownImgAsynTask.DownImageHandler() {
                @Override
                public void handleSuccess(Bitmap bmp) {
                    if (bmp != null && !bmp.isRecycled())
                        userPic.setImageBitmap(bmp);
                }

                @Override
                public void handleError(Bitmap bmp) {
                    if (bmp != null && !bmp.isRecycled())
                        userPic.setImageBitmap(bmp);
                }
            }, XUserManage.getUserId()).execute(XUserManage.getUserImgUrl());
        }

    }

    /**
     * 初始化页面
     */
    private void initView() {
        // Looks up the views and shows a cached avatar from storage, named by
        // CommonUtil.buildImgName from the stored URL, before any download completes.
        userName = (TextView) findViewById(R.id.nick_name);
        userAge = (TextView) findViewById(R.id.age);
        userHeight = (TextView) findViewById(R.id.height);
        userWeight = (TextView) findViewById(R.id.weight);
        weightUnit = (TextView) findViewById(R.id.weight_unit);
        heightUnit = (TextView) findViewById(R.id.height_unit);
        userPic = (ImageButton) findViewById(R.id.user_pic);
        manPic = (ImageButton) findViewById(R.id.male);
        femalePic = (ImageButton) findViewById(R.id.female);
        l_pic = (ImageButton) findViewById(R.id.l_sport);
        n_pic = (ImageButton) findViewById(R.id.n_sport);
        h_pic = (ImageButton) findViewById(R.id.h_sport);
        String url = XUserManage.getUserImgUrl();
        if (url != null && !"".equals(url) && !"null".equals(url.toLowerCase())) {
            String bitmapName = CommonUtil.buildImgName(url);
            Bitmap bitmap = FileUtils.getImageFromSDCard(bitmapName);
            if (bitmap != null)
                userPic.setImageBitmap(bitmap);
        }
    }

    /**
     * 初始化数据
     */
    private void initUserInfo(UserInfo info) {
        // Copies the profile into the display fields, converts to the user's units, fills blanks
        // from the UserInfo defaults and may start an avatar download.
        nameString = info.getUsername();
        ageString = info.getBirthday();
        heightString = info.getHeight();
        weightString = info.getWeight();
        genderString = info.getGender();
        spType = info.getSteplength();
        // Id 0 matches no button, so these calls only highlight the current gender and activity
        // level without changing them.
        changGenerPic(0);
        changSportPic(0);
        // A missing name or either placeholder nickname shows the prompt text instead; on submit,
        // that prompt is turned back into "匿名".
        if (nameString == null || nameString.equals("昵称") || (nameString != null && nameString.equals("匿名"))) {
            userName.setText("点击修改昵称");
        } else {
            userName.setText(nameString);
        }
        // Height is kept in centimetres and shown as feet and inches in inch mode with the unit
        // label cleared; elsewhere a height containing an apostrophe is treated as feet and
        // inches.
        if (XUserManage.isInch()) {
            heightString = CommonUtil.cm2ftin(heightString);
            heightUnit.setText("");
        } else {
            heightUnit.setText(getString(R.string.CM));
        }
        if (XUserManage.isBls()) {
            weightUnit.setText(getString(R.string.lbs));
            weightString = CommonUtil.kg2lbs(weightString);
        } else {
            weightUnit.setText(getString(R.string.KG));
        }
        if (genderString == null || genderString.equals("") || genderString.equals("null")) {
            genderString = (new UserInfo()).getGender();
        }
        // A missing birthday, or one containing "0000", takes the default birthday, and in that
        // case the age label keeps its previous text.
        if (ageString == null || ageString.equals("") || ageString.contains("0000")) {
            ageString = (new UserInfo()).getBirthday();
        } else {
            // Both branches give the same age text; birthdayToage receives the full string either
            // way.
            if (ageString.length() > 10) {
                userAge.setText(Utils.birthdayToage(ageString) + "岁");
            } else {
                userAge.setText(Utils.birthdayToage(ageString) + "岁");
            }
        }
        if (heightString == null || heightString.equals("") || heightString.equals(" ") || heightString.equals("null")) {
            heightString = (new UserInfo()).getHeight();
        }
        if (weightString == null || weightString.equals("") || weightString.equals(" ") || weightString.equals("null")) {
            weightString = (new UserInfo()).getWeight();
        }
        userHeight.setText(heightString.trim());
        userWeight.setText(weightString.trim());
        // Only the exact uppercase "NULL" is excluded here, unlike the case-insensitive test in
        // onResume.
        if (info.getUrl() != null && !"".equals(info.getUrl().trim()) && !"NULL".equals(info.getUrl())) {
            // 引导页面初始化头像
            new DownHeadImage(this, new DownImgAsynTask.DownImageHandler() {
                @Override
                public void handleSuccess(Bitmap bmp) {
                    if (bmp != null && !bmp.isRecycled())
                        userPic.setImageBitmap(bmp);
                }

                @Override
                public void handleError(Bitmap bmp) {
                    if (bmp != null && !bmp.isRecycled())
                        userPic.setImageBitmap(bmp);
                }
            }, XUserManage.getUserId()).execute(info.getUrl());
        }
    }

    @Override
    public void viewOnClick(View view) {
        // Single click handler for the layout's buttons; the cancel and confirm buttons are shared
        // by all dialogs and branch on pickerType.
        int id = view.getId();
        switch (id) {
            case R.id.btn_cancel:
                // Cancel hides the keyboard, then closes EditerDialog for the wheel pickers or
                // mDialog for the nickname dialog.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (pickerType == AGE_PICKER || pickerType == HEIGHT_PICKER || pickerType == WEIGHT_PICKER) {
                    EditerDialog.cancel();
                }
                if (pickerType == NICKNAME) {
                    mDialog.cancel();
                }
                break;

            case R.id.user_pic:
                if(!MapServiceUtil.NetworkisAvailable(this)){
                    Toast.makeText(UserInforActivity.this, "没有网络连接，无法更换头像", Toast.LENGTH_LONG).show();
                    break;
                }
                // The current avatar is kept in tempBitmap so that a failed upload can put it back
                // through dialogListener.handleNegative.
                tempBitmap = getHeadImageView();
                showChoseDialog();
                break;

            case R.id.nick_name:
                setPickType(NICKNAME);
                showEditNickNameDialog();
                break;
            case R.id.age:
                showEditDialog(id);
                break;
            case R.id.height_layout:
                showEditDialog(id);
                break;
            case R.id.weight_layout:
                showEditDialog(id);
                break;

            case R.id.male:
            case R.id.female:
                changGenerPic(id);
                break;

            case R.id.l_sport:
            case R.id.n_sport:
            case R.id.h_sport:
                changSportPic(id);
                break;

            case R.id.next_Btn:
                // Converts back to storage units: a height with an apostrophe goes through
                // ftin2cm, and in pounds mode the weight goes through lbs2kg.
                String height = "";
                if (heightString.contains("'")) {
                    height = CommonUtil.ftin2cm(heightString);
                } else {
                    height = heightString;
                }
                String weight = "";
                if (XUserManage.isBls()) {
                    weight = CommonUtil.lbs2kg(weightString);
                } else {
                    weight = weightString;
                }
                // The prompt text, or a name that was never set, is submitted as "匿名".
                if (userName.getText().toString().equals("点击修改昵称")) {
                    nameString = "匿名";
                }

                if (nameString == null) {
                    nameString = "匿名";
                }
                // Arguments in order are "1", user id, nickname, an empty field, gender, birthday,
                // another empty field, height, weight, activity level and the stored address; they
                // reach CmtUserInfoDao.mapperJson as one array.
                new CommitPersonInfoAsyncTask().execute("1", XUserManage.getUserId(),
                        nameString.trim(), "", genderString.trim(), ageString.trim(), "",
                        height.trim(), weight.trim(), spType.trim(), XUserManage.getAddress());
                break;

            case R.id.btn_sure:
                if (pickerType == NICKNAME) {
                    // A nickname that is empty or only whitespace keeps the dialog open with a
                    // toast; otherwise the untrimmed text becomes both the shown and the stored
                    // name.
                    if ("".equals(editContent.getText().toString()) || editContent.getText().toString().trim().isEmpty()) {
                        Toast.makeText(this, "抱歉！昵称不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        userName.setText(editContent.getText().toString());
                        nameString = editContent.getText().toString();
                        mDialog.cancel();
                    }
                } else if (pickerType == AGE_PICKER) {
                    // The birthday picker's string replaces ageString as it is, and the derived
                    // age is shown with the "岁" suffix.
                    ageString = birthdayPicker.getTime();
                    userAge.setText(Utils.birthdayToage(ageString) + "岁");
                    EditerDialog.cancel();
                } else if (pickerType == HEIGHT_PICKER) {
                    // The height picker decides the unit: a value with an apostrophe switches
                    // XUserManage to inch mode, and any other value switches it back to
                    // centimetres, so the choice outlasts this screen.
                    heightString = heightPicker.getValueString();
                    if (heightString.contains("'")) {
                        XUserManage.setIsInch(true);
                        heightUnit.setText("");
                    } else {
                        XUserManage.setIsInch(false);
                        heightUnit.setText(getString(R.string.CM));
                    }
                    userHeight.setText(heightString);
                    EditerDialog.cancel();
                } else if (pickerType == WEIGHT_PICKER) {
                    // Weight keeps the current XUserManage pound setting; the picker only changes
                    // the number.
                    weightString = weightPicker.getValueString();
                    userWeight.setText(weightString);
                    EditerDialog.cancel();
                    if (XUserManage.isBls()) {
                        weightUnit.setText(getString(R.string.lbs));
                    } else {
                        weightUnit.setText(getString(R.string.KG));
                    }
                }
                break;
        }
    }

    /**
     * Resets both gender icons, sets genderString from the clicked button id, then highlights the
     * matching icon; for example, clicking the female button sets "1" and shows ico_female_sel.
     */
    private void changGenerPic(int id) {
        manPic.setImageDrawable(getResources().getDrawable(R.drawable.ico_man));// 男变正常状态
        femalePic.setImageDrawable(getResources().getDrawable(R.drawable.ico_female));// 女变正常状态
        if (id == manPic.getId()) {
            genderString = "0";
        } else if (id == femalePic.getId()) {
            genderString = "1";
        }
        if (genderString.equals("0")) {
            manPic.setImageDrawable(getResources().getDrawable(R.drawable.ico_man_sel));// 男设为选中
        } else {
            femalePic.setImageDrawable(getResources().getDrawable(R.drawable.ico_female_sel));// 女设为选中
        }
    }

    /**
     * Same pattern for activity level: the clicked button sets spType, then the matching icon is
     * highlighted; a value other than "0", "1" or "2" highlights none.
     */
    private void changSportPic(int id) {
        l_pic.setImageDrawable(getResources().getDrawable(R.drawable.ico_light_sport));// 轻量运动变正常状态
        n_pic.setImageDrawable(getResources().getDrawable(R.drawable.ico_normal_sport));// 中量运动变正常状态
        h_pic.setImageDrawable(getResources().getDrawable(R.drawable.ico_huge_sport));// 重量运动变正常状态
        if (id == l_pic.getId()) {
            spType = "1";
        } else if (id == n_pic.getId()) {
            spType = "0";
        } else if (id == h_pic.getId()) {
            spType = "2";
        }
        if (spType.equals("0")) {
            n_pic.setImageDrawable(getResources().getDrawable(R.drawable.ico_normal_sport_sel));// 中量运动设置为选中
        } else if (spType.equals("1")) {
            l_pic.setImageDrawable(getResources().getDrawable(R.drawable.ico_light_sport_sel));// 轻量运动设置为选中
        } else if (spType.equals("2")) {
            h_pic.setImageDrawable(getResources().getDrawable(R.drawable.ico_huge_sport_sel));// 重量运动设置为选中
        }
    }

    /**
     * 初始化滚轮布局方法
     */
    private void initWheel(View v_id, int R_id) {
        // Binds every wheel in the freshly inflated wheel_dialog layout, shows only the picker for
        // R_id and seeds it from the current display string; it also sets pickerType, which the
        // cancel and confirm buttons rely on.
        clearAllWheel();
        //高度滚轮
        heightHWheel = (WheelView) v_id.findViewById(R.id.h_hundred);
        heightTWheel = (WheelView) v_id.findViewById(R.id.h_ten);
        heightUWheel = (WheelView) v_id.findViewById(R.id.h_units);
        heightDwheel = (WheelView) v_id.findViewById(R.id.h_d_units);
        heightLayout = (LinearLayout) v_id.findViewById(R.id.heightPicker);

        //生日滚轮
        yearWheel = (WheelView) v_id.findViewById(R.id.year);
        monthWheel = (WheelView) v_id.findViewById(R.id.month);
        dayWheel = (WheelView) v_id.findViewById(R.id.day);
        birdayLayout = (LinearLayout) v_id.findViewById(R.id.birthdayPicker);

        //体重滚轮
        weightHwheel = (WheelView) v_id.findViewById(R.id.w_hundred);
        weightTwheel = (WheelView) v_id.findViewById(R.id.w_ten);
        weightUwheel = (WheelView) v_id.findViewById(R.id.w_unit);
        weightDwheel = (WheelView) v_id.findViewById(R.id.weight_units);
        weightLayout = (LinearLayout) v_id.findViewById(R.id.weightPicker);

        picker_Tile = (TextView) v_id.findViewById(R.id.picker_title);

        switch (R_id) {
            case R.id.age:
                setPickType(AGE_PICKER);
                weightLayout.setVisibility(View.GONE);
                heightLayout.setVisibility(View.GONE);
                birdayLayout.setVisibility(View.VISIBLE);
                birthdayPicker = new WheelBirthdayPicker(yearWheel, monthWheel, dayWheel);
                LogUtils.d(TAG, ageString + "---------------------");
                // Birthday formats: longer than 10 characters, e.g. "1990-05-12 08:00:00", gives
                // 1990, 05, 12 from fixed offsets; exactly 10, "1990-05-12", gives the same with
                // the day running to the end; shorter, e.g. "19900512", also gives 1990, 05, 12.
                if (ageString.length() > 10) {
                    birthdayPicker.initDateTimePicker(ageString.substring(0, 4), ageString.substring(5, 7), ageString.substring(8, 10));
                } else if (ageString.length() == 10) {
                    birthdayPicker.initDateTimePicker(ageString.substring(0, 4), ageString.substring(5, 7), ageString.substring(8));
                } else {
                    birthdayPicker.initDateTimePicker(ageString.substring(0, 4), ageString.substring(4, 6), ageString.substring(6));
                }
                break;
            case R.id.height_layout:
                setPickType(HEIGHT_PICKER);
                birdayLayout.setVisibility(View.GONE);
                weightLayout.setVisibility(View.GONE);
                heightLayout.setVisibility(View.VISIBLE);
                // Seeded with heightString as shown, which is feet and inches in inch mode.
                heightPicker = new WheelHeightPicker("cm", heightHWheel, heightTWheel, heightUWheel, heightDwheel);
                heightPicker.initDateTimePicker(heightString);
                break;
            case R.id.weight_layout:
                setPickType(WEIGHT_PICKER);
                birdayLayout.setVisibility(View.GONE);
                heightLayout.setVisibility(View.GONE);
                weightLayout.setVisibility(View.VISIBLE);
                weightPicker = new WheelWeightPicker("kg", weightHwheel, weightTwheel, weightUwheel, weightDwheel);
                weightPicker.initDateTimePicker(weightString);
                break;
        }

        //添加滚轮监听
        mPickerChangeListener = new onWheelChangeListener();

        heightHWheel.addChangingListener(mPickerChangeListener);
        heightTWheel.addChangingListener(mPickerChangeListener);
        heightUWheel.addChangingListener(mPickerChangeListener);

        yearWheel.addChangingListener(mPickerChangeListener);
        monthWheel.addChangingListener(mPickerChangeListener);
        dayWheel.addChangingListener(mPickerChangeListener);

        weightHwheel.addChangingListener(mPickerChangeListener);
        weightTwheel.addChangingListener(mPickerChangeListener);
        weightUwheel.addChangingListener(mPickerChangeListener);
        weightDwheel.addChangingListener(mPickerChangeListener);
    }

    /**
     * Drops the birthday wheels and all three pickers before initWheel rebinds them to the new
     * dialog view.
     */
    private void clearAllWheel() {
        yearWheel = null;
        monthWheel = null;
        dayWheel = null;
        birthdayPicker = null;
        heightPicker = null;
        weightPicker = null;
    }

    /**
     * Change listener with an empty body, so wheel movement triggers nothing here.
     */
    class onWheelChangeListener implements OnWheelChangedListener {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
        }
    }

    private void setPickType(int mr_select_type2) {
        pickerType = mr_select_type2;
    }

    /**
     * Opens the wheel dialog for the clicked row, sized to its content and centred; EditerDialog
     * holds it so that confirm and cancel can close it.
     */
    private void showEditDialog(int R_id) {
        View v = createEditDialogView(R_id);
        EditerDialog = new Dialog(this, R.style.dialog);
        EditerDialog.setContentView(v);
        EditerDialog.show();
        Window dialogWindow = EditerDialog.getWindow();
        dialogWindow.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * initWheel has to run before the title is set, because initWheel is what looks up picker_Tile
     * in this view.
     */
    private View createEditDialogView(int R_id) {
        View view = mInflater.inflate(R.layout.wheel_dialog, null);
        initWheel(view, R_id);
        if (R_id == R.id.age) {
            picker_Tile.setText(getString(R.string.birthday_title));
        }
        if (R_id == R.id.height_layout) {
            picker_Tile.setText(getString(R.string.height_title));
        }
        if (R_id == R.id.weight_layout) {
            picker_Tile.setText(getString(R.string.weight_title));
        }

        return view;
    }

    // 显示头像对话框
    private void showChoseDialog() {
        // Shows the avatar source chooser near the bottom of the screen: its width is the display
        // width minus 16 dp converted by dip2px, and it sits 20 pixels up; getImageToView1 closes
        // it through mDialog.
        mDialog = new Dialog(this, R.style.dialog);
        mDialog.setContentView(createDialogView());
        mDialog.show();

        WindowManager wm = mDialog.getWindow().getWindowManager();

        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        Point outSize = new Point();
        outSize.x = d.getWidth();
        lp.width = outSize.x - CommonUtil.dip2px(this, 16);
        lp.gravity = Gravity.BOTTOM;
        lp.y = 20;
        mDialog.getWindow().setAttributes(lp);
    }

    // dialog内容
    private View createDialogView() {
        // Both buttons share clickListener, which routes by id to the gallery or the camera.
        Button btnPhoto, btnChose;
        View view = mInflater.inflate(R.layout.chose_pic_dialog, null);
        btnPhoto = (Button) view.findViewById(R.id.btn_photo);
        btnPhoto.setOnClickListener(clickListener);
        btnChose = (Button) view.findViewById(R.id.btn_chose);
        btnChose.setOnClickListener(clickListener);
        return view;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btn_chose:
                    openGallery();
                    break;
                case R.id.btn_photo:
                    takePicture();
                    break;
            }
        }
    };

    // 显示修改昵称对话框
    private void showEditNickNameDialog() {
        // Opens the nickname editor; touching outside cannot dismiss it, so only the cancel and
        // confirm buttons close it, and it shares mDialog and the bottom placement with the avatar
        // chooser.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog = new Dialog(this, R.style.dialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(createEditView());
        mDialog.show();

        WindowManager wm = mDialog.getWindow().getWindowManager();

        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        Point outSize = new Point();
        outSize.x = d.getWidth();
        lp.width = outSize.x - CommonUtil.dip2px(this, 16);
        lp.gravity = Gravity.BOTTOM;
        lp.y = 20;
        mDialog.getWindow().setAttributes(lp);
        // The keyboard is requested three ways; showSoftInput targets the view field filled by
        // createEditView, so these calls have to come after setContentView(createEditView()).
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        imm.showSoftInput(view, 0);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // dialog内容
    View view;
    /**
     * Nickname text field from the latest createEditView; the confirm button reads it.
     */
    EditText editContent;

    /**
     * Inflates the nickname layout into the view field and focuses the text field; a real nickname
     * is prefilled with the cursor after its last character, while the prompt text leaves the
     * field empty.
     */
    private View createEditView() {
        view = mInflater.inflate(R.layout.edit_nick_dialog, null);
        view.requestFocus();
        editContent = (EditText) view.findViewById(R.id.edit_content);
        editContent.setFocusable(true);
        editContent.requestFocus();
        if (!userName.getText().toString().equals("点击修改昵称")) {
            editContent.setText(userName.getText().toString());
            editContent.setSelection(userName.getText().toString().length());
        }
        return view;
    }

    // 上传头像的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent imageReturnedIntent) {
        // Any result other than 0, the platform's RESULT_CANCELED, is handled; each branch moves
        // the avatar chain forward: gallery or camera, then crop, then getImageToView1.
        if (resultCode != 0) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    try {
                        // The picked image is copied into mFileTemp because the cropper works on a
                        // file path; a failure while opening, copying or closing is logged and the
                        // crop is skipped.
                        InputStream inputStream = getContentResolver().openInputStream(imageReturnedIntent.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        startCropImage();
                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                    }
                    break;
                case REQUEST_CODE_TAKE_PICTURE:
                    // The camera was told to write into mFileTemp or the internal content URI, so
                    // cropping can start at once.
                    startCropImage();
                    break;
                case REQUEST_CODE_CROP_IMAGE:
                    // A missing image-path extra returns before super.onActivityResult runs;
                    // otherwise the cropped image is decoded from mFileTemp, the path the cropper
                    // was given.
                    String path = imageReturnedIntent.getStringExtra("image-path");
                    if (path == null) {
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                    getImageToView1(bitmap);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    /**
     * Returns the locally saved avatar: head.png first, then the file named from the stored image
     * URL, otherwise null.
     */
    public Bitmap getHeadImageView() {
        Bitmap bitmap = FileUtils.getImageFromSDCard("head.png");
        if (bitmap != null) {
            LogUtils.d(TAG, "获取旧头像成功");

        } else {
            String filename = CommonUtil.buildImgName(XUserManage.getUserImgUrl());
            bitmap = FileUtils.getImageFromSDCard(filename);
            if (bitmap != null) {
                LogUtils.d(TAG, "获取旧头像成功");

            } else {
                LogUtils.d(TAG, "获取旧头像失败");

                bitmap = null;
            }
        }
        return bitmap;

    }

    /**
     * Recomputes the daily calorie, step and sleep targets from userInfo when isChange is set or
     * isChange() finds an edited field. Integer.parseInt throws on any field that is not a whole
     * number, so height and weight must be whole cm and kg here.
     */
    private void targetByPersonal() {
        if (isChange || isChange()) {
            DBManager mrg = DBManager.getInStance();
            SettingInfo settingInfo = mrg.querySettingInformation();
            int calorie = Utils.obtainCalorieFromPersonalInfo(Integer.parseInt(userInfo.getGender()),
                    Integer.parseInt(Utils.birthdayToage(userInfo.getBirthday())),
                    Integer.parseInt(userInfo.getHeight()),
                    Integer.parseInt(userInfo.getWeight()),
                    Integer.parseInt(userInfo.getSteplength()));
            int step = Utils.obtainStepsFromPersonalInfo(Integer.parseInt(userInfo.getGender()),
                    Integer.parseInt(Utils.birthdayToage(userInfo.getBirthday())),
                    Integer.parseInt(userInfo.getHeight()),
                    Integer.parseInt(userInfo.getWeight()),
                    Integer.parseInt(userInfo.getSteplength()));

            // Targets are rounded down: calories to a multiple of 50 and steps to a multiple of
            // 500; for example, 2137 becomes 2100 and 8760 becomes 8500.
            settingInfo.setTargetcalorie(calorie - calorie % 50);
            settingInfo.setTargetstep(step - step % 500);
            settingInfo.setTargetsleep(Utils.obtainSleepTimeFromPersonalInfo(
                    Integer.parseInt(Utils.birthdayToage(userInfo.getBirthday()))));
            // The settings row is written first, then setTargetSleepAndSportByUser receives the
            // rounded sleep and step targets.
            mrg.updateSettingInformation(settingInfo);
            DBManager.getInStance().setTargetSleepAndSportByUser(settingInfo.getTargetsleep(), settingInfo.getTargetstep());
            LogUtils.e(TAG, settingInfo.getTargetcalorie() + "calorie");
            LogUtils.e(TAG, settingInfo.getTargetstep() + "steo");
        }

    }

    /**
     * Recycles the saved previous avatar when the activity ends; after that,
     * dialogListener.handleNegative has nothing to restore.
     */
    @Override
    public void finish() {
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        super.finish();
    }

    // 上传头像的任务
    private class CommitImgAsyncTask extends AsyncTask<String, Void, CommitJson> {

        /**
         * A progress dialog covers the avatar upload and is closed first thing in onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }


        @Override
        protected CommitJson doInBackground(String... params) {
            // Runs on the background thread with "1", the user id, the file name head.png and its
            // full path, as passed by getImageToView1 or the retry.
            CmtFaceImgDao dao = new CmtFaceImgDao(UserInforActivity.this);
            CommitJson commitJson = dao.mapperJson(params);
            return commitJson;
        }

        @Override
        protected void onPostExecute(CommitJson result) {
            closeProgressDialog();
            super.onPostExecute(result);
            // On success the returned URL is saved and the local file named from that URL is
            // deleted; a failed retcode, or a null result reported as a network problem, offers a
            // retry through dialogListener.
            if (result != null) {
                if (Urls.isResultSuccess(result.getRetcode())) {
                    Toast.makeText(UserInforActivity.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                    String url = result.getUrl();
                    XUserManage.saveUserImgUrl(url);
                    FileUtils.deleteFile(CommonUtil.buildImgName(url));
                } else {
                    DialogUtils.showTwoBtnDialog(UserInforActivity.this, "提交失败提醒"
                            , "抱歉！上传头像失败", "重新上传", 1, dialogListener);
                }
            } else {
                DialogUtils.showTwoBtnDialog(UserInforActivity.this, "提交失败提醒"
                        , "抱歉！上传头像失败,请检查网络连接", "重新上传", 1, dialogListener);
            }
        }
    }

    // 上传图片的回调方法
    DialogUtils.DialogListener dialogListener = new DialogUtils.DialogListener() {
        @Override
        public void handlePosition() {
            new CommitImgAsyncTask().execute("1", XUserManage.getUserId(), "head.png",
                    FileUtils.getImgFolderPath() + "head.png");
        }

        @Override
        public void handleNegative() {
            if (tempBitmap != null) {
                Drawable drawable = new BitmapDrawable(
                        getResources(), tempBitmap);
                userPic.setImageDrawable(drawable);
                FileUtils.getImgFolderPath();
                FileUtils.savePNGImageToSDCard(tempBitmap, "head.png");
            }
        }
    };

    /**
     * True when birthday, height, weight, gender or step length differs between sourceInfo and
     * userInfo; fields empty in sourceInfo are skipped, nickname and URL are never compared, and a
     * null sourceInfo gives false. Example: stored height "170" and edited "175" give true.
     */
    private boolean isChange() {
        boolean change = false;
        if (sourceInfo != null && sourceInfo.getBirthday() != null && !sourceInfo.getBirthday().equals("")
                && !sourceInfo.getBirthday().equals(userInfo.getBirthday())) {
            change = true;
        } else if (sourceInfo != null && sourceInfo.getHeight() != null && !sourceInfo.getHeight().equals("")
                && !sourceInfo.getHeight().equals(userInfo.getHeight())) {
            change = true;
        } else if (sourceInfo != null && sourceInfo.getWeight() != null && !sourceInfo.getWeight().equals("")
                && !sourceInfo.getWeight().equals(userInfo.getWeight())) {
            change = true;
        } else if (sourceInfo != null && sourceInfo.getGender() != null && !sourceInfo.getGender().equals("")
                && !sourceInfo.getGender().equals(userInfo.getGender())) {
            change = true;
        } else if (sourceInfo != null && sourceInfo.getSteplength() != null && !sourceInfo.getSteplength().equals("")
                && !sourceInfo.getSteplength().equals(userInfo.getSteplength())) {
            change = true;
        }
        return change;
    }

    private class CommitPersonInfoAsyncTask extends AsyncTask<String, Void, CommitJson> {

        /**
         * A progress dialog covers the profile submission, which CmtUserInfoDao.mapperJson
         * performs on the background thread.
         */
        @Override
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected CommitJson doInBackground(String... params) {
            CmtUserInfoDao dao = new CmtUserInfoDao(UserInforActivity.this);
            CommitJson commitJson = dao.mapperJson(params);
            return commitJson;
        }

        /**
         * Rebuilds userInfo from what the screen shows before looking at the result, so even a
         * failed upload leaves userInfo holding the edited values in cm and kg, which
         * persionnalListener resends.
         */
        @Override
        protected void onPostExecute(CommitJson result) {
            closeProgressDialog();
            super.onPostExecute(result);
            DBManager mrg = DBManager.getInStance();
            userInfo.setUserid(XUserManage.getUserId());
            // The nickname comes from the label, not from nameString; the prompt text becomes
            // "匿名".
            if (userName.getText().toString().equals("点击修改昵称")) {
                userInfo.setUsername("匿名");
            } else {
                userInfo.setUsername(String.valueOf(userName.getText()));
            }
            userInfo.setBirthday(ageString);
            userInfo.setUrl(XUserManage.getUserImgUrl());
            userInfo.setSteplength(spType);
            userInfo.setGender(genderString);
            // Height and weight are read from the labels and converted back to cm and kg,
            // mirroring the conversion done before the request.
            String height = String.valueOf(userHeight.getText());
            if (height.contains("'")) {
                userInfo.setHeight(CommonUtil.ftin2cm(height));
            } else {
                userInfo.setHeight(height);
            }
            if (XUserManage.isBls()) {
                userInfo.setWeight(CommonUtil.lbs2kg(String.valueOf(userWeight.getText())));
            } else {
                userInfo.setWeight(String.valueOf(userWeight.getText()));
            }
            userInfo.downToLocation();

            // Blank or "null" fields, and birthdays containing "0000", are replaced with the
            // UserInfo defaults before saving.
            if (userInfo.getGender().trim().equals("") || userInfo.getGender() == null || userInfo.getGender().equals("null"))
                userInfo.setGender((new UserInfo()).getGender());
            if (userInfo.getBirthday().contains("0000") || userInfo.getBirthday() == null)
                userInfo.setBirthday((new UserInfo()).getBirthday());
            if (userInfo.getWeight().trim().equals("") || userInfo.getWeight() == null || userInfo.getWeight().equals("null"))
                userInfo.setWeight((new UserInfo()).getWeight());
            if (userInfo.getHeight().trim().equals("") || userInfo.getHeight() == null || userInfo.getHeight().equals("null"))
                userInfo.setHeight((new UserInfo()).getHeight());

            if (result != null) {

                if (Urls.isResultSuccess(result.getRetcode())) {
                    // On success the profile is stored, the nickname saved in XUserManage, targets
                    // recomputed and the target screen opened; updateUserUpdateFlag(0) still runs
                    // because finish() only schedules the close.
                    mrg.insertUserInfo(userInfo);
                    XUserManage.saveUserName(userInfo.getUsername());
                    targetByPersonal();
                    Intent intent = new Intent();
                    intent.setClass(UserInforActivity.this, UserTargeActivity.class);
                    startActivity(intent);
                    finish();
                    DBManager.getInStance().updateUserUpdateFlag(0);
                } else {
                    // A failed retcode and a missing response get the same retry dialog.
                    DialogUtils.showTwoBtnDialog(UserInforActivity.this, "提交失败提醒"
                            , "抱歉！个人信息未能上传到服务器，请检查网络连接或点击重新上传，点击取消不执行任何更改数据保存。"
                            , "重新上传", 1, persionnalListener);
                }
            } else {
                DialogUtils.showTwoBtnDialog(UserInforActivity.this, "提交失败提醒"
                        , "抱歉！个人信息未能上传到服务器，请检查网络连接或点击重新上传，点击取消不执行任何更改数据保存。"
                        , "重新上传", 1, persionnalListener);
            }
        }

    }

    // 提交个人信息的回调方法
    DialogUtils.DialogListener persionnalListener = new DialogUtils.DialogListener() {
        // Retry resends the strings kept from the screen, except height and weight, which come
        // from userInfo already converted to cm and kg.
        @Override
        public void handlePosition() {
            new CommitPersonInfoAsyncTask().execute("1", XUserManage.getUserId(),
                    nameString.trim(), "", genderString.trim(), ageString.trim(), "",
                    userInfo.getHeight(), userInfo.getWeight(), spType.trim(), XUserManage.getAddress());
        }

        // Cancel moves on to UserTargeActivity without storing the profile locally, and sets the
        // update flag to 1 instead of 0.
        @Override
        public void handleNegative() {
            Intent intent = new Intent();
            intent.setClass(UserInforActivity.this, UserTargeActivity.class);
            startActivity(intent);
            finish();
            DBManager.getInStance().updateUserUpdateFlag(1);
        }
    };

    /**
     * 类名称：GetUserAsyncTask 类描述：获取用户信息的AsyncTask 功能：进行网络请求和解析操作
     */
    private class GetUserAsyncTask extends AsyncTask<String, Void, UserPersonalJson> {
        /**
         * Runs under a progress dialog; every outcome ends with initUserInfo being called on some
         * profile.
         */
        @Override
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected UserPersonalJson doInBackground(String... params) {
            // Runs on the background thread with "1" and the user id passed from onCreate.
            GetUserPersonalDao dao = new GetUserPersonalDao(UserInforActivity.this);
            UserPersonalJson personalJson = dao.mapperJson(params);
            return personalJson;
        }

        @Override
        protected void onPostExecute(UserPersonalJson result) {
            closeProgressDialog();
            super.onPostExecute(result);
            DBManager mrg = DBManager.getInStance();
            if (result != null) {

                if (Urls.isResultSuccess(result.getRetcode())) {
                    List<UserInfo> infoList = result.getDataset();
                    // An empty dataset on success shows the UserInfo defaults and saves
                    // nothing.
                    if (infoList != null && infoList.size() != 0) { // 若查询用户信息非空
                        // Only the first row is used; it is stored locally after the default
                        // substitutions, but sourceInfo stays null, so isChange() later finds no
                        // edits and only the isChange field triggers target recomputation.
                        userInfo = infoList.get(0);
                        userInfo.downToLocation();
                        if (userInfo.getGender().trim().equals("") || userInfo.getGender() == null || userInfo.getGender().equals("null"))
                            userInfo.setGender((new UserInfo()).getGender());
                        if (userInfo.getBirthday().contains("0000") || userInfo.getBirthday() == null)
                            userInfo.setBirthday((new UserInfo()).getBirthday());
                        if (userInfo.getWeight().trim().equals("") || userInfo.getWeight() == null || userInfo.getWeight().equals("null"))
                            userInfo.setWeight((new UserInfo()).getWeight());
                        if (userInfo.getHeight().trim().equals("") || userInfo.getHeight() == null || userInfo.getHeight().equals("null"))
                            userInfo.setHeight((new UserInfo()).getHeight());
                        mrg.insertUserInfo(userInfo);
                        LogUtils.d(TAG, "获取名称" + userInfo.getUsername());
                        initUserInfo(userInfo);
                    } else {
                        userInfo = new UserInfo();
                        initUserInfo(userInfo);
                    }
                } else {
                    Toast.makeText(UserInforActivity.this, result.getInfo(), Toast.LENGTH_SHORT).show();
                    // On server failure the local profile is shown, or the UserInfo defaults when
                    // there is none, as when this task was started from onCreate.
                    userInfo = mrg.queryPersonalInformation();
                    if (userInfo == null)
                        userInfo = new UserInfo();
                    initUserInfo(userInfo);
                }
            } else {
                // A missing response falls back to local data, just as a server failure does, with
                // a connection error toast instead of the server's message.
                Toast.makeText(UserInforActivity.this, R.string.connect_server_fail, Toast.LENGTH_SHORT).show();
                userInfo = mrg.queryPersonalInformation();
                if (userInfo == null)
                    userInfo = new UserInfo();
                initUserInfo(userInfo);
            }
        }

    }

    /**
     * Starts the camera with EXTRA_OUTPUT set to mFileTemp when external storage is mounted,
     * otherwise to InternalStorageContentProvider.CONTENT_URI; if no camera app is found, the
     * ActivityNotFoundException is only logged.
     */
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            String state = Environment.getExternalStorageState();
            Uri mImageCaptureUri;
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = Uri.fromFile(mFileTemp);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "cannot take picture", e);
        }
    }

    private void openGallery() {
        // Lets the user pick any image; the chosen content URI arrives in onActivityResult under
        // REQUEST_CODE_GALLERY.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }

    private void startCropImage() {
        // Opens the CropImage screen on mFileTemp with scaling and an aspect of 3 by 3, a square
        // crop; onActivityResult then decodes mFileTemp.
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 3);

        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; an empty input writes nothing, and
        // neither stream is closed here, so the caller closes both.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * 将图像转换成圆形，显示并保存后上传为头像
     */
    private void getImageToView1(Bitmap bitmap) {
        // A null bitmap, such as a file that fails to decode, does nothing and leaves the chooser
        // open; otherwise the image is rounded, compressed, shown, saved as head.png and uploaded,
        // and the chooser in mDialog is closed.
        if (bitmap != null) {
            Bitmap mBitmap = toRoundBitmap(bitmap);
            mBitmap = CommonUtil.compressImage(mBitmap);//压缩图片
            Drawable drawable = new BitmapDrawable(getResources(), mBitmap);
            userPic.setImageDrawable(drawable);
            String path = FileUtils.getImgFolderPath();
            FileUtils.savePNGImageToSDCard(mBitmap, "head.png");
            String userid = XUserManage.getUserId();
            new CommitImgAsyncTask().execute("1", userid, "head.png", path + "head.png");
            mDialog.cancel();
        }
    }

    // 处理圆角图片
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // Cuts a square from the bitmap and masks it to a circle with a transparent outside. A
        // wide image is centred: 400x300 gives clip 50, source (50,0)-(350,300) and a 300x300
        // output with radius 150; a tall image keeps its top square, so 300x400 uses
        // (0,0)-(300,300).
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // width / 2 and (width - height) / 2 are integer divisions done before widening to
            // float, so odd sizes round down; 401x300 gives clip 50 and a 301-pixel-wide source
            // drawn into 300 pixels.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;

            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // The canvas starts fully transparent; the opaque rounded rectangle whose radius is half
        // the side is a circle, and SRC_IN then draws the source bitmap only inside that circle,
        // replacing its grey.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

}
