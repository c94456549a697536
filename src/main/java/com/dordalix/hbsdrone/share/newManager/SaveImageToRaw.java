/*
 * Keeps a folder of JPEGs under external storage at IMAGE_MNAGER, whose path ends with a slash so
 * file names are appended directly. Static helpers map remote object names to "<name>.jpg" in that
 * folder, test for and build those paths, and write bitmaps there. Instance methods load bitmaps
 * back from the folder or straight from an HTTP URL, catching their I/O errors and returning null.
 */
package com.dordalix.hbsdrone.share.newManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dordalix.hbsdrone.utils.LogX;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.OkHttpClient;

public class SaveImageToRaw {

    private Context context;
    private OkHttpClient client;
    public static String IMAGE_MNAGER =
            Environment.getExternalStorageDirectory().getPath() + "/data/" + "ImageManager" + "/";

    public SaveImageToRaw(Context context) {
        this.context = context;
    }

    /**
     * Takes the last path segment with its extension, so "x/y/a.jpg" gives "a.jpg", and loads that
     * file from the image folder through getImages.
     */
    public Bitmap getFilesDirBitmap(String picUrl) {
        String addressName = picUrl.substring(picUrl.lastIndexOf("/") + 1, picUrl.length());
        return getImages(addressName);
    }

    /**
     * Same cutting rule as SambaUtil.objectToJPG: "dir/clip.mp4" gives "clip.jpg".
     */
    public static String objectToJPG(String objectName) {
        String substring = objectName.substring(objectName.lastIndexOf("/") + 1, objectName.lastIndexOf("."));
        return substring + ".jpg";
    }

    /**
     * Deletes depth-first, removing children before the directory itself, because File.delete
     * cannot remove a non-empty directory; failed deletes are not reported.
     */
    public void deleteFolder(File file) {
        if (!file.exists()) return; //判断是否待删除目录是否存在

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFolder(files[i]); //删除子目录
            }
        }
        file.delete(); //删除目录本身
    }

    /**
     * Writes mBitmap as a JPEG at quality 50 under fileName in the image folder, unless that file
     * already exists. Returns true only when the file was already there; after a write, successful
     * or not, it returns false.
     */
    public static boolean onSaveBitmap(String fileName, Bitmap mBitmap) {
        //新建文件存储图片
        File filep = new File(IMAGE_MNAGER);
        if (!filep.exists()) {
            filep.mkdirs();
        }
        File imageFile = new File(IMAGE_MNAGER + fileName);
        // An existing file is kept as it is, so a newer bitmap saved under the same name does not
        // replace it.
        if (imageFile.exists()) {
            return true;
        }

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imageFile);

            //根据格式进行压缩
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
            LogX.e("保存完成：" + imageFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isImageExists(String objectName) {
        try {
            File file = new File(IMAGE_MNAGER + objectToJPG(objectName));
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the path only; use isImageExists to check that the file is there.
     */
    public static String getSDImagePath(String objectName) {

        return IMAGE_MNAGER + objectToJPG(objectName);
    }


    /**
     * objectName here is the stored file name, extension included, not an object path. Returns
     * null if the file cannot be opened or decoded.
     */
    public Bitmap getImages(String objectName) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(IMAGE_MNAGER + objectName);
            bitmap = BitmapFactory.decodeStream(fis);

            fis.close();

        } catch (Exception e) {
            e.printStackTrace();
            LogX.e("获取图异常：" + e.toString());
        }
        return bitmap;
    }

    /**
     * Downloads and decodes picUrl on the calling thread, which on Android must not be the main
     * thread. Returns null for a malformed URL, an I/O error or data that is not an image.
     */
    public Bitmap getHttpBitmap(String picUrl) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(picUrl);
            InputStream is = myFileUrl.openStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
