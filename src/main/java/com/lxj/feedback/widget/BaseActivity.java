package com.lxj.feedback.widget;

import com.lxj.feedback.base.ActivityBase;

/** The feedback screens' base: the toast and progress dialog of ActivityBase. */
public class BaseActivity extends ActivityBase {
}
