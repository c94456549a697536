package com.dordalix.hbsdrone.cut.bean;

/** A video of the phone that can be added to the editor's source videos. */
public class AddSourceVideoBean extends SourceVideoBean {
}
