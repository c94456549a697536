package com.dordalix.hbsdrone.share.newManager;

/** One picture or video of the phone's album; the application keeps the one being viewed. */
public class SDcardImageBean {
    /** Whether the album rows show their selection boxes (one switch for every row). */
    public static boolean checkboxVisibility = false;

    private String tempImageViewPath = "";

    public String getTempImageViewPath() {
        return tempImageViewPath;
    }

    public void setTempImageViewPath(String tempImageViewPath) {
        this.tempImageViewPath = tempImageViewPath;
    }
}
