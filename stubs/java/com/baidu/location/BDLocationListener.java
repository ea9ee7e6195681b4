/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDLocationListener: the callback that
 * LocationClient hands each fix to.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
