/*
 * Keeps flags and the set of open pages for screens that share one drone object. Each flag has an
 * accessor pair and several are also public fields, while the page list is private and changed
 * only through its three methods.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

import java.util.ArrayList;
import java.util.List;

/** The state of buttons and pages that several screens share. */
public class CommonStatus extends AlretraDroneVariable {
    /** Set when a drone album picture was downloaded, so the album grid redraws once. */
    public static boolean isDownload;

    private boolean commRelayerName;        // 中继器(遥控器)名字已收到
    private boolean relayerCmaeraIsTouch;   // 遥控器上的拍照/录像键按下
    /**
     * The public field and the setter write the same flag, so a direct assignment has the same
     * effect as the setter.
     */
    public boolean HT009IsConnection;       // HT009 蓝牙遥控已连接
    private boolean autoSelectReturnBack;
    public boolean waypointHistory;
    private boolean editWaypoint;
    public boolean closeSettingDialog;
    private boolean h507eIsFlay;
    /**
     * Used as a set: addPageValue skips duplicates, so each page appears at most once and one
     * deletePageValue call clears it.
     */
    private final List<Integer> pageValues = new ArrayList<>();   // 打开的页面

    public CommonStatus(AlretraDrone drone) {
        super(drone);
    }

    public boolean isCommRelayerName() { return commRelayerName; }
    public void setCommRelayerName(boolean commRelayerName) { this.commRelayerName = commRelayerName; }
    public boolean isRelayerCmaeraIsTouch() { return relayerCmaeraIsTouch; }
    public void setRelayerCmaeraIsTouch(boolean relayerCmaeraIsTouch) { this.relayerCmaeraIsTouch = relayerCmaeraIsTouch; }
    public boolean isHT009IsConnection() { return HT009IsConnection; }
    public void setHT009IsConnection(boolean HT009IsConnection) { this.HT009IsConnection = HT009IsConnection; }
    public boolean isAutoSelectReturnBack() { return autoSelectReturnBack; }
    public void setAutoSelectReturnBack(boolean autoSelectReturnBack) { this.autoSelectReturnBack = autoSelectReturnBack; }
    public boolean isWaypointHistory() { return waypointHistory; }
    public void setWaypointHistory(boolean waypointHistory) { this.waypointHistory = waypointHistory; }
    public boolean isEditWaypoint() { return editWaypoint; }
    public void setEditWaypoint(boolean editWaypoint) { this.editWaypoint = editWaypoint; }
    public boolean isCloseSettingDialog() { return closeSettingDialog; }
    public void setCloseSettingDialog(boolean closeSettingDialog) { this.closeSettingDialog = closeSettingDialog; }
    public boolean isH507eIsFlay() { return h507eIsFlay; }
    public void setH507eIsFlay(boolean h507eIsFlay) { this.h507eIsFlay = h507eIsFlay; }

    /** Marks a page (e.g. 2, the album) as open. */
    public void addPageValue(int page) {
        if (!pageValues.contains(page)) {
            pageValues.add(page);
        }
    }

    public void deletePageValue(int page) {
        // Boxing with Integer.valueOf selects remove(Object); passing the int would call
        // remove(int index), so deletePageValue(2) on [5, 2, 9] would drop 9 instead of 2, or
        // throw when the index is out of range.
        pageValues.remove(Integer.valueOf(page));
    }

    /**
     * Returns false for any page never added or already deleted.
     */
    public boolean isPageOpen(int page) {
        return pageValues.contains(page);
    }
}
