/*
 * Creates the LocationSystem used everywhere, a SystemProvider bound to the application context.
 */
package com.amap.openapi;

import android.content.Context;

public class ProviderFactory {
    public static LocationSystem createProvider(Context context) {
        return new SystemProvider(context.getApplicationContext());
    }
}
