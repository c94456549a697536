/*
 * Only a container for the EditorTools enum. Switch statements match its constants by name, but
 * any stored ordinal() value would shift if constants were reordered or inserted.
 */
package com.dordalix.hbsdrone.alretra501M.bean;

/**
 * Shared constants of the 501M screen.
 */
public class Common {

    /**
     * The tool or action chosen on the screen's menus; the activity and the presenter switch on it.
     */
    public enum EditorTools {
        NONE, MSWITCH, MODE, DRAW, MARKER, POLY, TRASH, TRASHAll, UnLock, StartWaypoint, uploadWaypoint,
        LIGHTHOUSE, PreviewPic, selectPhotoVideo, videoOrPic, showModeDialog, STOP_ALLMODE, ROCKER,
        alretraHead, delayCamSuspend, restartDelayMode, stopDelayMode, stopDetectionMode, stopFullSceneryMode
    }
}
