/*
 * Describes the function modes offered for the current aircraft: each instance pairs a mode
 * identifier with a display name and two drawable ids, one for the normal state and one for the
 * active state. An instance made with a Context acts as a factory. getFunctionModes reads the
 * selected aircraft model from the application's drone parameters, picks parallel arrays of icons,
 * identifiers and names for that model, and zips them by index into a list of four-argument
 * instances.
 */
package com.dordalix.hbsdrone.alretra501M.bean;

import android.content.Context;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;

import java.util.ArrayList;
import java.util.List;

public class FuntionModes {

	/**
	 * modeId holds one of the string constants from AirModeConstantH501M, such as NORMAL or
	 * WAYPOINT. modeShowName is the label already resolved to localized text.
	 */
	String modeId, modeShowName;
	/**
	 * Drawable resource ids for the button's idle look and selected look.
	 */
	int iconId_NormalStatu, iconId_ActiveStatu;
	public FuntionModes(String modeId, String modeShowName,
			int iconId_NormalStatu, int iconId_ActiveStatu) {
		super();
		this.modeId = modeId;
		this.modeShowName = modeShowName;
		this.iconId_NormalStatu = iconId_NormalStatu;
		this.iconId_ActiveStatu = iconId_ActiveStatu;
	}

	public String getModeId() {
		return modeId;
	}
	public void setModeId(String modeId) {
		this.modeId = modeId;
	}
	public String getModeShowName() {
		return modeShowName;
	}
	public void setModeShowName(String modeShowName) {
		this.modeShowName = modeShowName;
	}
	public int getIconId_NormalStatu() {
		return iconId_NormalStatu;
	}
	public void setIconId_NormalStatu(int iconId_NormalStatu) {
		this.iconId_NormalStatu = iconId_NormalStatu;
	}
	public int getIconId_ActiveStatu() {
		return iconId_ActiveStatu;
	}
	public void setIconId_ActiveStatu(int iconId_ActiveStatu) {
		this.iconId_ActiveStatu = iconId_ActiveStatu;
	}

	public FuntionModes(Context context) {
		super();
		// Only the context is set, so this instance's own getters return null or zero. Entries
		// produced by getFunctionModes come from the four-argument constructor and have a null
		// context, so getFunctionModes has to be called on a Context-built instance: on any other,
		// the name lookups would dereference null.
		this.context = context;
	}

	Context context;

	int [] iconId_NormalStatus = new int[] { R.drawable.h501m_f_btn,
			R.drawable.h501m_waypoint_btn, R.drawable.h501m_surround_btn,
			R.drawable.h501m_follow_btn };

