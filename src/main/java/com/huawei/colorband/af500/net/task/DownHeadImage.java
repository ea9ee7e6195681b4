/*
 * Downloads a user's avatar through the parent task and, on success, compresses it and saves it as
 * a PNG on the SD card under a name built from the URL. If the download returns nothing, it loads
 * that saved file instead, and for the logged-in user's own avatar it also tries head.png.
 */
package com.huawei.colorband.af500.net.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.utils.CommonUtil;
import com.huawei.colorband.af500.utils.FileUtils;
import com.huawei.colorband.af500.utils.LogUtils;

public class DownHeadImage extends DownImgAsynTask{

	private static final String TAG = "DownHeadImage";
	private String Myuserid=null;
	private String userid=null;
		   
	public DownHeadImage(Context c,DownImageHandler handler, String userid) {
			super(c, handler);
			this.Myuserid = XUserManage.getUserId();
			this.userid=userid;
		}

	@Override
	protected Bitmap doInBackground(String... params) {
		if (isCancelled()){
			return null;
		}
		Bitmap bm = null;
		String bitmapName = CommonUtil.buildImgName(params[0]); // 等同于现在的图片名称
		bm = super.doInBackground(params);

		if (bm != null) { // 保存
			LogUtils.d("DownHeadImage","");
			bm = CommonUtil.compressImage(bm); // 压缩
			FileUtils.savePNGImageToSDCard(bm, bitmapName);
		} else { // 获取旧的
			bm = FileUtils.getImageFromSDCard(bitmapName);
			if (bm == null ){
				// head.png is tried only when both ids are set and equal, so it applies only to
				// the current user's own avatar.
				if (bm == null && userid!=null && Myuserid!=null && userid.equals(Myuserid)){
					bm = FileUtils.getImageFromSDCard("head.png");//旧版名字
					if(bm!=null){
						LogUtils.d(TAG,"获取旧头像成功");
					}else{
						LogUtils.d(TAG,"获取旧头像失败");
					}
				}
			}
		}
		return bm;
	}

}
