/*
 * Static helpers for the app's external-storage folder, cached image names, JPEG size reduction,
 * an appended log file, and unit conversions between dp and px, feet-inches and centimetres, and
 * kilograms and pounds. getFolderPath tries to create the folder on every call, so the writers
 * built on it rarely meet a missing directory.
 */
package com.huawei.colorband.af500.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.huawei.colorband.af500.HW_Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;

/**
 * 公共工具类
 */
public class CommonUtil {

    // 应用在 SD 卡上的目录
    private static final String FOLDER_NAME = "HWBracelet";
    // 遥控拍照保存的目录（以分隔符结尾）
    public static final String XBRACELET_PHOTO_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "DCIM" + File.separator + FOLDER_NAME + File.separator;
    // 日志文件超过此大小时清空重写
    private static final long MAX_LOG_FILE_SIZE = 2 * 1024 * 1024;
    // 压缩后的图片上限 (KB)
    private static final int MAX_IMAGE_KB = 100;

    /**
     * 应用的文件目录，以分隔符结尾；不存在时创建
     */
    public static String getFolderPath() {
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + FOLDER_NAME
                + File.separator;
        // Called on every request so a folder deleted while the app runs is created again before
        // use.
        isExist(path);
        return path;
    }

    /**
     * 目录不存在时创建
     */
    public static void isExist(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 由服务器返回的图片地址（相对路径）生成本地缓存文件名
     */
    public static String buildImgName(String url) {
        if (url == null) {
            return null;
        }
        // Every character other than letters, digits, '.', '_' and '-' becomes '_', e.g. "img/a
        // b.jpg" gives "img_a_b.jpg"; distinct URLs can therefore map to the same name.
        return url.replaceAll("[^0-9A-Za-z._-]", "_");
    }

    /**
     * 质量压缩，直到不超过 MAX_IMAGE_KB
     */
    public static Bitmap compressImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Quality drops by 10 per pass while the output is over MAX_IMAGE_KB, stopping at 10; the
        // integer division means anything under 101 KB passes.
        while (baos.toByteArray().length / 1024 > MAX_IMAGE_KB && options > 10) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
        // If decoding fails, the original uncompressed bitmap is returned.
        return bitmap == null ? image : bitmap;
    }

    /**
     * 追加一行到应用目录下的文件；文件过大时先清空
     */
    public static void writeTOfileAndActiveClear(String fileName, String content) {
        // Nothing is written unless HW_Config.BT_LOG is on.
        if (!HW_Config.BT_LOG) {
            return;
        }
        try {
            File file = new File(getFolderPath() + fileName);
            // A file over 2 MB is deleted, so the new line starts a fresh file.
            if (file.exists() && file.length() > MAX_LOG_FILE_SIZE) {
                file.delete();
            }
            FileWriter writer = new FileWriter(file, true);
            writer.write(content + "\r\n");
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest, e.g. 10 dp at density 1.5 gives 15.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 5'09" 转为厘米，如 "175"
     */
    public static String ftin2cm(String ftin) {
        String value = ftin.trim();
        int index = value.indexOf("'");
        int ft = Integer.parseInt(value.substring(0, index).trim());
        String inch = value.substring(index + 1).replace("\"", "").trim();
        int in = inch.length() == 0 ? 0 : Integer.parseInt(inch);
        // Example: "5'09"" gives 69 inches × 2.54 = 175.26, rounded half up to "175"; with no
        // apostrophe, index is -1 and substring throws StringIndexOutOfBoundsException.
        return String.valueOf(new BigDecimal((ft * 12 + in) * 2.54).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
    }

    /**
     * 厘米转为 5'09" 的形式（与身高选择器的显示一致）
     */
    public static String cm2ftin(String cm) {
        // Example: "175" gives 68.9 inches, rounded to 69, which is 5 feet 9 inches and prints as
        // 5'09" with the inches padded to two digits.
        int inches = new BigDecimal(Integer.parseInt(cm.trim()) / 2.54).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        int in = inches % 12;
        return (inches / 12) + "'" + (in < 10 ? "0" : "") + in + "\"";
    }

    public static String kg2lbs(String kg) {
        // Rounds half up to whole pounds, e.g. 70 kg gives 154.32, which becomes 154.
        return String.valueOf(new BigDecimal(Integer.parseInt(kg.trim()) * 2.2046226).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
    }

    public static String lbs2kg(String lbs) {
        // E.g. 154 lbs gives 69.85, which becomes 70, so 70 kg survives a round trip through
        // kg2lbs.
        return String.valueOf(new BigDecimal(Integer.parseInt(lbs.trim()) / 2.2046226).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
    }

    /**
     * 十六进制字符串转 int，非十六进制时抛出 NumberFormatException
     */
    public static int OxStringtoInt(String hex) {
        // Example: "1A" gives 26; a "0x" prefix is not accepted and throws.
        return Integer.parseInt(hex.trim(), 16);
    }

}
