/*
 * Starts and cancels the timeout checks held by BtTimeoutCheckCommon, one kind per TimeOutCommand
 * value, and reports each expiry to a Handler as a BaseActivity message. Each add method first
 * calls stopTimeTask and then starts its own check with a TimerTask. When that task runs and
 * BtTimeoutCheckStop returns true for its kind, it calls stopTimeTask again and posts the matching
 * message. minitr is passed through unchanged, and BtTimeoutCheckCommon decides how it is used.
 */
package com.huawei.colorband.af500.adapter;

import android.os.Handler;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.command.BtTimeoutCheckCommon;
import com.huawei.colorband.af500.command.TimeOutCommand;

import java.util.TimerTask;

/**
 * 功能：定时器帮助
 */
public class MainTimeOutHelp
{

	/**
	 * Starting a new check cancels the listed kinds first, so a caller wanting several checks at
	 * once would find earlier ones cancelled.
	 */
	public static void addBTSynExceptionTimeOutCheck(int minitr,
			final Handler handler)
	{
		stopTimeTask();
		BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStart(
				TimeOutCommand.BT_SYN_EXCEPTION, minitr, new TimerTask()
				{
					@Override
					public void run()
					{
						// The message is sent only when BtTimeoutCheckStop returns true for this
						// kind.
						if (BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStop(
								TimeOutCommand.BT_SYN_EXCEPTION))
						{
							stopTimeTask();
							// run() executes on the timer's thread; obtainMessage and sendToTarget
							// deliver the message on the handler's own thread.
							handler.obtainMessage(
									BaseActivity.MessageType.BT_SYN_EXCEPTION_TIME_OUT.getMessage())
									.sendToTarget();
						}
					}
				});
	}

	/**
	 * @Title: addNoDeviceTimeOutCheck
	 * @Description:计时没找到设备
	 * @param minitr
	 *            时间
	 */
	public static void addNoDeviceTimeOutCheck(int minitr, final Handler handler)
	{
		stopTimeTask();
		BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStart(
				TimeOutCommand.NO_DEVICE, minitr, new TimerTask()
				{

					@Override
					public void run()
					{
						if (BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStop(
								TimeOutCommand.NO_DEVICE))
						{
							stopTimeTask();
							// Same flow as the sync check, but reports NO_DECIVE_TIME_OUT.
							handler.obtainMessage(
									BaseActivity.MessageType.NO_DECIVE_TIME_OUT.getMessage())
									.sendToTarget();
						}
					}
				});
	}

	/**
	 * 
	 * @Title: addBackConectTimeOutCheck
	 * @Description: 回连计时
	 */
	public static void addBackConectTimeOutCheck(int minitr,
			final Handler handler)
	{
		stopTimeTask();
		BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStart(
				TimeOutCommand.BACK_CONNECT, minitr, new TimerTask()
				{
					@Override
					public void run()
					{
						if (BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStop(
								TimeOutCommand.BACK_CONNECT))
						{
							stopTimeTask();
							// Reports BACK_CONNECT_TIMEOUT to the handler.
							handler.obtainMessage(
									BaseActivity.MessageType.BACK_CONNECT_TIMEOUT.getMessage())
									.sendToTarget();
						}
					}
				});
	}

	/**
	 * Like the other add methods, it runs stopTimeTask before it starts the NET_SYN check.
	 */
	public static void addNetSynTimeOutCheck(int minitr, final Handler handler)
	{
		stopTimeTask();
		BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStart(
				TimeOutCommand.NET_SYN, minitr, new TimerTask()
				{
					@Override
					public void run()
					{
						if (BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStop(
								TimeOutCommand.NET_SYN))
						{
							stopTimeTask();
							// Reports NET_SYN_TIME_OUT.
							handler.obtainMessage(
									BaseActivity.MessageType.NET_SYN_TIME_OUT.getMessage())
									.sendToTarget();
						}
					}
				});
	}

	public static void addNetDisconnectTimeOutCheck(int minitr,
			final Handler handler)
	{
		stopTimeTask();
		BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStart(
				TimeOutCommand.NET_DISCONNECT, minitr, new TimerTask()
				{
					@Override
					public void run()
					{
						if (BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStop(
								TimeOutCommand.NET_DISCONNECT))
						{
							stopTimeTask();
							// Reports NET_DISCONNECT_TIME_OUT.
							handler.obtainMessage(
									BaseActivity.MessageType.NET_DISCONNECT_TIME_OUT.getMessage())
									.sendToTarget();
						}
					}
				});
	}

	public static void addGPSTimeOutCheck(int minitr, final Handler handler)
	{
		stopTimeTask();
		BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStart(
				TimeOutCommand.GPS, minitr, new TimerTask()
				{

					@Override
					public void run()
					{
						if (BtTimeoutCheckCommon.getInstance().BtTimeoutCheckStop(
								TimeOutCommand.GPS))
						{
							stopTimeTask();
							// Reports GPS_TIME_OUT.
							handler.obtainMessage(
									BaseActivity.MessageType.GPS_TIME_OUT.getMessage())
									.sendToTarget();
						}
					}
				});
	}

	/**
	 * Calls BtTimeoutStop for BT_SYN_EXCEPTION, GPS, NET_DISCONNECT, NO_DEVICE and BACK_CONNECT.
	 * It runs before each check starts and again when a check fires.
	 */
	public static void stopTimeTask()
	{
		BtTimeoutCheckCommon
				.getInstance()
				.BtTimeoutStop(TimeOutCommand.BT_SYN_EXCEPTION);
		BtTimeoutCheckCommon.getInstance().BtTimeoutStop(TimeOutCommand.GPS);
		BtTimeoutCheckCommon
				.getInstance()
				.BtTimeoutStop(TimeOutCommand.NET_DISCONNECT);
		BtTimeoutCheckCommon.getInstance().BtTimeoutStop(TimeOutCommand.NO_DEVICE);
		BtTimeoutCheckCommon
				.getInstance()
				.BtTimeoutStop(TimeOutCommand.BACK_CONNECT);

	}
}
