/*
 * Shows the location of the address passed in the "Address" extra on an AMap map. onCreate creates
 * the MapView with the saved state, takes its AMap and starts an asynchronous geocode of the
 * address. onGeocodeSearched then places a marker titled with the address at the first match and
 * moves the camera there. The lifecycle overrides pass each activity event on to the MapView,
 * which it needs to keep its state.
 */
package com.bridanex.ztfbos.entrust;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;

public class MapAty extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener{
  private MapView mMapView;
  AMap aMap;
  GeocodeSearch  geocoderSearch ;
  /**
   * Address taken from the intent; it is sent to the geocoder and reused as the marker title.
   */
  String address;
    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_map);
        setTitle("地图");
        mMapView = (MapView)findViewById(R.id.mapview);
        address = getIntent().getStringExtra("Address");
        // MapView.onCreate must run before getMap. It is given the saved state so that a recreated
        // activity restores the map.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        GeocodeQuery query = new GeocodeQuery(address,"");

        // 结果通过异步回调 onGeocodeSearched 返回
        geocoderSearch.getFromLocationNameAsyn(query);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * This persistent-state variant also forwards only the plain bundle to the MapView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // The result code i is not checked; a missing or empty result list leaves the map without
        // a marker.
        if (geocodeResult == null || geocodeResult.getGeocodeAddressList() == null
                || geocodeResult.getGeocodeAddressList().isEmpty()) {
            return;
        }
        // Only the first geocode match is used.
        GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
        LatLonPoint position = geocodeAddress.getLatLonPoint();
        double longitude = position.getLongitude();
        double latitude = position.getLatitude();
        // LatLng takes latitude first, the reverse of the order in which the values are read
        // above.
        LatLng latLng = new LatLng(latitude, longitude);
        aMap.addMarker(
                new MarkerOptions()
                        .position(latLng)
                        .title(address)
                        .snippet("DefaultMarker")
        );
        // Jumps to the marker without animation, at zoom level 11.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11f));
    }

    /**
     * Left empty: only forward geocoding is requested here, but the listener interface requires
     * this method.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }
}
