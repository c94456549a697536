package com.dordalix.hbsdrone.cut.bean;

import com.dordalix.hbsdrone.share.newManager.SDcardImageBean;

/** A photo of the phone that can be imported into the editor. */
public class PhotoBean extends SDcardImageBean {
}
