/*
 * Records the device's path while recording is on, draws it live, and saves it through the shared
 * view model. startTracking resets the points, distance and start time and subscribes
 * locationListener to GPS. Each update appends a point, adds its distance from the previous point
 * and redraws the polyline. stopTracking unsubscribes and builds one TrackerHistory from that
 * state.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.ActivityTracker_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.model.TrackerHistory;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The tracker's map page: Start records GPS fixes and draws the path, Stop stores the track. A
 * TrackerHistory posted on EventBus (a tapped history card) is shown on the map.
 */
public class TrackerMapFragment extends Fragment {
    private GoogleMap googleMap;
    private LocationManager locationManager;
    /**
     * Points are kept in arrival order. The first becomes the saved start and the last the saved
     * end.
     */
    private final List<LatLng> points = new ArrayList<>();
    private float distance;
    private Date startDate;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // The first point has no predecessor and adds nothing. E.g. later points 30 m and then
            // 45 m apart leave distance at 75 metres.
            if (!points.isEmpty()) {
                LatLng last = points.get(points.size() - 1);
                float[] results = new float[1];
                Location.distanceBetween(last.latitude, last.longitude, latLng.latitude, latLng.longitude, results);
                distance += results[0];
            }
            points.add(latLng);
            // Clearing first keeps a single polyline instead of stacking a new one per update. It
            // also removes any Start and End markers left from a viewed history.
            googleMap.clear();
            googleMap.addPolyline(new PolylineOptions().addAll(points));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        }

        // Below API 30 these three are abstract in LocationListener.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tracker_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        locationManager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // googleMap is set only here, once the map is ready, and every drawing step in
                // this class uses this reference.
                googleMap = map;
            }
        });
        view.findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTracking();
            }
        });
        view.findViewById(R.id.btnStop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTracking();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus delivers TrackerHistory posts to onTrackerHistory only while this fragment is
        // registered, so a history posted while the page is stopped is not drawn.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Leaving the screen while recording stops the updates and resets the shared flag. The
        // unfinished track is not saved.
        if (ActivityTracker_khapal.Companion.isTracking()) {
            locationManager.removeUpdates(locationListener);
            ActivityTracker_khapal.Companion.setTracking(false);
        }
        super.onDestroy();
    }

    private void startTracking() {
        // A second Start while recording is ignored, which keeps the current points and distance.
        if (ActivityTracker_khapal.Companion.isTracking()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When the fine location permission is missing, the tap only asks for it under request
            // code 101 and returns without starting.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            return;
        }
        points.clear();
        distance = 0;
        startDate = new Date();
        googleMap.clear();
        // Updates come from GPS with a 1000 ms minimum interval and a 5 m minimum move, so
        // standing still adds no points.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 5, locationListener);
        ActivityTracker_khapal.Companion.setTracking(true);
    }

    private void stopTracking() {
        if (!ActivityTracker_khapal.Companion.isTracking()) {
            return;
        }
        locationManager.removeUpdates(locationListener);
        // The flag is cleared before the empty check, so recording ends even when no location
        // arrived.
        ActivityTracker_khapal.Companion.setTracking(false);
        // A walk with no fix has no start or end to store.
        if (points.isEmpty()) {
            return;
        }
        // Both strings come from the start time in Locale.US. The time also names the track, e.g.
        // a start at 14:30 gives "Track 14:30".
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(startDate);
        String time = new SimpleDateFormat("HH:mm", Locale.US).format(startDate);
        LatLng start = points.get(0);
        LatLng end = points.get(points.size() - 1);
        // Distance is stored as kilometres with two decimals, e.g. 1234.5 m gives "1.23". The
        // points are copied, so clearing them on the next start leaves the saved list intact. The
        // trailing 0 is the id, which the DAO insert turns into NULL through nullif.
        TrackerHistory history = new TrackerHistory("km", String.format(Locale.US, "%.2f", distance / 1000),
                "Track " + time, date, new ArrayList<>(points), String.valueOf(start.latitude),
                String.valueOf(start.longitude), String.valueOf(end.latitude), String.valueOf(end.longitude), time, 0);
        ViewModelProviders.of(requireActivity()).get(CallerIdViewModel.class).insertTracked(history);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackerHistory(TrackerHistory history) {
        // Coordinates are stored as strings and parsed back here. Double.parseDouble throws on
        // text that is not a number.
        LatLng start = new LatLng(Double.parseDouble(history.getStartLat()), Double.parseDouble(history.getStartLong()));
        LatLng end = new LatLng(Double.parseDouble(history.getEndLat()), Double.parseDouble(history.getEndLong()));
        googleMap.clear();
        googleMap.addPolyline(new PolylineOptions().addAll(history.getLocationList()));
        googleMap.addMarker(new MarkerOptions().position(start).title("Start"));
        googleMap.addMarker(new MarkerOptions().position(end).title("End"));
        // moveCamera jumps without animation to the start at zoom 15, which is wider than the 17
        // used while recording.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 15));
    }
}
