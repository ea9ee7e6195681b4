/*
 * Stand-in for nRF Toolbox's no.nordicsemi.android.nrftoolbox.dfu.fragment.UploadCancelFragment:
 * asks whether to cancel the upload. Yes sends the abort action to DfuService and calls the
 * activity's public onUploadCanceled() if it has one; No resumes the paused upload.
 */
package no.nordicsemi.android.nrftoolbox.dfu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import no.nordicsemi.android.nrftoolbox.dfu.DfuService;

public class UploadCancelFragment extends DialogFragment {
	public static UploadCancelFragment getInstance() {
		return new UploadCancelFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle("取消升级").setMessage("确定要取消升级吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						send(DfuService.ACTION_ABORT);
						Activity activity = getActivity();
						try {
							activity.getClass().getMethod("onUploadCanceled").invoke(activity);
						} catch (Exception e) {
							// 该界面没有 onUploadCanceled
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						send(DfuService.ACTION_RESUME);
					}
				}).create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		send(DfuService.ACTION_RESUME);
	}

	private void send(int action) {
		Intent intent = new Intent(DfuService.BROADCAST_ACTION);
		intent.putExtra(DfuService.EXTRA_ACTION, action);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
}
