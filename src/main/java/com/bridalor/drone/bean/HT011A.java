/*
 * Turns raw left and right stick readings into rocker values for the drone's joystick. Each call
 * reads the stick mode and hand layout from preferences, then snaps values near the ends to full
 * travel. It applies a dead zone with rescaling, with exceptions for some aircraft models, and
 * hands the result to myDrone.joystick. Both stick handlers record whether their side is active,
 * and isUsingJoystick merges the two into airBaseParameters. That shared flag decides on the next
 * call whether the stored hand layout is used or forced to true.
 */
package com.bridalor.drone.bean;

import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneVariable;
import com.bridalor.utils.AirType;

public class HT011A extends AlretraDroneVariable{
	
	/**
	 * Held only for the getters and setters below; neither joystick method reads or writes these
	 * values.
	 */
	private int HT011A_XX, HT011A_YY, HT011A_ZZ, HT011A_RR;
	private int operatingMode;//模式
	private boolean usOrJp;//美国手，日本手
	
	public HT011A(AlretraDrone myDrone) {
		super(myDrone);
	}
	
	public int getHT011A_XX() {
		return HT011A_XX;
	}
	public void setHT011A_XX(int HT011A_XX) {
		this.HT011A_XX = HT011A_XX;
	}
	public int getHT011A_YY() {
		return HT011A_YY;
	}
	public void setHT011A_YY(int HT011A_YY) {
		this.HT011A_YY = HT011A_YY;
	}
	
