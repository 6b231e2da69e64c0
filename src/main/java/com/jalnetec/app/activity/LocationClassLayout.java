/*
 * Shows one stored location on an embedded, non-scrolling map. Each constructor inflates the
 * layout and starts loading the map asynchronously. Once the map is ready, a tap opens the stored
 * coordinates in an external maps app, and updateMarker centres the camera on them.
 */
package com.jalnetec.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenrotro.jalnetec.R;

import java.util.Locale;

public class LocationClassLayout extends RelativeLayout  {


	Context context = null;
	Resources resources = null;
	GoogleMap googleMapGlobal = null;
	MapView map = null;
	/**
	 * Coordinates shown on the map. Both start at 0 and are read when updateMarker runs and again
	 * at tap time.
	 */
	double lat = 0;
	double lng = 0;

	public LocationClassLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public LocationClassLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public LocationClassLayout(Context c) {
		super(c);
		this.context = c;
		init();
	}

	private void init(){
		View view = inflate(getContext(), R.layout.location_class_layout, this);
		setupUIElements(view);
	}

	public void setupUIElements(View view) {
		resources = getContext().getResources();
		map = (MapView) view.findViewById(R.id.map);

		// A MapView needs its onCreate call before it can load; null means no saved state is
		// restored.
		map.onCreate(null);
		map.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {

				googleMapGlobal = googleMap;
				googleMapGlobal.getUiSettings().setScrollGesturesEnabled(false);
				googleMapGlobal.setOnMapClickListener(new GoogleMap.OnMapClickListener(){

							// Open the shown location in an external maps app
							@Override
							public void onMapClick(LatLng arg0) {
								// Locale.ENGLISH keeps the decimal separator a dot, and %f gives
								// six decimals, so 12.5 and -3.25 become
								// "geo:12.500000,-3.250000".
								String uri = String.format(Locale.ENGLISH, "geo:%f,%f", lat, lng);
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
								context.startActivity(intent);
							}
				});

				updateMarker();

			}
		});



	}

	/**
	 * Needs googleMapGlobal, which is set only inside onMapReady. Each call adds another marker
	 * without removing earlier ones, and uses zoom level 13 every time.
	 */
	public void updateMarker(){
		LatLng loc = new LatLng(lat, lng);
		googleMapGlobal.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 13));

		googleMapGlobal.addMarker(new MarkerOptions().position(loc));
		googleMapGlobal.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	}


	/**
	 * Only stores the value; the map does not change until updateMarker next runs.
	 */
	public void setLat(double lat) {
		this.lat = lat;

	}

	public void setLng(double lng) {
		this.lng = lng;

	}
}
