package com.dordalix.hbsdrone.alretra501M.view.setting.relayControl;

import com.dordalix.hbsdrone.fragments.HT009Fragment;

/**
 * The relay page's Bluetooth list: nearby BLE remotes to pick and connect, the app's HT009 list.
 */
public class H501MBlueToolFragment extends HT009Fragment {
}
