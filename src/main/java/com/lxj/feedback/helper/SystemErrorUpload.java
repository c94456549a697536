/*
 * Uploads error log files to a feedback server as multipart form posts and deletes each file the
 * server accepts. UploadForFiles builds one signed request per existing file. The sign is an MD5
 * hex digest of the timestamp plus a fixed key, and each file name is prefixed with the static
 * useremail. It fetches a default list from FindAllFile and uses the caller's list instead when
 * one is given. autoUploadError sends the files of a second error directory on a new thread. The
 * remaining methods delete a single path, the default set, or the files under a directory tree.
 */
package com.lxj.feedback.helper;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.lxj.feedback.operatingFile.FindAllFile;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.lxj.feedback.utils.Configure;

import java.io.File;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传错误文件到服务器类
 * 
 */
public class SystemErrorUpload {

	private  Activity activity ;
	protected static final String TAG = "context";
	public static String apperr_autoup = "0";
	protected static final int SEN_TRUE = 0x2;
	protected static final int SEN_FALSE = 0x1;
	public static String useremail;
	int i = 0;

    /**
     * Shared by UploadForFiles and onClickDeleteFile; each call overwrites it with the list it is
     * about to process.
     */
    List<File> mFileList = new ArrayList<File>();
    FindAllFile findAllFile = new FindAllFile();
    File file = new File(Configure.filePath);
	/**
	 * Once any file is accepted, this stays true for the life of the instance; UploadForFiles
	 * returns it.
	 */
	public boolean isSuccess;
	OkHttpClient http;
	 public interface UploadSuccessCallBack{
    	public void callback(String fileName);
    }
	public SystemErrorUpload(Activity activity){
		this.activity=activity;
	}
	  /**
	   * Gives the local time as year, month, day, hour, minute and second digits with no
	   * separators. The same value is sent as the timestamp field and hashed into the sign.
	   */
	  public static String  getCurrentTime(){ 
	        SimpleDateFormat format =  new SimpleDateFormat( "yyyyMMddHHmmss");
            Date curDate =  new Date(System.currentTimeMillis());   
            return format.format(curDate);
	    }
	  
	  //自动上传功能
	  public void autoUploadError(){
		  new Thread(){
			@Override
			public void run() {
				// The directory is created if it is missing. listFiles then returns null or an
				// empty array when there is nothing to send, and only a non-empty listing starts
				// an upload.
				File localFile = new File(Configure.systemerror_filePath_new);
		        if (!localFile.exists()) {
		            localFile.mkdirs();
		        }
		        File[] localFiles = new File(Configure.systemerror_filePath_new)
		                .listFiles();
				if(localFiles != null && localFiles.length > 0 ){		        
				  List<File> fileList= Arrays.asList(localFiles);
				  UploadForFiles(fileList , null);
				}
			}  
		 }.start();			  
	  }
	  
	/**
	 * Returns the lowercase hex MD5 of input's bytes in the platform default charset, two digits
	 * per byte, so 32 characters. Any exception yields an empty string.
	 */
	public static String digest(String input) {
	    try {
	       //获取摘要器 MessageDigest
	       MessageDigest md = MessageDigest.getInstance("MD5");
	       //通过摘要器对字符串的二进制字节数组进行hash计算
	       byte[] digest = md.digest(input.getBytes());
	       //循环每个字符 将计算结果拼接到字符串中
	       StringBuilder sb = new StringBuilder();
	       // Masking with 0xff turns a negative byte such as -1 into 255, which gives "ff". A
	       // value below 16, such as 10, gives "a", which is padded to "0a".
	       for (byte b : digest) {
	          //获取低八位有效值
	          int i = b & 0xff;
	          //将整数转化为16进制
	          String hexString = Integer.toHexString(i);
	          if (hexString.length() < 2) {
	              // 如果是一位的话，补0
	              hexString = 0 + hexString;
	          }
	          sb.append(hexString);
	      }
	      return sb.toString();
	    } catch (Exception e) {
	       e.printStackTrace();
	    }
	    return "";
	}

