/*
 * Holds a per-drone flag for Zino control and checks whether this app's process is in the
 * foreground, turning the drone link's wakelock on or off to match.
 */
package com.bridalor.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

import java.util.List;

public class LifeHandler extends AlretraDroneVariable{

	boolean zinoInControl = false;
	
	public LifeHandler(AlretraDrone drone) {
        super(drone);
    }
	
	//判断app是否在前台
	public boolean isAppInForeground(Context context){
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();//获取运行的进程

		// Returns true without touching the wakelock when no process matches the package name or
		// when anything throws, for example a null process list failing on size.
		try {
			if (procInfos.size() > 0) {
				for (ActivityManager.RunningAppProcessInfo runningProcess : procInfos) {
					if (runningProcess.processName.equals(context.getPackageName())) {
						// Only IMPORTANCE_FOREGROUND counts; visible or service importance levels
						// release the wakelock and return false.
						if (runningProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	                        myDrone.mavLinkClient.openOrCloseWakelock(false);
							return false;
						} else {
	                        myDrone.mavLinkClient.openOrCloseWakelock(true);
							return true;
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
        return true;
	}
	
	public boolean isZinoInControl() {
		return zinoInControl;
	}

	public void setZinoInControl(boolean zinoInControl) {
		this.zinoInControl = zinoInControl;
	}

}