	public int getHT011A_ZZ() {
		return HT011A_ZZ;
	}
	public void setHT011A_ZZ(int HT011A_ZZ) {
		this.HT011A_ZZ = HT011A_ZZ;
	}
	public int getHT011A_RR() {
		return HT011A_RR;
	}
	public void setHT011A_RR(int HT011A_RR) {
		this.HT011A_RR = HT011A_RR;
	}
	/*
	 * 设置左遥感值
	 */
	boolean leftUsing = false;
	/**
	 * Per-side activity flags that isUsingJoystick combines, so the shared "using joystick" state
	 * stays on while either stick is out of its rest zone.
	 */
	boolean rightUsing = false;
	public void setLeftJoystickValue(int ZZ, int YY) {
		// 获取操作模式
		//默认值是手游模式:3，飞机相应默认是美国手
		if(myDrone.airBaseParameters.getAirSelectMode().equals("H507E"))
		{
			// Mode defaults to 3 when no preference is stored; H507E keeps its own preference
			// keys.
			operatingMode = PreferenceUtils.getPrefInt(
					AlretraApplication.getApplication(), "SETTING_REMOTE_MODEL_507E",
					3);
			usOrJp = PreferenceUtils.getPrefBoolean(
					AlretraApplication.getApplication(), "SETTING_REMOTE_US_JP_507E",
					true);
		}
		else
		{
			operatingMode = PreferenceUtils.getPrefInt(
					AlretraApplication.getApplication(), "SETTING_REMOTE_MODEL",
					3);
		}
		 
		// The stored layout is only honoured while detection is on and a stick was already active;
		// otherwise the layout is forced to true. Because usingJoystick is set further down, the
		// value seen here comes from the previous call.
		if(myDrone.airBaseParameters.isDetectioning()&&myDrone.airBaseParameters.usingJoystick)
		{
			usOrJp = PreferenceUtils.getPrefBoolean(
            		AlretraApplication.getApplication(),
                    "SETTING_REMOTE_US_JP", true);
		}
		else
			usOrJp = true;
		

		String AirSelectMode = myDrone.airBaseParameters.getAirSelectMode();
		
		// Values past ±950 snap to ±1000
		// so a stick that cannot quite reach its end still gives full travel.
		if(!"H117P".equals(AirSelectMode))
		{
			if(ZZ>950)
			{
				ZZ = 1000;
			}
			else if(ZZ<-950)
			{
				ZZ=-1000;
			}
			
			if(YY>950)
			{
				YY = 1000;
			}
			else if(YY<-950)
			{
				YY=-1000;
			}
		}
			
		// Dead zone plus rescale: values under 100 in magnitude become 0, the rest lose 100 and
		// are stretched from 900 to 1000. For example, 550 becomes 450 and then 500, and 1000
		// becomes 900 and then 1000. H117A skips this for ZZ only, and H117P skips it on both
		// axes.
		if(!"H117A".equals(AirSelectMode) && !"H117P".equals(AirSelectMode))
		{
			if (Math.abs(ZZ) < 100) {
				ZZ = 0;
			}else
			{
				if (ZZ > 0) {
					ZZ = ZZ - 100;
				}else
				{
					ZZ = ZZ + 100;
				}
				ZZ = (int)(ZZ/900.0f*1000.0f);
				
			}

		}
		if(!"H117P".equals(AirSelectMode))
		{
			if (Math.abs(YY) < 100) {
				YY = 0;
			}else
			{
				if (YY > 0) {
					YY = YY - 100;
				}else
				{
					YY = YY + 100;
				}
				YY = (int)(YY/900.0f*1000.0f);
			}
		}
		
		
		// The layout is pushed even when the aircraft is locked, so a locked aircraft still sees
		// mode changes but gets no stick values.
		myDrone.joystick.setJoystickMode(usOrJp);
		
		if(myDrone.airMode.isAirLockStatus())
		{
			return;
		}
		
		// During GZ, a centred left stick only clears its activity flag and sends nothing. The
		// test runs on rescaled values, so raw 150 (becoming 55) counts as centred.
		if(myDrone.airBaseParameters.isGZRuning()&&Math.abs(YY)<100&&Math.abs(ZZ)<100)
		{
			leftUsing = false;
			isUsingJoystick();
        	return;
		}
		
		int centerZZ = 0;
		
		// While detecting outside GZ, a left stick within 100 on both axes is reported as idle and
		// sent as 0,0. Otherwise the stick is marked active and its values pass through.
		if(myDrone.airBaseParameters.isDetectioning()&&!myDrone.airBaseParameters.isGZRuning())
   		{
   		    int value_Left_D = Math.abs(ZZ);
            int value_Right_D = Math.abs(YY);
            if(value_Left_D>100 || value_Right_D>100)
            {
            	leftUsing = true;
            	isUsingJoystick();
            	centerZZ = ZZ;
            }
            else
            {
            	leftUsing = false;
            	isUsingJoystick();
            	centerZZ = 0;
                YY=0;
            }
   		}
		else
		{
			leftUsing = true;
			isUsingJoystick();
			centerZZ = ZZ;
		}
		if (AirType.isUse501MProtocol(myDrone)) {
			myDrone.joystick.setRockerLeftValue(centerZZ, YY, operatingMode, usOrJp);
		}
		else
		{
			String modelName = myDrone.relayHeartBeat.getModelName();
			
			// On this path the left values are sent before the relay checks, whatever the relay
			// state.
			myDrone.joystick.setRockerLeftValue(centerZZ, YY, operatingMode, usOrJp);
			
			if(modelName.length() > 0&& myDrone.commonButtonStatus.isCommRelayerName())
			{
				
	    		// For H501A with an HT011A relay that is neither certified nor authenticated,
	    		// pushing either axis to 400 or more while connected raises the binding event. The
	    		// values are still forwarded.
	    		if("H501A".equals(myDrone.airBaseParameters.getAirSelectMode()))
	    		{
	    			if("HT011A".equals(modelName))
	    			{
	    				if(!myDrone.airRelayEquipmentCertification.isAirEquipmentCertification() && !myDrone.airRelayEquipmentCertification.isAuthentication())
	    				{
	    					float xxValue = Math.abs(centerZZ);
	    					float yyValue = Math.abs(YY);
	    					if((xxValue >= 400 || yyValue >= 400) && myDrone.airConnectionStatus.isAirConnection())
	    					{
	    						myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT011A_IS_BINDING, CommonNotify.DEFAUL);
	    					}
	    					myDrone.joystick.setRockerLeftValue(centerZZ, YY, operatingMode, usOrJp);
	    				}
	    				else
	    				{
	    					myDrone.joystick.setRockerLeftValue(centerZZ, YY, operatingMode, usOrJp);
	    				}
	    			}
	    			else
		    		{
	    				myDrone.joystick.setRockerLeftValue(centerZZ, YY, operatingMode, usOrJp);
		    		}
	    		}
	    		else
	    		{
	    			myDrone.joystick.setRockerLeftValue(centerZZ, YY, operatingMode, usOrJp);
	    		}
			}
		}
	}
	/*
	 * 设置右遥感值
	 */
	public void setRightJoystickValue(int XX, int YY) {
		// 获取操作模式
		if(myDrone.airBaseParameters.getAirSelectMode().equals("H507E"))
		{
			operatingMode = PreferenceUtils.getPrefInt(
					AlretraApplication.getApplication(), "SETTING_REMOTE_MODEL_507E",
					3);
			usOrJp = PreferenceUtils.getPrefBoolean(
					AlretraApplication.getApplication(), "SETTING_REMOTE_US_JP_507E",
					true);
		}
		else
		{
			operatingMode = PreferenceUtils.getPrefInt(
					AlretraApplication.getApplication(), "SETTING_REMOTE_MODEL",
					3);
		}
		
		if(myDrone.airBaseParameters.isDetectioning()&&myDrone.airBaseParameters.usingJoystick)
		{
			usOrJp = PreferenceUtils.getPrefBoolean(
            		AlretraApplication.getApplication(),
                    "SETTING_REMOTE_US_JP", true);
		}
		else
			usOrJp = true;
		

		String AirSelectMode = myDrone.airBaseParameters.getAirSelectMode();
		
		// Same end-snapping as the left stick, skipped only for H117P.
		if(!"H117P".equals(AirSelectMode))
		{
			if(XX>950)
			{
				XX = 1000;
			}
			else if(XX<-950)
			{
				XX=-1000;
			}
			
			if(YY>950)
			{
				YY = 1000;
			}
			else if(YY<-950)
			{
				YY=-1000;
			}
		}
		
		myDrone.joystick.setJoystickMode(usOrJp);
		
		if(myDrone.airMode.isAirLockStatus())
		{
			return;
		}
		
		// Dead zone and rescale as on the left stick, but both axes are skipped for H117A as well
		// as H117P.
		if(!"H117A".equals(AirSelectMode) && !"H117P".equals(AirSelectMode))
		{
			if (Math.abs(XX) < 100) {
				XX = 0;
			}else
			{
				if (XX > 0) {
					XX = XX - 100;
				}else
				{
					XX = XX + 100;
				}
				XX = (int)(XX/900.0f*1000.0f);
				
			}
			
			if (Math.abs(YY) < 100) {
				YY = 0;
			}else
			{
				if (YY > 0) {
					YY = YY - 100;
				}else
				{
					YY = YY + 100;
				}
				YY = (int)(YY/900.0f*1000.0f);
			}
		}
		
		if(myDrone.airBaseParameters.isGZRuning()&&Math.abs(XX)<100&&Math.abs(YY)<100)
		{
			rightUsing = false;
			isUsingJoystick();
        	return;
		}
		
		// Below 100 on both axes while detecting, the right stick is treated as idle and both axes
		// are zeroed before sending.
		if(myDrone.airBaseParameters.isDetectioning()&&!myDrone.airBaseParameters.isGZRuning())
   		{
   		    int value_Left_D = Math.abs(XX);
            int value_Right_D = Math.abs(YY);
            if(value_Left_D>100 || value_Right_D>100)
            {
            	rightUsing = true;
            	isUsingJoystick();
            }
            else
            {
            	rightUsing = false;
            	isUsingJoystick();
            	XX=0;YY=0;
            }
   		}
		else
		{
			rightUsing = true;
			isUsingJoystick();
		}
		
		if (AirType.isUse501MProtocol(myDrone)) {
			myDrone.joystick.setRockerRightValue(XX, YY, operatingMode, usOrJp);
		}
		else
		{
			String modelName = myDrone.relayHeartBeat.getModelName();
			
			// Unlike the left stick, the right values on this path are only sent when the relay
			// reports a model name and commonButtonStatus confirms the relayer name.
			if(modelName.length() > 0&& myDrone.commonButtonStatus.isCommRelayerName())
			{
	    		if("H501A".equals(myDrone.airBaseParameters.getAirSelectMode()))
	    		{
	    			if("HT011A".equals(modelName))
	    			{
	    				if(!myDrone.airRelayEquipmentCertification.isAirEquipmentCertification() && !myDrone.airRelayEquipmentCertification.isAuthentication())
	    				{
	    					float xxValue = Math.abs(XX);
	    					float yyValue = Math.abs(YY);
	    					if((xxValue >= 400 || yyValue >= 400) && myDrone.airConnectionStatus.isAirConnection())
	    					{
	    						myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT011A_IS_BINDING, CommonNotify.DEFAUL);
	    					}
	    					myDrone.joystick.setRockerRightValue(XX, YY, operatingMode, usOrJp);
	    				}
	    				else
	    				{
	    					myDrone.joystick.setRockerRightValue(XX, YY, operatingMode, usOrJp);
	    				}
	    			}
	    			else
		    		{
	    				myDrone.joystick.setRockerRightValue(XX, YY, operatingMode, usOrJp);
		    		}
	    		}
	    		else
	    		{
	    			myDrone.joystick.setRockerRightValue(XX, YY, operatingMode, usOrJp);
	    		}
			}
		}
	}
	
	/**
	 * The state is written on every call, so one stick going idle clears it only if the other is
	 * idle too.
	 */
	private void isUsingJoystick()
	{
		if(leftUsing||rightUsing)
		{
			myDrone.airBaseParameters.setUsingJoystick(true);
		}
		else
		{
			myDrone.airBaseParameters.setUsingJoystick(false);
		}
	}
}
