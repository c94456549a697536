/*
 * Finds the aircraft's last known point and the time it was lost, then draws it on a Google map
 * next to the phone. onCreate fills aircraft and lostAt before asking for the map, so onMapReady
 * can draw the markers, the connecting line and the loss-time title from them. MapView receives
 * the activity's create, resume, pause and destroy calls. othermap hands the aircraft's
 * coordinates to a navigation app.
 */
package com.elbeTro.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.aliyun.vod.common.utils.ToastUtil;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.elnotix.bean.PathRecord;
import com.elnotix.bean.RecordFoot;
import com.elnotix.db.DBRecord;
import com.elnotix.file.FileRecord;
import com.elnotix.util.CountryEnum;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * "Find my aircraft" outside the AMap area (GDBasicMapActivity's Google Maps twin): the aircraft's
 * last position from the newest record (JSON footer first, then the database), the phone's last
 * known position, a line between them, the time since the aircraft was lost, and a hand-off to a
 * walking navigation app.
 */
public class GGBasicMapActivity extends Activity implements OnMapReadyCallback {

    /**
     * Parses both FileRecord.flyLogdate and a database record's date, so both must be in this
     * year/month/day hour:minute:second form.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private MapView mapView;
    private LatLng aircraft;
    /** When the aircraft was lost: the end of its newest flight, in ms; 0 when unknown. */
    private long lostAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ggbasicmap_activity);
        mapView = findViewById(R.id.googleMap);
        // MapView needs onCreate forwarded before any other use. The resume, pause and destroy
        // overrides below forward the rest of the lifecycle.
        mapView.onCreate(savedInstanceState);
        // Runs synchronously before getMapAsync, so aircraft and lostAt are filled by the time
        // onMapReady reads them.
        findLastAircraftPosition();
        mapView.getMapAsync(this);
    }

    /**
     * Tries the newest JSON record in the signed-in user's folder first and returns as soon as it
     * yields a point. Only when there is no such record does it query the database. With no stored
     * user it does nothing, and the map shows only the phone.
     */
    private void findLastAircraftPosition() {
        UserInfoResponse user = PreferenceUtils.getPrefUserInfo(this);
        if (user == null) {
            return;
        }
        try {
            // The folder is the record path joined with the user's e-mail, so each account reads
            // its own records.
            RecordFoot foot = FileRecord.getNewJsonRecord(FileRecord.txtrecordFilePath + File.separator + user.getEmail());
            if (foot != null) {
                // Takes the first point of the plane track: the text is split on "|", then the
                // first piece on ",". For example, "a,b|c,d" gives latitude a and longitude b.
                String[] lal = foot.getPlaneLAL().split("\\|")[0].split(",");
                aircraft = new LatLng(Double.parseDouble(lal[0]), Double.parseDouble(lal[1]));
                // The loss time is the parsed log date plus 120 000 ms.
                lostAt = formatter.parse(FileRecord.flyLogdate).getTime() + 120 * 1000;
                return;
            }
            // The database is the fallback source. It is opened here and closed in the finally
            // block even when parsing throws.
            DBRecord db = new DBRecord(this);
            db.open();
            try {
                List<PathRecord> records = db.queryRecordAll(CountryEnum.USA.name());
                // Only the first record returned is used, and only when it has a track.
                if (records != null && !records.isEmpty() && records.get(0).getMLatLng() != null) {
                    PathRecord record = records.get(0);
                    // The track is a list of points separated by semicolons, and the last one is
                    // kept. For example, "a,b;c,d" gives (c, d).
                    String[] track = record.getMLatLng().split(";");
                    String[] last = track[track.length - 1].split(",");
                    aircraft = new LatLng(Double.parseDouble(last[0]), Double.parseDouble(last[1]));
                    // Start date plus duration, with the duration read as seconds and turned into
                    // milliseconds. For example, "90.5" adds 90 500 ms.
                    lostAt = formatter.parse(record.getDate()).getTime()
                            + (long) (Double.parseDouble(record.getDuration()) * 1000);
                }
            } finally {
                db.close();
            }
        } catch (Exception e) {
            // Any exception from the file, the database or the parsing is printed and ends the
            // lookup.
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    private Location phoneLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Prefers the last GPS fix and falls back to the network provider. The result is null
            // when neither has a fix or when the permission is refused, which the catch turns into
            // null instead of a crash.
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        Location phone = phoneLocation();
        LatLng me = phone != null ? new LatLng(phone.getLatitude(), phone.getLongitude()) : null;
        // Without a phone position, only the aircraft marker is drawn, with no line. Without an
        // aircraft, the camera goes to the phone, or stays where it is when both are missing.
        if (me != null) {
            map.addMarker(new MarkerOptions().position(me).title(getString(R.string.find_aircraft_my_location))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_start_point)));
        }
        if (aircraft == null) {
            if (me != null) map.moveCamera(CameraUpdateFactory.newLatLngZoom(me, 16f));
            return;
        }
        // The title is computed once when the map opens, so the time shown does not advance while
        // the screen stays open. showInfoWindow displays it without a tap.
        map.addMarker(new MarkerOptions().position(aircraft).title(lossTime(System.currentTimeMillis()))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.search_aircraft_aircraft_point))).showInfoWindow();
        if (me != null) {
            map.addPolyline(new PolylineOptions().add(me, aircraft).color(Color.parseColor("#3366CC")).width(12));
        }
        // Centres on the aircraft at zoom 16 whether or not the phone's position is known.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(aircraft, 16f));
    }

    /** "Lost for d h min" from the flight's end to now, like GDBasicMapActivity's info window. */
    String lossTime(long now) {
        long seconds = (now - lostAt) / 1000;
        // Splits the elapsed seconds into whole days, hours and minutes and drops the leftover
        // seconds. For example, 93 784 s gives 1 day, 2 h and 3 min: 7 384 s remain after the day
        // and 184 s after the hours.
        long days = seconds / 86400, hours = seconds % 86400 / 3600, minutes = seconds % 3600 / 60;
        return getString(R.string.loss_time) + " " + days + getString(R.string.show_day) + hours
                + getString(R.string.show_house) + minutes + getString(R.string.show_minute);
    }

    public void othermap(View v) {
        // Without an aircraft position there is nothing to navigate to, so only a toast is shown.
        if (aircraft == null) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.no_flight_record));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("google.navigation:q=" + aircraft.latitude + "," + aircraft.longitude + "&mode=w"));
        // resolveActivity returns null when no installed app handles the URI. Calling
        // startActivity then would throw ActivityNotFoundException, so a toast is shown instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.no_install_google_map));
        }
    }

    public void cancel(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
