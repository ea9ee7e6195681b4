/*
 * Shows avatars in list rows by checking, in order, a soft-reference memory cache keyed by photo
 * URL, the SD-card file, and finally a DownHeadImage download. Running downloads are tracked per
 * user id in downTask, so each user's avatar is fetched at most once at a time, and both callbacks
 * remove the entry. On success the bitmap is cached and set on whichever row view currently
 * carries the user id as its tag.
 */
package com.huawei.colorband.af500.net.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import com.huawei.colorband.af500.utils.CommonUtil;
import com.huawei.colorband.af500.utils.FileUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

//功能:class implements the asyntask

public class ListImgDownLoader { 
    /**
     * Keyed by user id, while the cache is keyed by photo URL.
     */
    private Map<String, DownHeadImage> downTask; 
    private Map<String, SoftReference<Bitmap>> userPicCache; // 缓存已下载过的图片
    private Context context;
    
    public ListImgDownLoader(Context context) {
    	this.context=context;
    	
    	//任务列表
        downTask = new HashMap<String, DownHeadImage>();
        //图片cache列表
        userPicCache = new HashMap<String, SoftReference<Bitmap>>();
    }
    
   
	public void imageLoader(String photo, String userid, ImageView iv,final ListView listView) {
		String fileName = photo;
		Bitmap bp = null;
		
		//判断下载的文件所对应的bitmap是否已经在bitmapCache列表中存在
		SoftReference<Bitmap> softBitmap = userPicCache.get(fileName);
		if (softBitmap != null) {
			bp = softBitmap.get(); // 缓存中 取出
		}
		//判断SDCARD中文件是否存在
		Bitmap sdCardBmp = FileUtils.getImageFromSDCard(CommonUtil
				.buildImgName(fileName));
		
		// mapCache中拿，速度快
		if (userPicCache.containsKey(fileName) && bp != null && iv != null) {
			iv.setImageBitmap(bp);
		}
		// 内存中缓存没有，从file（sdcard）中拿
		else if (sdCardBmp != null && iv != null) {
			userPicCache.put(fileName, new SoftReference<Bitmap>(sdCardBmp));
			iv.setImageBitmap(sdCardBmp);
		}
        // 否则从服务器重新下载，防止下载无限次 ，有此标签，直接忽略
		else if (!isExitsTask(userid)) {
			loadFromServer(fileName, userid, listView);
		}
	}

	
	private boolean isExitsTask(String flagName) {
		return downTask.containsKey(flagName);
	}
	
	
	private void loadFromServer(final String fileName,final String userId,final ListView listView) { 
		DownHeadImage task = new DownHeadImage(context, new DownImgAsynTask.DownImageHandler() {
			@Override
			public void handleSuccess(Bitmap bmp) {
				userPicCache
						.put(fileName, new SoftReference<Bitmap>(bmp));
			         //every time, we must retry the findViewById
			        ImageView cab_iv = (ImageView) listView.findViewWithTag(userId);
					if (cab_iv != null) {
						cab_iv.setImageBitmap(bmp);
						cab_iv.setTag("");
					}
				
				downTask.remove(userId);
			}

			//服务器返回错误 无处理需要
			@Override
			public void handleError(Bitmap jsonObject) {
				//failed!
				downTask.remove(userId);
			}
		},
		null);   

		task.execute(fileName);
		// The entry blocks further downloads for this user id until one of the callbacks removes
		// it.
		downTask.put(userId, task);

	}
	
 
}
