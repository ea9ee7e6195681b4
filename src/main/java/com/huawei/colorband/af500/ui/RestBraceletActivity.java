/*
 * Runs a bracelet factory reset as a chain of steps. The reset button needs network access and a
 * connection state of 3, and then asks for confirmation. Confirming unbinds the bracelet through
 * BleDeviceBondToNet, with baseHandler passed in. On message 10 the reset command is sent,
 * reconnection is blocked, bonding and local data are cleared, and a timeout check with value 8
 * starts. A factory-reset message ends in MainActivity; if the timeout fires first, a failure
 * dialog leads to connection settings.
 */
package com.huawei.colorband.af500.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.command.BtTimeoutCheckCommon;
import com.huawei.colorband.af500.command.TimeOutCommand;
import com.huawei.colorband.af500.command.XCommand;
import com.huawei.colorband.af500.connect_ble.BleDeviceBondToNet;
import com.huawei.colorband.af500.connect_ble.ConnectSettingActivity;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.utils.DialogUtils;
import com.huawei.colorband.af500.utils.MapServiceUtil;
import com.huawei.colorband.af500.wearabledevice.WearableDeviceManager;

import java.util.TimerTask;

public class RestBraceletActivity extends BaseActivity{

	/**
	 * Local message code for a failed precondition, distinct from the 10 and 11 handled for unbind
	 * outcomes.
	 */
	private final int CONNECT_UNNORMAL = 200;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reset_bralecet_setting);
		setBarTitle(R.string.reset_setting);

		// Listens for the factory-reset action through the base class registration; baseHandler
		// finishes the flow on the INTENT_FACTORY_RESET message.
		IntentFilter filter = new IntentFilter("com.fenda.hwbracelet.INTENT_FACTORY_RESET");
		registerBltConnStateReceiver(filter);

		Button btnRest = (Button)findViewById(R.id.btn_reset);
		btnRest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MapServiceUtil.NetworkisAvailable(RestBraceletActivity.this) && XwConnection.getConnectionState() == 3) {

					showResetDialog();
				} else {
					
					// Both causes, no network or a state other than 3, post the same message and
					// show the no-connection dialog.
					baseHandler.obtainMessage(CONNECT_UNNORMAL).sendToTarget();
				}
			}
		});
	}
	
	private void showResetDialog(){
		DialogUtils.showTwoBtnDialog(this, getString(R.string.sure_reset_setting), 
				getString(R.string.reset_setting_message), getString(R.string.reset_), 0, new DialogUtils.DialogListener() {
					
					public void handleNegative() {
						
					}
					public void handlePosition() {
						showProgressDialog();
						// baseHandler is passed so the unbind outcome can arrive there as a
						// message; the other two constructor arguments are null.
						BleDeviceBondToNet instance = new BleDeviceBondToNet(RestBraceletActivity.this, null, null,baseHandler);
						instance.unbondBracelet();
					}
				});
	}
	
	@Override
	public void baseHandler(Message msg) {
		super.baseHandler(msg);
		// Every message closes the progress dialog first; the success branch reopens it while the
		// device's reset confirmation is awaited.
		closeProgressDialog();
		// 解绑成功，发送恢复出厂命令
		if (msg.what == 10) {
			// The reset command is sent before reconnection is prevented and the bonded device is
			// set to null.
			XCommand.sendFactoryResetMessage();

            XCommand.preventReconnect();

			WearableDeviceManager.bondedDevice(null);
			//清除部分已经记录的信息
			XUserManage.clearWhenUnbindColorBand(this);
			// The timeout starts only after the command is out; if the reset message arrives
			// first, stopTimeTask cancels it.
			addBTtimeoutCheck(8);
			showProgressDialog();
		}
		// 解绑失败
		else if (msg.what == 11) {
			showNoNetDialog();			
		} 
		// 通知蓝牙没有连接
		else if (msg.what == CONNECT_UNNORMAL) {
			showNoBtDialog();
		} 
		else if (msg.what == BaseActivity.MessageType.INTENT_FACTORY_RESET.getMessage()) {

			
      		Toast.makeText(this,R.string.reset_factory_success, Toast.LENGTH_LONG).show();
      		
      		closeProgressDialog();
      		// Cancels the pending timeout so the failure path can't run after success.
      		stopTimeTask();

      		startActivity(new Intent(this, MainActivity.class));
      		finish();
      	}
	}
	

	/**
	 * 超时操作
	 * @param timeOut
	 */
	private void addBTtimeoutCheck(int timeOut){
		//解绑的超时处理
		BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStart(TimeOutCommand.RESET_FACTORY, timeOut, new TimerTask() {
			@Override
			public void run() {
				// The failure dialog is shown only when BtTimeoutCheckStop returns true for this
				// command.
				if(BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStop(TimeOutCommand.RESET_FACTORY)){
					closeProgressDialog();
					showFailDialog();
					stopTimeTask();
				}
			}
		});
	}
	/**
	 * 销毁超时任务
	 */
	private void stopTimeTask(){
		// Stops the RESET_FACTORY timeout; called on success and from the timeout's own failure
		// path.
		BtTimeoutCheckCommon.getInstance().BtTimeoutStop(TimeOutCommand.RESET_FACTORY);
	}
	
	
	/**
	 * 断网提示框
	 */
	private void showNoNetDialog(){
		
		DialogUtils.showOneBtnDialog(this, getString(R.string.unbind_fail),
				getString(R.string.unbind_fail_tip), 
				new DialogUtils.DialogListener() {
					public void handleNegative() {
						
					}
					public void handlePosition() {
					
					}
				});
	}
	
	/**
	 * 未连接蓝牙，解绑失败的提示框
	 */
	private void showNoBtDialog(){
		DialogUtils.showOneBtnDialog(this, getString(R.string.no_connect), getString(R.string.no_connect_note), 
				new DialogUtils.DialogListener() {
					
					public void handleNegative() {
						
					}
					public void handlePosition() {
						
					}
				});		
	}
	
	/**
	 * 未连接蓝牙，重置失败的提示框
	 */
	private void showFailDialog(){
		DialogUtils.showOneBtnDialog(this, getString(R.string.reset_factory_fail), getString(R.string.unbind_fail_note), new DialogUtils.DialogListener() {
			
			public void handleNegative() {
				
			}
			public void handlePosition() {
				// The only dialog button here with an action: it opens connection settings and
				// closes this screen.
				startActivity(new Intent(RestBraceletActivity.this,ConnectSettingActivity.class));
				finish();
			}
		});
	}

	@Override
	public void viewOnClick(View v) {
		super.viewOnClick(v);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
