/*
 * Converts location data between models and flat forms: a one-row MatrixCursor for a location
 * result, comma-separated strings for a location, and compact cell and Wi-Fi strings for a
 * fingerprint. toCursor and readResult are paired through the shared COLUMNS names.
 * toRequestFields writes location and Wi-Fi strings in the layouts that parseLocation and parseFps
 * read back. The parse and read methods swallow malformed input, returning null, a partly filled
 * object or an invalid result instead of throwing.
 */
package com.amap.openapi;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import com.amap.location.common.model.AmapLoc;
import com.amap.location.common.model.CellState;
import com.amap.location.common.model.FPS;
import com.amap.location.common.model.WiFi;

import java.util.ArrayList;
import java.util.List;

public class LocationUtils2 {
    /**
     * The names are only ever used through this array, so writer and reader match on the exact
     * text, including the comma in the second entry.
     */
    private static final String[] COLUMNS = {"ENABLE", "LAT,", "LNG", "RADIUS", "TYPE"};

    public static Cursor toCursor(boolean enable, AmapLoc loc) {
        MatrixCursor collection = new MatrixCursor(COLUMNS);
        Object[] values = new Object[COLUMNS.length];
        // ENABLE holds 1 or 0, and the other cells stay null unless enabled with a location.
        values[collection.getColumnIndex(COLUMNS[0])] = enable ? 1 : 0;
        if (enable && loc != null) {
            values[collection.getColumnIndex(COLUMNS[1])] = loc.getLat();
            values[collection.getColumnIndex(COLUMNS[2])] = loc.getLon();
            // Accuracy is truncated to an int, so 35.8 becomes 35.
            values[collection.getColumnIndex(COLUMNS[3])] = (int) loc.getAccuracy();
            values[collection.getColumnIndex(COLUMNS[4])] = loc.getType();
        }
        collection.addRow(values);
        return collection;
    }

    public static AmapLoc parseLocation(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        AmapLoc location;
        double lat;
        double lng;
        float acc;
        String type;
        try {
            // Expects lat,lng,accuracy,type, for example "39.9,116.4,30.0,gps". Extra fields are
            // ignored, while fewer than four, or a non-number, return null.
            String[] loc = data.split(",");
            lat = Double.parseDouble(loc[0]);
            lng = Double.parseDouble(loc[1]);
            acc = Float.parseFloat(loc[2]);
            type = loc[3];

            location = new AmapLoc();
        } catch (Exception e) {
            return null;
        }

        // A failing setter is swallowed and the partly filled location is still returned.
        try {
            location.setRetype(type);
            location.setLat(lat);
            location.setLon(lng);
            location.setAccuracy(acc);
        } catch (Exception e) {
            // ignore
        }
        return location;
    }

    public static FPS parseFps(String cell, String wifi) {
        FPS fps = new FPS();

        if (!TextUtils.isEmpty(cell)) {
            CellState state = null;
            // The part count picks the layout: 3 parts build a type 2 cell, 4 parts a type 1 cell,
            // and any other count sets mainCell to null.
            String[] cellString = cell.split(":");

            try {
                if (cellString.length == 3) {
                    // sid:nid:bid
                    state = new CellState(2, true);
                    state.sid = Integer.parseInt(cellString[0]);
                    state.nid = Integer.parseInt(cellString[1]);
                    state.bid = Integer.parseInt(cellString[2]);

                } else if (cellString.length == 4) {
                    // mcc:mnc:lac:cid
                    state = new CellState(1, true);
                    state.mcc = Integer.parseInt(cellString[0]);
                    state.mnc = Integer.parseInt(cellString[1]);
                    state.lac = Integer.parseInt(cellString[2]);
                    state.cid = Integer.parseInt(cellString[3]);
                }

                // A non-numeric part throws before this line, leaving mainCell untouched.
                fps.cellStatus.mainCell = state;
            } catch (Exception e) {
                // ignore
            }
        }

        if (!TextUtils.isEmpty(wifi)) {
            List<WiFi> wifiList = new ArrayList<>();

            try {
                int start = 0;
                int end = wifi.length();
                // Reads mac,rssi pairs separated by ';'. For "123,-50;456,-70" the first pass
                // takes mac 123, finds ';' at 7, reads rssi -50 and moves start to 8. The second
                // pass takes mac 456, finds no ';' so rssi runs to the end, and start passes the
                // end, which stops the loop.
                do {
                    int index = wifi.indexOf(',', start);
                    if (index == -1) {
                        break;
                    }
                    long mac = Long.parseLong(wifi.substring(start, index));

                    ++index;
                    // A trailing comma with no rssi ends the scan without adding that entry.
                    if (index < end) {
                        start = wifi.indexOf(';', index);
                        if (start == -1) {
                            start = end;
                        }
                        int rssi = Integer.parseInt(wifi.substring(index, start));
                        wifiList.add(new WiFi(mac, null, rssi, 0, 0L));
                        ++start;
                    } else {
                        start = index;
                    }
                } while (start < end);
                // A parse error jumps past this line, so one bad entry discards every Wi-Fi entry,
                // not just itself.
                fps.wifiStatus.setWifiList(wifiList);

            } catch (Exception e) {
            }
        }

        return fps;
    }

