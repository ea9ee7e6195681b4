/*
 * Generates sample track data: initTime fills twenty parallel time, latitude and longitude slots
 * around a base point, and insertVrilPathRouter stores one fixed location, stamped with the
 * current time, through DBManager.
 */
package com.huawei.colorband.af500.ui.help;

import android.media.MediaRecorder;

import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.location.PathRouter;

public class MapDateHelp {
	private MediaRecorder recorder;
	int countNumber=20;
	PathRouter tempPathRouter = new PathRouter();
	double baselat=22.670707;
	double baselng=113.898978;
	long baseTime=1402894700000l;
	long[] utc=new long[20];
	double[] lat=new double[20];
	double[] lng=new double[20];
	
	private void initTime(int timeSpan){
		for (int i = 0; i < countNumber; i++) {
			// Slot i is now plus 30*timeSpan*i milliseconds; for example, timeSpan 1000 puts slot
			// 2 at now+60000.
			utc[i]=DataSyncUtil.getCurrentTimeMillis()+i*30*timeSpan;
		}
		for (int i = 0; i < countNumber; i++) {
			lat[i]=baselat+i*0.001;
		}
		for (int i = 0; i < countNumber; i++) {
			// Even slots sit 0.001 east of baselng and odd slots 0.001 west, so the path zigzags
			// while latitude climbs 0.001 per slot.
			if(i%2==0){
			lng[i]=baselng+1*0.001;
			}else{
				lng[i]=baselng-1*0.001;
			}
		}
	}
	public void insertVrilPathRouter(){
		PathRouter tempPathRouter = new PathRouter();
		tempPathRouter.setflag(1);
		tempPathRouter.setUtctime(DataSyncUtil.getCurrentTimeMillis());
		tempPathRouter.setlatitude(22.527548);
		tempPathRouter.setlongitude(113.948564);
		tempPathRouter.setaddress("示例科技有限公司");
		DBManager.getInStance().insertPathRouter(tempPathRouter);
	}
}
