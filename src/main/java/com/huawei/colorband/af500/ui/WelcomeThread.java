/*
 * Runs one background job, chosen by the flag given to the constructor. REGISTER sends the login
 * parameters for the user id through ThirdPartLoginDao. INFORMATION commits a fixed set of
 * personal values through CmtUserInfoDao. SPORT_DATA posts sport data through
 * SportDataServicerSync. Every job takes its Context from ActManger's current activity. Two of the
 * jobs start AsyncTasks from run, and Android's AsyncTask expects execute to be called on the main
 * thread.
 */
package com.huawei.colorband.af500.ui;

import android.os.AsyncTask;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.CmtUserInfoDao;
import com.huawei.colorband.af500.biz.ThirdPartLoginDao;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.sport.SportDataServicerSync;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.mode.UserJson;

public class WelcomeThread implements Runnable {
	
	/**
	 * run matches the flag against these three values. Any other value makes run do nothing.
	 */
	public static final int REGISTER = 0;
	public static final int INFORMATION = 1;
	public static final int SPORT_DATA = 2;

	int flag;
	String userid = null;

	public WelcomeThread(String userid, int flag) {
		this.userid = userid;
		this.flag = flag;
	}

	@Override
	public void run() {
		if(flag == REGISTER) {
			// REGISTER is skipped silently when there is no current activity, since latitude and
			// longitude need it as a Context. The other two flags make no such check.
			if(ActManger.getInstance() != null && ActManger.getInstance().getCurAct() != null){
				ThirdPartLoginAsyncTask thirdPartLoginAsyncTask = new ThirdPartLoginAsyncTask();
				thirdPartLoginAsyncTask.execute("1", userid, 
						XUserManage.getMobileImei(), XUserManage.getMobileOs(),
						XUserManage.getLatitude(ActManger.getInstance().getCurAct()), XUserManage.getLongitude(ActManger.getInstance().getCurAct()));
			}
		} else if(flag == INFORMATION) {
			// These values are fixed for every user. The name is "许" followed by the user id, with
			// sex "0", birthday "25", height "169", weight "60" and activity "1".
			String name = "许" + userid; 
			String nickName="";
	        String sex="0";
	        String birthday="25";
	        String email="";
	        String height="169";
	        String weight="60";
	        String activity="1";
	        String area="美国拉斯维加斯";
			CommitPersonInfoAsyncTask cptask = new CommitPersonInfoAsyncTask();
			// The order is "1", userid, name, nickName, sex, birthday, email, height, weight,
			// activity, area. doInBackground hands it unchanged to CmtUserInfoDao.mapperJson.
			cptask.execute("1", userid, name, nickName, sex, birthday, email, height,  weight, activity, area);
		} else if(flag == SPORT_DATA) {
			// The second constructor argument is passed as null.
			SportDataServicerSync sDataSync = new SportDataServicerSync(ActManger.getInstance().getCurAct(), null);
			sDataSync.postSportDataToService(userid);
		}
	}
	
	
    private class CommitPersonInfoAsyncTask extends AsyncTask<String, Void, CommitJson> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected CommitJson doInBackground(String... params) {
            // The current activity is read on the worker thread when the task runs, not when
            // WelcomeThread was constructed.
            CmtUserInfoDao cmtUserInfoDao = new CmtUserInfoDao(ActManger.getInstance().getCurAct());
            return cmtUserInfoDao.mapperJson(params);
        }
        
        @Override
        protected void onPostExecute(CommitJson result) {
        }
        
    }
	
	
    private class ThirdPartLoginAsyncTask extends AsyncTask<String, Void, UserJson> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected UserJson doInBackground(String... params) {
            ThirdPartLoginDao thirdPartLoginDao = new ThirdPartLoginDao(ActManger.getInstance().getCurAct());
            return thirdPartLoginDao.mapperJson(params);
        }
        
        @Override
        protected void onPostExecute(UserJson result) {
            super.onPostExecute(result);
            DBManager.getInStance();
            if (result != null) {
                Urls.isResultSuccess(result.getRetcode());
            }
        }
        
    }
	
}
