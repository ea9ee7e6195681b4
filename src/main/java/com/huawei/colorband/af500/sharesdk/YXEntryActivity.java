/*
 * Yixin share-callback activity; incoming messages are accepted and ignored.
 */
package com.huawei.colorband.af500.sharesdk;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity
{

	public void onReceiveMessageFromYX(YXMessage yxMessage)
	{
	}
}
