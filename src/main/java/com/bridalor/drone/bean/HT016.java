/*
 * Handles HT016 relay inputs: a touch flag kept in commonButtonStatus, a one-shot stop-video voice
 * command after a touch, and mode switching from button bit 0 of manual-control messages.
 */
package com.bridalor.drone.bean;

import com.MAVLink.common.msg_manual_control;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneVariable;

public class HT016 extends AlretraDroneVariable {

	public boolean normalModel = false;
	
	public HT016(AlretraDrone myDrone) {
		super(myDrone);
	}
	
	/**
	 * @Description: 设置HT016摇杆触屏状态
	 */
	public void setRelayerTouchStatus(boolean isTouch) {
			if(myDrone.relayHeartBeat.getModelName().equals("HT016"))
			{
				myDrone.commonButtonStatus.setRelayerCmaeraIsTouch(isTouch);
			}
			else
			{
				myDrone.commonButtonStatus.setRelayerCmaeraIsTouch(isTouch);
			}
	}
	
	/**
	 * @Description: HT016触屏后发送停止录像语音指令并清除触屏状态
	 */
	public void playHT016TouchSound(){
		// Touch flag is cleared after sending, so one touch yields one stop-video command.
		if(myDrone.relayHeartBeat.getModelName().equals("HT016"))
		{
			if(myDrone.commonButtonStatus.isRelayerCmaeraIsTouch())
			{
				myDrone.mavLinkSendMessage.sendHT016VoiceStopVideo();
				myDrone.commonButtonStatus.setRelayerCmaeraIsTouch(false);
			}
		}
	}
	
	/**
	 * An event fires only when bit 0 changes state, with normalModel tracking the last seen value.
	 * Repeated messages with the same bit therefore notify nothing.
	 */
	public void joystickModel(msg_manual_control msg)
	{
		// 按键位0：切换模式
		if((msg.buttons&1) == 1)
		{
			if(!normalModel)
			{
				myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT016_CHANGE_NORMAL_MODEL, CommonNotify.DEFAUL);
				normalModel = true;
			}
		}
		else
		{
			if(normalModel)
			{
				myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT016_CHANGE_PRO_MODEL, CommonNotify.DEFAUL);
				normalModel = false;
			}
		}
	}
	
	public boolean isNormalModel() {
		return normalModel;
	}
	/**
	 * Sets the state without firing an event, so the next joystickModel call compares against this
	 * value.
	 */
	public void setNormalModel(boolean normalModel) {
		this.normalModel = normalModel;
	}
	
	
}
