package com.amap.api.maps2d;

import android.location.Location;
import android.view.View;

import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap SDK's map (a renderer that can't be had here): it keeps the markers,
 * circles, lines, camera and own position that the app puts on it, and its MapView draws them
 * plainly. performMarkerClick and performMapClick play a user's tap on a marker or the map.
 */
public class AMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final View view;
	private final UiSettings uiSettings = new UiSettings();
	final List<Marker> markers = new ArrayList<Marker>();
	final List<Circle> circles = new ArrayList<Circle>();
	final List<Polyline> polylines = new ArrayList<Polyline>();
	LatLng target = new LatLng(39.9, 116.4);
	float zoom = 10;
	Location myLocation;
	private LocationSource locationSource;
	private OnMapClickListener mapClick;
	private OnMarkerClickListener markerClick;
	private InfoWindowAdapter infoWindowAdapter;

	AMap(View view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Turning the own position on asks the location source for it. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && locationSource != null) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
					view.invalidate();
				}
			});
		} else if (!enabled && locationSource != null) {
			locationSource.deactivate();
		}
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClick = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClick = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		circles.add(circle);
		view.invalidate();
		return circle;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(options);
		polylines.add(line);
		view.invalidate();
		return line;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		view.invalidate();
	}

	public void clear() {
		markers.clear();
		circles.clear();
		polylines.clear();
		view.invalidate();
	}

	/** What is on the map now. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public List<Circle> getCircles() {
		return new ArrayList<Circle>(circles);
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	public LatLng getCameraTarget() {
		return target;
	}

	public Location getMyLocation() {
		return myLocation;
	}

	/** A tap on a marker: the marker listener first, then the info window, as the map does. */
	public void performMarkerClick(Marker marker) {
		boolean handled = markerClick != null && markerClick.onMarkerClick(marker);
		if (!handled && infoWindowAdapter != null) {
			infoWindowAdapter.getInfoWindow(marker);
		}
	}

	public void performMapClick(LatLng latLng) {
		if (mapClick != null) {
			mapClick.onMapClick(latLng);
		}
	}
}
