/*
 * Builds and shows the app's custom dialogs, all on one shared style. Each show method inflates a
 * layout and fills in the title and message. It wires each button to dismiss the dialog and then
 * call a DialogListener, shows the dialog, and resizes the window to the display width less a
 * 30-dp margin. Three dialogs live in static fields: a second request while one is showing is
 * ignored, and the dismiss methods can close them from elsewhere. The other dialogs are built
 * fresh per call and kept nowhere. A static field keeps its Dialog, and with it the first Context
 * passed, until a dismiss method nulls the field.
 */
package com.huawei.colorband.af500.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.mode.VersionUpdateNoteJson;

public class DialogUtils {

    /**
     * Reused by showOneBtnDialog. Nulled by dismissOneDialog, dimissBtSynDialog and
     * dimissOneBtnDialogWhileStop, but not by its own button, which only dismisses it.
     */
    static Dialog oneDialog;
    /**
     * Reused by showBtSynDialog and nulled only by dimissBtSynDialog.
     */
    static Dialog btSynDialog;
    /**
     * Reused by showTwoBtnDialogForUpdateBT. Nulled by dimissAppUpdateDialog, and by
     * dimissBtSynDialog unless the current activity's class name contains MainActivity.
     */
    static Dialog appUpdateDialog;

    /**
     * 显示自定义Dialog两个按钮
     *
     * @param context
     *            context
     * @param title
     *            标题
     * @param message
     *            内容
     * @param btnConfirmString
     *            确认按钮字符串
     * @param colorFlag
     *            颜色 1黑色
     * @param listener
     *            监听
     */
    public static void showTwoBtnDialog(final Context context, String title, String message, String btnConfirmString, final int colorFlag,
                                        final DialogListener listener) {
        // A new dialog on every call, so repeated calls stack dialogs; only the click handlers
        // hold a reference that can close it.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_two_btn);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
        tvTitle.setText(title);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.message);
        tvMessage.setText(message);
        Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setText(btnConfirmString);
        // Only 1 turns the confirm text black; any other value keeps the colour from the layout.
        if (colorFlag == 1) {
            btnConfirm.setTextColor(Color.BLACK);
        }
        btnConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the callback sees it
                // closed; a null listener throws here, after the dismiss.
                dialog.dismiss();
                listener.handlePosition();
            }
        });
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.handleNegative();
            }
        });
        dialog.show();

        WindowManager windowManager = dialog.getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Point outSize = new Point();

        display.getSize(outSize);
        // The window is sized after show() to the display width less 30 dp and centred. For
        // example, if dip2px(context, 30) returns 90 on a 1080-px-wide display, lp.width is 990.
        lp.width = outSize.x - CommonUtil.dip2px(context, 30);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 显示自定义Dialog一个按钮
     *
     * @param context
     *            context
     * @param title
     *            标题
     * @param message
     *            内容
     * @param listener
     *            监听
     */
    public static void showOneBtnDialog(final Context context, String title, String message, final DialogListener listener) {

        // Created once with the first caller's context and then reused; later contexts are ignored
        // until a dismiss method nulls the field.
        if (oneDialog == null) {
            oneDialog = new Dialog(context, R.style.dialog);
        }
        // While the dialog is up, a new call changes nothing: its title, message and listener are
        // dropped.
        if (!oneDialog.isShowing()) {
            // Setting the content view again rebuilds the views, so this call's listener replaces
            // the one from an earlier showing.
            oneDialog.setContentView(R.layout.dialog_one_btn);
            TextView tvTitle = (TextView) oneDialog.findViewById(R.id.title);
            tvTitle.setText(title);
            TextView tvMessage = (TextView) oneDialog.findViewById(R.id.message);
            tvMessage.setText(message);
            Button btnConfirm = (Button) oneDialog.findViewById(R.id.btn_confirm);
            btnConfirm.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only dismisses; the field stays set, so the next call reuses this same
                    // Dialog object.
                    oneDialog.dismiss();
                    listener.handlePosition();
                }
            });
            oneDialog.show();

            WindowManager windowManager = oneDialog.getWindow().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = oneDialog.getWindow().getAttributes();
            Point outSize = new Point();

            display.getSize(outSize);
            lp.width = outSize.x - CommonUtil.dip2px(context, 30);
            lp.gravity = Gravity.CENTER;
            oneDialog.getWindow().setAttributes(lp);

        }
    }

    /**
     * 消失一个按钮的Dialog
     *
     */
    public static void dismissOneDialog() {
        // Does nothing, and keeps the field, when the dialog is already hidden;
        // dimissOneBtnDialogWhileStop nulls it in either case.
        if (oneDialog != null && oneDialog.isShowing()) {
            oneDialog.dismiss();
            oneDialog = null;
        }
    }

    /**
     * 显示BT同步Dialog
     *
     * @param context
     *            context
     * @param title
     *            标题
     * @param message
     *            内容
     * @param listener
     *            监听
     */
    public static void showBtSynDialog(final Context context, String title, String message, final DialogListener listener) {

        // Same single-instance rule as oneDialog: built once, reused until dimissBtSynDialog nulls
        // the field.
        if (btSynDialog == null) {
            btSynDialog = new Dialog(context, R.style.dialog);
        }
        if (!btSynDialog.isShowing()) {
            btSynDialog.setContentView(R.layout.dialog_two_btn);
            TextView tvTitle = (TextView) btSynDialog.findViewById(R.id.title);
            tvTitle.setText(title);
            TextView tvMessage = (TextView) btSynDialog.findViewById(R.id.message);
            tvMessage.setText(message);
            // Roles are swapped against the layout ids: btn_confirm gets the quit label and
            // reports handleNegative, while btn_cancel gets the handle label and reports
            // handlePosition.
            Button btnCancel = (Button) btSynDialog.findViewById(R.id.btn_confirm);
            btnCancel.setText(context.getString(R.string.quit_syn));
            btnCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    btSynDialog.dismiss();
                    listener.handleNegative();
                }
            });
            Button btnConfirm = (Button) btSynDialog.findViewById(R.id.btn_cancel);
            btnConfirm.setText(context.getString(R.string.handle_syn));
            btnConfirm.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    btSynDialog.dismiss();
                    listener.handlePosition();
                }
            });

            btSynDialog.show();

            WindowManager windowManager = btSynDialog.getWindow().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = btSynDialog.getWindow().getAttributes();
            Point outSize = new Point();

            display.getSize(outSize);
            lp.width = outSize.x - CommonUtil.dip2px(context, 30);
            lp.gravity = Gravity.CENTER;
            btSynDialog.getWindow().setAttributes(lp);

        }
    }

    /**
     * 显示无按钮Dialog
     *
     * @param context
     *            context
     * @param title
     *            标题
     * @param message
     *            内容
     * @param listener
     *            监听
     */
    public static void showNoBtnDialog(final Context context, String title, String message, final DialogListener listener) {
        // Built fresh and never stored, so none of the dismiss methods in this class can reach it.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_one_btn);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
        tvTitle.setText(title);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.message);
        tvMessage.setText(message);
        Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        // With its only button hidden, the dialog has no control of its own that dismisses it or
        // calls back.
        btnConfirm.setVisibility(View.GONE);
        dialog.show();

        WindowManager windowManager = dialog.getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Point outSize = new Point();

        display.getSize(outSize);
        lp.width = outSize.x - CommonUtil.dip2px(context, 30);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    public static void showProgressDialog() {

    }

    /**
     * Like showTwoBtnDialog, but the caller supplies both button labels and the confirm text
     * colour is never changed. btn_confirm reports handlePosition and btn_cancel reports
     * handleNegative.
     */
    public static void showTwoBtnDialogInMain(final Context context, String title, String message, String btnBackGroundString, String btnGoOutString,
                                              final DialogListener listener) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_two_btn);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
        tvTitle.setText(title);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.message);
        tvMessage.setText(message);
        Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setText(btnBackGroundString);
        btnConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.handlePosition();
            }
        });
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setText(btnGoOutString);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.handleNegative();

            }
        });

        dialog.show();

        WindowManager windowManager = dialog.getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Point outSize = new Point();

        display.getSize(outSize);
        lp.width = outSize.x - CommonUtil.dip2px(context, 30);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Single-instance two-button dialog held in appUpdateDialog; a call made while it is showing
     * is ignored.
     */
    public static void showTwoBtnDialogForUpdateBT(final Context context, String title, String message, String btnBackGroundString,
                                                   String btnGoOutString, final DialogListener listener) {

        if (appUpdateDialog == null) {
            appUpdateDialog = new Dialog(context, R.style.dialog);
        }
        if (!appUpdateDialog.isShowing()) {
            // Touches outside the window no longer cancel it; the back key keeps the Dialog
            // default.
            appUpdateDialog.setCanceledOnTouchOutside(false);
            appUpdateDialog.setContentView(R.layout.dialog_two_btn);
            TextView tvTitle = (TextView) appUpdateDialog.findViewById(R.id.title);
            tvTitle.setText(title);
            TextView tvMessage = (TextView) appUpdateDialog.findViewById(R.id.message);
            tvMessage.setText(message);
            Button btnConfirm = (Button) appUpdateDialog.findViewById(R.id.btn_confirm);
            btnConfirm.setText(btnBackGroundString);
            btnConfirm.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only dismissed, not nulled, so the field keeps this instance for the next
                    // call.
                    appUpdateDialog.dismiss();
                    listener.handlePosition();
                }
            });
            Button btnCancel = (Button) appUpdateDialog.findViewById(R.id.btn_cancel);
            btnCancel.setText(btnGoOutString);
            btnCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    appUpdateDialog.dismiss();
                    listener.handleNegative();

                }
            });

            appUpdateDialog.show();

            WindowManager windowManager = appUpdateDialog.getWindow().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = appUpdateDialog.getWindow().getAttributes();
            Point outSize = new Point();

            display.getSize(outSize);
            lp.width = outSize.x - CommonUtil.dip2px(context, 30);
            lp.gravity = Gravity.CENTER;
            appUpdateDialog.getWindow().setAttributes(lp);

        }
    }

    public static void showSTNoteDialog(final Context context, String title, String message, final DialogListener listener) {

        // A fresh dialog in a local that shadows the static oneDialog, so dismissOneDialog and the
        // other static dismiss methods do not close it.
        final Dialog oneDialog = new Dialog(context, R.style.dialog);

        if (!oneDialog.isShowing()) {
            oneDialog.setContentView(R.layout.dialog_one_btn);
            TextView tvTitle = (TextView) oneDialog.findViewById(R.id.title);
            tvTitle.setText(title);
            TextView tvMessage = (TextView) oneDialog.findViewById(R.id.message);
            tvMessage.setText(message);
            Button btnConfirm = (Button) oneDialog.findViewById(R.id.btn_confirm);
            btnConfirm.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    oneDialog.dismiss();
                    listener.handlePosition();
                }
            });
            oneDialog.show();

            WindowManager windowManager = oneDialog.getWindow().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = oneDialog.getWindow().getAttributes();
            Point outSize = new Point();

            display.getSize(outSize);
            lp.width = outSize.x - CommonUtil.dip2px(context, 30);
            lp.gravity = Gravity.CENTER;
            oneDialog.getWindow().setAttributes(lp);

        }
    }

    /**
     * 显示应用更新说明
     *
     * @param context
     * @param versionNote
     * @param listener
     */
    public static void showVersionUpdateDialog(final Context context, VersionUpdateNoteJson versionNote, final DialogListener listener) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_note);
        TextView versionNumber = (TextView) dialog.findViewById(R.id.version_number);
        TextView versionSize = (TextView) dialog.findViewById(R.id.version_size);
        TextView versionAdd = (TextView) dialog.findViewById(R.id.version_add);
        TextView versionUpdate = (TextView) dialog.findViewById(R.id.version_update);
        TextView versionDebug = (TextView) dialog.findViewById(R.id.version_debug);
        TextView versionOther = (TextView) dialog.findViewById(R.id.version_other);

        // versionNote must be non-null; each getter's value goes straight into its TextView.
        versionNumber.setText(versionNote.getVersionname());
        versionSize.setText(versionNote.getSize());
        versionAdd.setText(versionNote.getNewadd());
        versionDebug.setText(versionNote.getDebug());
        versionUpdate.setText(versionNote.getUpdate());
        versionOther.setText(versionNote.getOther());

        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
        // The title and confirm label are fixed strings rather than caller input; the cancel
        // button keeps its text from the layout.
        tvTitle.setText("软件升级");
        Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setText("下载并升级");
        btnConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.handlePosition();

            }
        });
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.handleNegative();
            }
        });
        dialog.show();

        // Same sizing as the other dialogs: the display width less 30 dp, centred.
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Point outSize = new Point();

        display.getSize(outSize);
        lp.width = outSize.x - CommonUtil.dip2px(context, 30);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    public static void showOneBtnDialogForDFU(final Context context, String title, String message, final DialogListener listener) {
        // Built fresh per call in a local that shadows the static oneDialog, as in
        // showSTNoteDialog.
        final Dialog oneDialog = new Dialog(context, R.style.dialog);
        if (!oneDialog.isShowing()) {
            oneDialog.setContentView(R.layout.dialog_one_btn);
            ImageView dfuPicture = (ImageView) oneDialog.findViewById(R.id.dfu_picture);
            // Only this method makes the one-button layout's dfu_picture visible; the other users
            // of the layout leave it as the layout sets it.
            dfuPicture.setVisibility(View.VISIBLE);
            TextView tvTitle = (TextView) oneDialog.findViewById(R.id.title);
            tvTitle.setText(title);
            TextView tvMessage = (TextView) oneDialog.findViewById(R.id.message);
            tvMessage.setText(message);
            Button btnConfirm = (Button) oneDialog.findViewById(R.id.btn_confirm);
            btnConfirm.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    oneDialog.dismiss();
                    listener.handlePosition();
                }
            });
            oneDialog.show();

            WindowManager windowManager = oneDialog.getWindow().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = oneDialog.getWindow().getAttributes();
            Point outSize = new Point();

            display.getSize(outSize);
            lp.width = outSize.x - CommonUtil.dip2px(context, 30);
            lp.gravity = Gravity.CENTER;
            oneDialog.getWindow().setAttributes(lp);

        }
    }

    /**
     * 消失BT同步Dialog
     *
     */
    public static void dimissBtSynDialog() {
        // appUpdateDialog is closed and released only when a current activity is known and its
        // class name does not contain MainActivity; otherwise it stays up and keeps its reference.
        if (appUpdateDialog != null) {
            if (ActManger.getInstance() != null && ActManger.getInstance().getCurAct() != null) {
                if (!ActManger.getInstance().getCurAct().getClass().toString().contains("MainActivity")) {
                    appUpdateDialog.dismiss();
                    appUpdateDialog = null;
                }
            }
        }
        // btSynDialog and oneDialog are always closed and released when set, whatever activity is
        // current.
        if (btSynDialog != null) {
            btSynDialog.dismiss();
            btSynDialog = null;
        }
        if (oneDialog != null) {
            oneDialog.dismiss();
            oneDialog = null;
        }
    }

    /**
     * 消失APP升级Dialog
     *
     */
    public static void dimissAppUpdateDialog() {
        // Dismissed and nulled, so the next showTwoBtnDialogForUpdateBT builds a new Dialog with
        // that caller's context.
        if (appUpdateDialog != null) {
            appUpdateDialog.dismiss();
            appUpdateDialog = null;
        }
    }

    /**
     * 消失一个按钮的Dialog
     *
     */
    public static void dimissOneBtnDialogWhileStop() {
        // Unlike dismissOneDialog, this clears the field even when the dialog is already hidden,
        // so the next showOneBtnDialog builds a new Dialog.
        if (oneDialog != null) {
            oneDialog.dismiss();
            oneDialog = null;
        }
    }

    /**
     * Callback pair for the two outcomes, handlePosition and handleNegative; every button in this
     * class dismisses its dialog before calling one of them.
     */
    public interface DialogListener {
        public void handlePosition();

        public void handleNegative();
    }
}
