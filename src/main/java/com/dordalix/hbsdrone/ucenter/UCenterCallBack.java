/*
 * HttpThread calls it on the thread that ran doPost.
 */
package com.dordalix.hbsdrone.ucenter;

/** Receives the user centre's answer (its JSON text) to HttpThread.doPost. */
public interface UCenterCallBack {
    void getResult(String result);
}
