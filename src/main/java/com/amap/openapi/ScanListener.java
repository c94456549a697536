/*
 * Callbacks for a scan's start, progress results with WifiEntry lists, errors and stop.
 */
package com.amap.openapi;

import java.util.List;

public interface ScanListener {

    void onScanStart();

    void onScanResult(int result, int type, float progress, List<WifiEntry> results);

    void onScanError(int error);

    void onScanStop();
}
