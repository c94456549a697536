/*
 * Builds a directory path once, when the class first loads: external storage, then hbsDbData, then
 * this package's name. It then waits for storage to be mounted and creates the directory if it is
 * absent.
 */
package com.dordalix.hbsdrone.cut.db;

import android.os.Environment;

import java.io.File;

@Deprecated
public class SDBHelper{
	public static final String DB_DIR;
    static{
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getPath());
        sb.append(File.separator);
        sb.append("hbsDbData");
        sb.append(File.separator);
        // The package name becomes the last path segment, e.g.
        // ".../hbsDbData/com.dordalix.hbsdrone.cut.db".
        sb.append(SDBHelper.class.getPackage().getName());
        DB_DIR = sb.toString();
        File dirFile = null;
        //等待sdcard挂载成功(sdcard可能不可用或需要花点时间才能可用)
        while(true){
        	// Polls every 500 ms until storage reports mounted; an interrupt stops the polling and
        	// falls through to the directory step.
        	if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        		try {
        			Thread.sleep(500);
        		} catch (InterruptedException e) {
        			e.printStackTrace();
        			break;
        		}
        	}else{
        		break;
        	}
        }
        dirFile = new File(DB_DIR);
        if(!dirFile.exists()) dirFile.mkdirs();
    }
	
	
}
