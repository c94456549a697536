/*
 * Static helpers for the share manager that use jcifs to read files on an SMB share: timestamps,
 * sizes, decoded bitmaps and whether a sibling .jpg exists. They also derive local and HTTP names
 * from remote object paths and manage the local image folder held in SaveImageToRaw.IMAGE_MNAGER.
 * The SMB and file reads catch their exceptions and fall back to 0, false or null, so a caller
 * cannot tell a missing file from a failed read. Name helpers such as objectToJPG cut on the last
 * "/" and the last "." and feed isImageExists, imagePicFile and copyfile, so they expect a dot
 * after the final slash.
 */
package com.dordalix.hbsdrone.share.newManager;

import com.dordalix.hbsdrone.utils.AddressSetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

public class SambaUtil {

    /**
     * Returns the last-modified time jcifs reports for the remote file, or 0 when the URL is
     * malformed or the lookup throws.
     */
    public static long getSmbaFileDate(String smbPath) {

        try {
            SmbFile smbFile = new SmbFile(smbPath);
           return smbFile.lastModified();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Size in bytes of the remote file, or 0 when it does not exist or the lookup throws, so an
     * empty file and a missing one look alike.
     */
    public static long getSambaFileSize(String smbPath) {
        long size = 0;
        try {
            SmbFile smbFile = new SmbFile(smbPath);
            if (smbFile.exists()) {
                size = smbFile.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;

    }

    /**
     * Local counterpart of getSambaFileSize: it gives 0 for a missing file or on error.
     */
    public static  long getFileSize(String path) {

        long size = 0;
        try {
            File file = new File(path);
            if (file.exists()) {
                size = file.length();
                LogX.e("getSambaFileSize size:"+size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Picks the largest unit the size reaches and divides by 1024, 1048576 or 1073741824. For
     * example 1536 is below 1048576, so it becomes 1536 / 1024 = 1.5 and prints as "1.50KB", while
     * 500 prints as "500.00B". Anything of 1 GB or more stays in GB.
     */
    public static String FormetFileSize(long fileS) {
        // The pattern always prints two decimals, so 2097152 gives "2.00MB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }


    /**
     * Streams the whole file from the SMB URL and decodes it. Returns null when opening or reading
     * fails, and also when the data is not a decodable image, because the null result makes
     * getByteCount throw inside the try.
     */
    public static Bitmap getAirBitmap(String airPicPath) {
        Bitmap bitmap = null;
        try {
            LogX.e("---->beging");
            SmbFileInputStream sfis = new SmbFileInputStream(airPicPath);
            LogX.e("---->11111111");
            BufferedInputStream bis = new BufferedInputStream(sfis);
            LogX.e("---->2222222222");
            BitmapFactory.Options options = new BitmapFactory.Options();
            LogX.e("---->333333333333");
            // Android treats a sample size below 1 as 1, so the image is decoded at full size.
            options.inSampleSize = 0;
            LogX.e("---->4444444444444");
            Bitmap decoded = BitmapFactory.decodeStream(bis, null, options);
            LogX.e("---->5555555555555");
            bis.close();
            sfis.close();
            LogX.e("---->end:" + decoded.getByteCount());
            bitmap = decoded;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

        /**
         * Decodes each SMB URL in order, the same way getAirBitmap does, and collects one entry
         * per path, null for each failure, logging each result.
         */
        public static void getMoerAirBitmap (List<String> airPicPath){
            List<Bitmap> bitmaps = new ArrayList<>();
            LogX.e("beging------------>" + airPicPath.size());
            for (int i = 0; i < airPicPath.size(); i++) {
                LogX.e("airPicPath.get(i):" + airPicPath.get(i));
                Bitmap bitmap = null;
                try {
                    LogX.e("---->beging");
                    SmbFileInputStream sfis = new SmbFileInputStream(airPicPath.get(i));
                    LogX.e("---->11111111");
                    BufferedInputStream bis = new BufferedInputStream(sfis);
                    LogX.e("---->2222222222");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    LogX.e("---->333333333333");
                    options.inSampleSize = 0;
                    LogX.e("---->4444444444444");
                    bitmap = BitmapFactory.decodeStream(bis, null, options);
                    LogX.e("---->5555555555555");
                    bis.close();
                    sfis.close();
                    LogX.e("---->end:" + bitmap.getByteCount());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogX.e("-----Exception------->");
                }
                // Sits after the try, so a failed path still adds a null and positions stay
                // aligned with airPicPath.
                bitmaps.add(bitmap);
                LogX.e("------------>" + bitmap);
            }
            LogX.e("end------------>");
        }

    /**
     * Checks only the last path segment, and the check is case-sensitive. For example,
     * "a/alretra_1.mp4" gives true, while "alretra/x.mp4" gives false.
     */
    public static boolean isAlretraFiles(String objectName) {
        String[] split = objectName.split("/");
        // String.split does not return null, and an empty name splits into one empty element,
        // which yields false here.
        if (split != null && split.length > 0) {
           return split[split.length - 1].contains("alretra");
        } else {

            return false;
        }
    }
    /**
     * 判断远程服务器上对应的jpg文件是否存在
     */
    public static boolean smbFileIsExists(String urlPath) {

        // Swaps the extension for .jpg, so "dir/clip.mp4" becomes "dir/clip.jpg". A path with no
        // "." makes lastIndexOf return -1, and this substring throws outside the try.
        String substring = urlPath.substring(0, urlPath.lastIndexOf("."));
        String picUrl = substring + ".jpg";
        // Used only in the failure log below; it keeps the leading slash, e.g. "/clip.jpg".
        String addUrl = picUrl.substring(picUrl.lastIndexOf("/"), picUrl.length());
        try {
            SmbFile smbFile = new SmbFile(picUrl);
            if (smbFile.exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogX.e("picUrl:" + substring + ".jpg    ,addUrl:" + addUrl);
        }
        return false;
    }

    /**
     * Builds the HTTP form of the thumbnail with the same .jpg swap as smbFileIsExists, then
     * appends the slash-led name, such as "/clip.jpg", to the base returned by AddressSetting.url.
     */
    public static String smbUrlToHttp(String urlPath) {

        String substring = urlPath.substring(0, urlPath.lastIndexOf("."));
        String picUrl = substring + ".jpg";
        String addUrl = picUrl.substring(picUrl.lastIndexOf("/"), picUrl.length());
        return AddressSetting.url("http://192.168.31.111:8080/video")+addUrl;
    }

    /**
     * Keeps the text between the last "/" and the last "." and adds .jpg, so "dir/clip.MP4" gives
     * "clip.jpg". A name with no "/" still works, because the start becomes 0, but a name with no
     * dot after the last slash makes substring throw.
     */
    public static String objectToJPG(String objectName) {
        String substring = objectName.substring(objectName.lastIndexOf("/") + 1, objectName.lastIndexOf("."));
        return substring + ".jpg";
    }

    /**
     * Only the first matching case applies, and replace changes every occurrence, so "A.MP4"
     * becomes "A.mp4". A name holding both ".MP4" and ".JPG" has only ".MP4" changed, and ".Mp4"
     * is left alone.
     */
    public static String fileNameFormat(String fileName){

        if (fileName.contains(".MP4")){
           return fileName.replace(".MP4",".mp4");
        }else if (fileName.contains(".JPG")){
            return fileName.replace(".JPG",".jpg");
        }
        return fileName;
    }

    /**
     * Copies fromFile byte by byte into toFile, registers the copy with the media store as an
     * image titled by objectToJPG, then asks the scanner to index it. Returns true once the copy
     * finishes, even if the media store insert fails, and false if opening, reading or writing
     * throws.
     */
    public static boolean copyfile(final Context context ,File fromFile, File toFile, Boolean rewrite) {

        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        // With rewrite false an existing target is not deleted, but the FileOutputStream below
        // opens without append and still replaces its contents.
        if (toFile.exists() && rewrite) {
            toFile.delete();
        }
        try {
            java.io.FileInputStream fosfrom = new java.io.FileInputStream(fromFile);
            java.io.FileOutputStream fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            // read returns -1 at end of file, which ends the loop.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
            try {
                // Errors here are only printed, so a finished copy still returns true.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), toFile.getAbsolutePath(), objectToJPG(toFile.getAbsolutePath()), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + toFile)));
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Checks the local image folder for the .jpg derived from objectName; for "dir/clip.mp4" it
     * tests IMAGE_MNAGER + "clip.jpg", and IMAGE_MNAGER already ends with "/".
     */
    public static boolean isImageExists(String objectName) {
        try {
            File file = new File(SaveImageToRaw.IMAGE_MNAGER + objectToJPG(objectName));
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * Same path as isImageExists, returned without checking that the file exists.
     */
    public static File imagePicFile(String objectName) {
        return new File(SaveImageToRaw.IMAGE_MNAGER + objectToJPG(objectName));
    }



    /**
     * Base name without directory or extension, so "dir/clip.mp4" gives "clip". Like objectToJPG,
     * it throws when no "." follows the last "/".
     */
    public static String getUrlName(String url){
        return url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
    }

    /**
     * An empty .nomedia file makes the Android media scanner skip the image folder. If the folder
     * does not exist yet, createNewFile throws and the error is only printed.
     */
    public static void creatNomedia(){
        File file = new File(SaveImageToRaw.IMAGE_MNAGER + "/" + ".nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes a local image downscaled for a small preview, or returns null when the file is
     * missing.
     */
    public static Bitmap readFileBitmap(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the dimensions into options; the bitmap it returns is null
            // and is replaced below.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            int outWidth = options.outHeight;
            int outHeight = options.outWidth;
            int min = Math.min(outWidth, outHeight);
            // The sample factor is the shorter side divided by 100 and truncated, with 2 as the
            // default. A 4000 by 3000 image gives 3000 / 100 = 30, a 150-pixel side gives 1, and a
            // 90-pixel side keeps 2; the decoder may round the factor down to a power of two.
            int outWW = 2;
            int showWidth = 100;
            if (min > showWidth) {
                outWW = (int) ((float) min / (float) showWidth);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = outWW;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            return bitmap;
        } else {
            return null;
        }
    }



    /**
     * Glide options for thumbnails: a placeholder drawable while loading, the memory cache kept,
     * images sized to 400 by 400, no animation, and only the transformed resource cached on disk.
     */
    public static RequestOptions getRequestOptions(){
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.alretra_photo_bg)
                .skipMemoryCache(false)//true：不使用内存缓存
                .override(400, 400)
                .dontAnimate()//不使用动画
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        return options;
    }

    /**
     * mkdir creates only the last folder level, so nothing is created when the parent of
     * Utils.DOWNLAOD_SHARE_IMAGE is absent.
     */
    public static void creatMainFile(){
        File rootFile = new File(Utils.DOWNLAOD_SHARE_IMAGE);
        if (!rootFile.exists()) {
            rootFile.mkdir();
        }
    }

}