	/**
	 * @param fileList 要上传的文件列表，为null时上传默认错误目录中的文件
	 * */
	public boolean UploadForFiles(  List<File> fileList , UploadSuccessCallBack uploadSuccessCallBack){
		if(http == null){
			http = new OkHttpClient();
		}
		// A null or empty email becomes "", so a file log.txt is sent as _log.txt.
		if(TextUtils.isEmpty(useremail)){
			useremail = "";
		}
    	// 判断sd卡是否可以使用
    	String state = Environment.getExternalStorageState();
        // Nothing is uploaded unless external storage is mounted, even read-only. Otherwise the
        // current isSuccess is returned unchanged.
        if (state.equals(Environment.MEDIA_MOUNTED)
		        || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
        	 // The default list is always fetched first and is replaced only when fileList is
        	 // non-null.
        	 mFileList = findAllFile
                     .getFile(0);
        	 
        	 // 添加自己需要上传的文件列表           
            if (fileList != null) {
            	mFileList = fileList;
            }
            if(mFileList == null ){
            	isSuccess = false;
            	return false;
            }
            // execute blocks, so this loop runs off the main thread, as autoUploadError and
            // CrashApplication arrange. Each file is posted in its own request.
            for (File file : mFileList) {
            	// Files that no longer exist are skipped without error.
            	if(file.exists()){
		       		 try {
		     			MultipartBody.Builder builder=new MultipartBody.Builder();
		     			//设置为表单数据
		     			builder.setType(MultipartBody.FORM);
		     			String timestamp = getCurrentTime();
		     			final String key = "SIGN_SALT_PLACEHOLDER" ;
		     			String sign = digest(timestamp+key);
		     			builder.addFormDataPart("timestamp", timestamp);
		     			builder.addFormDataPart("sign", sign);
		     			builder.addFormDataPart("app", "android");
		     			builder.addFormDataPart("file[]", useremail+"_"+file.getName(), RequestBody.create(MediaType.parse("txt"), file));  // 加用户邮箱前缀
		     			
		     			MultipartBody build=builder.build();
		     			Request request=new Request.Builder().url(AddressSetting.url("https://feedback.example/Exception_log/api.php")).post(build).build();
		     			// Any failure for one file is caught below, and the loop moves on to the
		     			// next file.
		     			Response  response=http.newCall(request).execute();
		     			if(response!=null&&response.code()==HttpURLConnection.HTTP_OK){
		     				byte[]  datas=response.body().bytes();
		     				// A file is deleted and reported to the callback only when the status
		     				// is 200 and the body text contains "100". Otherwise the file stays in
		     				// place for a later attempt.
		     				if(new String(datas).contains("100")){
		     					file.delete();
		     					if(uploadSuccessCallBack != null)
		     					  uploadSuccessCallBack.callback(file.getName());
		     					isSuccess= true;
		     				}
		     			 }
                          } catch (Exception e) {
                          e.printStackTrace();
                          }
		       		 }
            	}
        	}  
        return isSuccess;
	   }

	/**
	 * Returns true only if a regular file existed at the path and was removed; directories and
	 * missing paths give false.
	 */
	public boolean deleteFile(String FileAddr) {
		File file = new File(FileAddr);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * Deletes every existing file in FindAllFile's default set and also leaves mFileList holding
	 * that set.
	 */
	public void onClickDeleteFile() {

		mFileList = findAllFile.getFile(0);
		for (File file : mFileList) {
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 删除某个文件
	 * @param file
	 */
	public void deleteOneFile(File file) {
		// Recursively deletes the files below a directory but leaves every directory in place,
		// including this one.
		if (!file.exists()) {
			return;
		}
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childrenFiles = file.listFiles();
			if (childrenFiles == null || childrenFiles.length == 0) {
				return;
			}
			for (File childFile : childrenFiles) {
				deleteOneFile(childFile);
			}
		}
	}
}