	int [] iconId_ActiveStatus = new int[] { R.drawable.h501m_mode_close_02,
			R.drawable.h501m_waypoint_02, R.drawable.h501m_surround_02,
			R.drawable.h501m_followme_02 };
	public List<FuntionModes> getFunctionModes() {
		List<FuntionModes> modes = new ArrayList<FuntionModes>();
		// The model string is read afresh on each call. A null or unrecognized value matches
		// neither comparison below and falls through to the four-mode default list.
		String thisAirCraft = ((AlretraDroneApplication) AlretraDroneApplication.getInstance()).drone.airBaseParameters
				.getAirSelectMode();
		FuntionModes mode;
		int [] iconId_NormalStatus;
		int [] iconId_ActiveStatus;
		String[] modeIds;
		String[] modeShowNames;
		int modeNums;
		if ("H117A".equals(thisAirCraft)) {// H117A 机型
			modeNums = 6;
			iconId_NormalStatus = new int[] { R.drawable.h501m_f_btn,
					R.drawable.h501m_waypoint_btn, R.drawable.h501m_surround_btn,
					R.drawable.h117_trace_normal, R.drawable.h501m_quickshot_btn, R.drawable.h501m_line_btn };
			
			iconId_ActiveStatus = new int[] { R.drawable.h501m_mode_close_02,
					R.drawable.h501m_waypoint_02, R.drawable.h501m_surround_02,
					R.drawable.h117_trace_active, R.drawable.h501m_quickshot_02, R.drawable.h501m_line_02 };
			
			modeIds = new String[]{AirModeConstantH501M.NORMAL,AirModeConstantH501M.WAYPOINT,AirModeConstantH501M.SURROUND,AirModeConstantH501M.FOLLOW,
					AirModeConstantH501M.ORIGINALITY, AirModeConstantH501M.LINE};
			modeShowNames = new String[] {context.getString(R.string.mode_type_normal),context.getString(R.string.alretra_603_waypoint_mode),
					context.getString(R.string.alretra_603_surround_fly_mode),context.getString(R.string.alretra_603_follow_mode),
					context.getString(R.string.mode_originality), context.getString(R.string.h501m_line_mode)};
		}else if("H117P".equals(thisAirCraft)) {// H117P 机型
			// H117P gets eight entries: the H117A set plus delayed capture in second place and
			// full scenery last. Every H117A mode after NORMAL therefore sits one index later
			// here.
			modeNums = 8;
			iconId_NormalStatus = new int[] { R.drawable.h501m_f_btn, R.drawable.delay_cam_btn,
				R.drawable.h501m_waypoint_btn, R.drawable.h501m_surround_btn,
				R.drawable.h117_trace_normal, R.drawable.h501m_quickshot_btn, R.drawable.h501m_line_btn,
				R.drawable.full_scenery_mode_btn};
			
			iconId_ActiveStatus = new int[] { R.drawable.h501m_mode_close_02, R.drawable.delay_cam_actic,
					R.drawable.h501m_waypoint_02, R.drawable.h501m_surround_02,
					R.drawable.h117_trace_active, R.drawable.h501m_quickshot_02, R.drawable.h501m_line_02,
					R.drawable.full_scenery_activity};
			
			// This order must match both icon arrays and the names array. For example, index 1
			// pairs DELAYCAM with delay_cam_btn, delay_cam_actic and the delay_cam_mode label.
			modeIds = new String[]{AirModeConstantH501M.NORMAL,AirModeConstantH501M.DELAYCAM,
					AirModeConstantH501M.WAYPOINT,AirModeConstantH501M.SURROUND,AirModeConstantH501M.FOLLOW,
					AirModeConstantH501M.ORIGINALITY, AirModeConstantH501M.LINE, AirModeConstantH501M.FULLSCENERY};
			modeShowNames = new String[] {context.getString(R.string.mode_type_normal), context.getString(R.string.delay_cam_mode),
					context.getString(R.string.alretra_603_waypoint_mode),
					context.getString(R.string.alretra_603_surround_fly_mode),
					context.getString(R.string.alretra_603_follow_mode),
					context.getString(R.string.mode_originality), context.getString(R.string.h501m_line_mode),
					context.getString(R.string.full_scenery_mode)};
		}else{
			modeNums = 4;
			iconId_NormalStatus = new int[] { R.drawable.h501m_f_btn,
					R.drawable.h501m_waypoint_btn, R.drawable.h501m_surround_btn,
					R.drawable.h501m_follow_btn };
			
			iconId_ActiveStatus = new int[] { R.drawable.h501m_mode_close_02,
					R.drawable.h501m_waypoint_02, R.drawable.h501m_surround_02,
					R.drawable.h501m_followme_02 };
			
			modeIds = new String[]{AirModeConstantH501M.NORMAL,AirModeConstantH501M.WAYPOINT,AirModeConstantH501M.SURROUND,AirModeConstantH501M.FOLLOW};
			modeShowNames = new String[] {context.getString(R.string.mode_type_normal),context.getString(R.string.alretra_603_waypoint_mode),
					context.getString(R.string.alretra_603_surround_fly_mode),context.getString(R.string.alretra_603_follow_mode)};
		}
		// modeNums must not exceed any of the four array lengths, or indexing throws
		// ArrayIndexOutOfBoundsException. A smaller count would silently drop the trailing modes.
		for (int i = 0; i < modeNums; i++) {
			 mode=new FuntionModes(modeIds[i],modeShowNames[i],
					iconId_NormalStatus[i], iconId_ActiveStatus[i]);
			modes.add(mode);
		}
		return modes;
	}
}
