package com.dordalix.hbsdrone.utils.immersionbar;

/**
 * Internal used, Immersion Activity & Fragment Callback
 */
interface ImmersionCallback extends OnNavigationBarListener, Runnable
{
}