    public static LocationResult readResult(Cursor cursor) {
        LocationResult locationResult = new LocationResult();
        // Reads only the first row, and do/while(false) lets each failed check break straight to a
        // result whose valid is false and location null.
        do {
            if (cursor == null) {
                break;
            }
            if (!cursor.moveToFirst()) {
                break;
            }

            int keyIndex = cursor.getColumnIndex(COLUMNS[0]);
            if (keyIndex != -1) {
                locationResult.valid = cursor.getInt(keyIndex) == 1;
            }
            if (!locationResult.valid) {
                break;
            }

            int latIndex = cursor.getColumnIndex(COLUMNS[1]);
            // Missing columns fall back to 0 or an empty string.
            double lat = latIndex != -1 ? cursor.getDouble(latIndex) : 0;

            int lngIndex = cursor.getColumnIndex(COLUMNS[2]);
            double lng = lngIndex != -1 ? cursor.getDouble(lngIndex) : 0;

            int accIndex = cursor.getColumnIndex(COLUMNS[3]);
            int acc = accIndex != -1 ? cursor.getInt(accIndex) : 0;

            int typeIndex = cursor.getColumnIndex(COLUMNS[4]);
            String type = typeIndex != -1 ? cursor.getString(typeIndex) : "";

            AmapLoc loc = new AmapLoc();
            // Stamped with the read time and coordinate type 0.
            loc.setTime(System.currentTimeMillis());
            loc.setCoord(0);
            loc.setType(type);
            loc.setLat(lat);
            loc.setLon(lng);
            loc.setAccuracy(acc);
            // valid can be true while location stays null, when the coordinates fail
            // isLocationCorrect.
            if (loc.isLocationCorrect()) {
                locationResult.location = loc;
            }
        } while (false);
        return locationResult;
    }

    public static String[] toRequestFields(String apiKey, FPS fps, AmapLoc location, int state) {
        // Slots hold the apiKey, cell, Wi-Fi, location and state; slot 1 stays null without fps,
        // and slots 2 and 3 without Wi-Fi entries or a correct location.
        String[] fields = new String[5];
        fields[0] = apiKey;
        if (fps != null) {
            fields[1] = CellStatusFormatter.format(fps.cellStatus);

            if (fps.wifiStatus != null && fps.wifiStatus.numWiFis() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                int count = fps.wifiStatus.numWiFis();
                for (int i = 0; i < count; ++i) {
                    WiFi wifi = fps.wifiStatus.getWiFi(i);
                    stringBuilder.append(wifi.mac);
                    stringBuilder.append(",");
                    stringBuilder.append(wifi.rssi);
                    stringBuilder.append(";");
                }
                // Drops the trailing ';', so two entries give "123,-50;456,-70".
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                fields[2] = stringBuilder.toString();
            }
        }

        if (location != null && location.isLocationCorrect()) {
            StringBuilder locBuilder = new StringBuilder();
            locBuilder.append(location.getLat());
            locBuilder.append(",");
            locBuilder.append(location.getLon());
            locBuilder.append(",");
            locBuilder.append(location.getAccuracy());
            locBuilder.append(",");
            locBuilder.append(location.getRetype());
            fields[3] = locBuilder.toString();
        }
        fields[4] = String.valueOf(state);
        return fields;
    }

    /**
     * valid mirrors the ENABLE flag, and location is set only for a correct fix.
     */
    public static class LocationResult {
        public boolean valid;
        public AmapLoc location;
    }
}
