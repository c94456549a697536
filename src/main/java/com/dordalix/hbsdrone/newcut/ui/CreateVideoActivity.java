/*
 * Activity that fills BaseActivity's hook methods with empty bodies and reports 0 as its content
 * view id.
 */
package com.dordalix.hbsdrone.newcut.ui;

import com.dordalix.hbsdrone.activities.helpers.BaseActivity;

public class CreateVideoActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected void findViews() {

    }
    @Override
    protected void init() {

    }

    @Override
    protected void widgetListener() {

    }
}
