/*
 * Keeps the app's files under the folder from CommonUtil.getFolderPath(). Bitmaps are saved, read,
 * renamed and deleted in its img subfolder, while streamed downloads and the fixed update files
 * live in the base folder itself. Each image method goes through getImgFolderPath, which creates
 * the img folder on demand. Checked I/O failures are printed or ignored rather than thrown, so
 * callers see them as a null bitmap or a file that is absent or unchanged.
 */
package com.huawei.colorband.af500.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {


    public static String getImgFolderPath() {
        // The path ends with a separator, so callers can append a file name directly.
        String mImageFolderPath = CommonUtil.getFolderPath() + "img" + File.separator;

        File file = new File(mImageFolderPath);
        // Checked on every call; the result of mkdirs is not checked, so the path is returned even
        // if the folder could not be made.
        if (!file.exists()) {
            file.mkdirs();
        }
        return mImageFolderPath;
    }

    public static void saveJPGImageToSDCard(Bitmap bitmap, String imageName) {
        String filePath = FileUtils.getImgFolderPath();
        File file = new File(filePath, imageName);
        FileOutputStream fos;
        try {
            // Opening the stream creates the file, or truncates an existing file of the same name.
            fos = new FileOutputStream(file);
            if (null != fos) {
                // Quality 100 is the highest JPEG quality setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void savePNGImageToSDCard(Bitmap bitmap, String imageName) {
        String filePath = FileUtils.getImgFolderPath();
        File file = new File(filePath, imageName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            if (null != fos) {
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 从SDCard读取某张图片
    public static Bitmap getImageFromSDCard(String imageName) {
        String filepath = FileUtils.getImgFolderPath() + imageName;
        File file = new File(filepath);
        Bitmap bitmap = null;
        // Returns null when the file is absent; BitmapFactory also returns null when it cannot
        // decode the file.
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(filepath);
        }
        return bitmap;
    }

    public static void saveFile(Context context, String filename, InputStream is) {

        // With no name or no stream nothing is written, but a stream that was passed in is still
        // closed, as on every other path.
        if (filename == null || is == null) {

            if (is != null)
                try {
                    is.close();
                } catch (Exception ex) {
                }

            return;
        }

        FileOutputStream fos = null;
        BufferedInputStream bis = null;

        try {
            bis = new BufferedInputStream(is, 1024);
            // Written to the base folder, not the img subfolder, and it overwrites any existing
            // file of that name.
            fos = new FileOutputStream(CommonUtil.getFolderPath() + filename);

            byte[] buffer = new byte[1024];
            int len = 0;

            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((len = bis.read(buffer)) != -1)
                fos.write(buffer, 0, len);

            fos.flush();
        } catch (Exception ex) {

            ex.printStackTrace();
            // A failed read or write leaves no truncated file behind that a caller could take
            // for the whole one.
            if (fos != null) {
                new File(CommonUtil.getFolderPath() + filename).delete();
            }
        } finally {
            // Closing happens in finally, so the caller's stream is closed on success and on
            // failure alike.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                }
            }

            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    public static void deleteFile(String fileName) {
        File file = new File(FileUtils.getImgFolderPath() + fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void deleteAllDownVersion() {
        // Removes four fixed download names from the base folder; any that are absent are skipped.
        deleteApkFile("color_band.apk");
        deleteApkFile("bt.hex");
        deleteApkFile("st.s19");
        deleteApkFile("bt_factory.hex");
    }

    public static void deleteApkFile(String fileName) {
        File file = new File(CommonUtil.getFolderPath() + fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void deleteDir(File dir) {
        // A null or missing directory is a no-op.
        if (dir == null || !dir.exists()) {
            return;
        }
        // listFiles returns null for a plain file or an unreadable directory; then only dir itself
        // is deleted.
        if (dir.listFiles() != null) {
            for (File file : dir.listFiles()) {
                // Depth-first: the children go before their parent, because a non-empty directory
                // cannot be deleted.
                if (file.isDirectory())
                    deleteDir(file);
                else
                    file.delete();
            }
        }
        dir.delete();
    }

    public static void renameForImage(String preName, String newName) {
        String filepath = FileUtils.getImgFolderPath();
        File file = new File(filepath + preName);
        File file2 = new File(filepath + newName);
        // Both names are taken relative to the img folder, and the result of renameTo is not
        // checked.
        file.renameTo(file2);
    }

    /**
     * 缩放图片
     *
     * @param bmap
     *            原图
     * @param w
     *            宽
     * @param h
     *            高
     * @return 新图
     */
    public static Bitmap scaleBitmap(Bitmap bmap, int w, int h) {
        Bitmap bitmap = null;
        // A null source gives a null result.
        if (bmap != null) {
            int width = bmap.getWidth();
            int height = bmap.getHeight();
            // The factors map the source size onto the requested size. For example, a 200-px-wide
            // source with w = 100 gives 0.5. The height factor is divided by the source height.
            float scaleWidth = ((float) w) / width;
            // For example, a 300-px-tall source with h = 150 gives 0.5; with the earlier width
            // example, the result is 100 by 150.
            float scaleHeight = ((float) h) / height;

            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            bitmap = Bitmap.createBitmap(bmap, 0, 0, width, height, matrix, true);
        }
        return bitmap;
    }

}
