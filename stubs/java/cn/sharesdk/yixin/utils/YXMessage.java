/*
 * Stand-in for ShareSDK's Yixin (易信) cn.sharesdk.yixin.utils.YXMessage: a message that the Yixin
 * app sends back to its entry activity.
 */
package cn.sharesdk.yixin.utils;

public class YXMessage {
	public String title;
	public String description;
}
