/*
 * Shows border crossings on a Google map, with one marker per crossing and a detail panel for the
 * tapped one. onViewCreated binds the views and asks for the map asynchronously, and onMapReady
 * stores and configures it. loadFronteras gets the list from FronteraRepository, then applyFilter
 * builds filteredFronteras and refreshMarkers clears and redraws the map. A "fronteras_updated"
 * broadcast, registered only between onResume and onPause, starts a non-forced reload. The
 * callbacks share map, which stays null until onMapReady, along with fronteras, filteredFronteras,
 * filter and selected, so the drawing methods check map before using it.
 */
package ar.gob.quaronor.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import ar.gob.quaronor.R;
import ar.gob.quaronor.api.FronteraRepository;
import ar.gob.quaronor.callbacks.FronteraSelectionListener;
import ar.gob.quaronor.callbacks.ListToggleListener;
import ar.gob.quaronor.helpers.AppApplication;
import ar.gob.quaronor.helpers.DialogHelper;
import ar.gob.quaronor.helpers.DistanceUtils;
import ar.gob.quaronor.helpers.FronteraFilter;
import ar.gob.quaronor.helpers.MapsBottomSheet;
import ar.gob.quaronor.helpers.Navigator;
import ar.gob.quaronor.helpers.NetworkUtil;
import ar.gob.quaronor.helpers.StringUtils;
import ar.gob.quaronor.models.common.Empty;
import ar.gob.quaronor.models.common.FilterFronteras;
import ar.gob.quaronor.models.common.Frontera;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class BorderMapFragment extends BaseFragment implements FronteraSelectionListener, OnMapReadyCallback
{
    /**
     * Null until onMapReady runs; refreshMarkers, addUserMarker and applyFilter check it before
     * drawing.
     */
    private GoogleMap map;
    private SupportMapFragment mapFragment;

    /**
     * Set from outside; while it is null, tapping the show-list text does nothing.
     */
    public ListToggleListener listener;

    private RelativeLayout detailLayout;
    private LinearLayout timeLayout;
    private TextView enterText;
    private TextView exitText;
    private TextView delayText;
    private Button navigationButton;
    private Button moreInfoButton;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView titleText;
    private TextView borderingText;
    private TextView distanceText;

    /**
     * The crossing in the detail panel, set by a marker tap and read by updateDetail, openDetail
     * and the navigation button.
     */
    private Frontera selected;
    /**
     * Stays null until onActivityResult receives request code 2; while it is null, refreshMarkers
     * draws the whole fronteras list instead of filteredFronteras.
     */
    private FilterFronteras filter;
    /**
     * The last non-null list from the repository; null until the first successful load.
     */
    private ArrayList<Frontera> fronteras;
    /**
     * Rebuilt from scratch by every applyFilter call, so entries from an earlier filter never
     * carry over.
     */
    private ArrayList<Frontera> filteredFronteras = new ArrayList<>();
    private IntentFilter intentFilter;
    /**
     * The user's position pin. centerOnUser moves it instead of adding a second pin.
     */
    private Marker userMarker = null;
    /**
     * Crossing markers only, not the user's pin; replaced with a new list each time refreshMarkers
     * clears the map.
     */
    private ArrayList<Marker> markers;

    /**
     * One listener for the more-info button, the detail panel, the navigation button, the
     * show-list text and the retry button, told apart by view id.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_more_info:
                case R.id.rl_detail:
                    openDetail();
                    break;
                case R.id.btn_navigation:
                    // Any exception while sending the event or building or showing the sheet falls
                    // back to the no-navigation dialog.
                    try {
                        AppApplication.getInstance().getAnalyticsTracker().sendEvent("Centro mapa", "Click - indicaciones", selected.nombre);
                        MapsBottomSheet sheet = new MapsBottomSheet(getBaseActivity(), new LatLng(selected.latitud,
                                selected.longitud));
                        sheet.show();
                    } catch (Exception e) {
                        getBaseActivity().showNoNavigationDialog();
                    }
                    break;
                case R.id.tv_show_list:
                    if (listener != null) {
                        listener.showFirstPage();
                    }
                    break;
                case R.id.btn_retry:
                    // A retry forces a network refresh only when online; offline it shows a dialog
                    // and loads nothing.
                    if (NetworkUtil.isOnline()) {
                        showProgress();
                        loadFronteras(true);
                    } else {
                        DialogHelper.showNoConnectionDialog(getActivity());
                    }
                    break;
            }
        }
    };

    /**
     * Reloads without forcing a refresh, so the repository may answer from the data it already
     * holds.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFronteras(false);
        }
    };

    private GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            try {
                // Any exception while reading the tapped marker or filling the panel, as for the
                // user's pin, which carries no crossing, closes the panel.
                selected = (Frontera) marker.getTag();
                updateDetail();
                map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            } catch (Exception e) {
                detailLayout.setVisibility(View.GONE);
            }
            // Returning true consumes the tap, so the map skips its default marker behaviour and
            // only the camera animation above moves it.
            return true;
        }
    };

    private GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(final LatLng ll) {
            // A tap on empty map hides the panel but keeps selected.
            detailLayout.setVisibility(View.GONE);
        }
    };

    @Override
    public void bindViews(View v) {
        super.bindViews(v);

        // Built here so that onResume, which runs after onViewCreated, has a filter to register
        // the receiver with.
        intentFilter = new IntentFilter();
        intentFilter.addAction("fronteras_updated");
        markers = new ArrayList<>();

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // onMapReady arrives later, so any drawing before that point finds map null.
        mapFragment.getMapAsync(this);

        detailLayout = (RelativeLayout) v.findViewById(R.id.rl_detail);
        timeLayout = (LinearLayout) v.findViewById(R.id.ll_time);
        enterText = (TextView) v.findViewById(R.id.tv_enter);
        exitText = (TextView) v.findViewById(R.id.tv_exit);
        delayText = (TextView) v.findViewById(R.id.tv_delay);
        navigationButton = (Button) v.findViewById(R.id.btn_navigation);
        moreInfoButton = (Button) v.findViewById(R.id.btn_more_info);
        statusIcon = (ImageView) v.findViewById(R.id.iv_status);
        statusText = (TextView) v.findViewById(R.id.tv_status);
        titleText = (TextView) v.findViewById(R.id.tv_title);
        borderingText = (TextView) v.findViewById(R.id.tv_bordering);
        distanceText = (TextView) v.findViewById(R.id.tv_distance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_border, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Needed for onCreateOptionsMenu to be called and add the location action.
        setHasOptionsMenu(true);

        // setupButtons attaches listeners to these views, so it must run after bindViews.
        bindViews(v);
        setupButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so broadcasts are handled only while the fragment
        // is resumed.
        getActivity().registerReceiver(receiver, intentFilter);
        // Redraws from the current list and filter on every resume; with no list loaded yet, this
        // shows the NO_FILTER empty view.
        applyFilter(filter);
        // Offline, the NO_CONNECTION view replaces whatever applyFilter just showed, and the panel
        // is hidden.
        if(!NetworkUtil.isOnline()){
            detailLayout.setVisibility(View.GONE);
            super.showEmpty(Empty.makeEmptyView(Empty.emptyEnum.NO_CONNECTION));
        }
    }

    @Override public void onPause() {
        // Unregisters before the superclass pause, mirroring the registration in onResume.
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    private void setupButtons() {
        moreInfoButton.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(),
                R.drawable.ic_add_black_24dp), null, null, null);
        navigationButton.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(),
                R.drawable.ic_directions_white_24dp), null, null, null);
        moreInfoButton.setOnClickListener(clickListener);
        navigationButton.setOnClickListener(clickListener);
        detailLayout.setOnClickListener(clickListener);
        showListText.setOnClickListener(clickListener);
        retryButton.setOnClickListener(clickListener);
    }

    @Override public void refresh() {
        boolean isOnline = NetworkUtil.isOnline();
        // Online, the load is forced and shows progress; offline, the load is not forced and
        // loadFronteras shows the no-connection view.
        if (isOnline) showProgress();
        loadFronteras(isOnline);
    }

    private void moveCameraToDefault(GoogleMap map) {
        // Zoom 3 is a wide, continent-scale view centred on the tracker's last position.
        CameraUpdate updateCamera = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(
                AppApplication.getInstance().getGpsTracker().getLatLng()).zoom(3.0F).build());
        map.moveCamera(updateCamera);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Listeners are attached here because they need the map; no markers are drawn until the
        // next applyFilter or refreshMarkers.
        map = googleMap;
        map.setTrafficEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.setOnMarkerClickListener(markerClickListener);
        map.setOnMapClickListener(mapClickListener);
        moveCameraToDefault(map);
    }

    /**
     * Requires selected, with its provincia, pais and estado, to be non-null; the marker listener
     * calls it inside a try that hides the panel if it throws.
     */
    public void updateDetail() {
        statusIcon.setBackgroundResource(selected.getStatusIcon());
        statusText.setText(selected.getStatus());
        statusText.setTextColor(ContextCompat.getColor(getContext(), selected.getStatusColor()));
        titleText.setText(selected.nombre);
        borderingText.setText(getResources().getString(R.string.lb_province_country,
                selected.provincia.nombre, selected.pais.nombre));
        if (AppApplication.getInstance().getGpsTracker().isLocationEnabled() && AppApplication.getInstance().getGpsTracker().getLatLng() != null) {
            // The distance is recomputed from the current location on every selection and stored
            // on the Frontera. A result of 0 hides distanceText.
            selected.distance = DistanceUtils.distanceKmRounded(selected.latitud, selected.longitud);
            // When location is off, unknown, or the rounded distance is 0, the distance line is
            // hidden.
            if (selected.distance != 0) {
                distanceText.setVisibility(View.VISIBLE);
                distanceText.setText(StringUtils.colorFirstLetter(getString(R.string.lb_distance, String.valueOf(selected.distance))));
            } else {
                distanceText.setVisibility(View.GONE);
            }
        } else {
            distanceText.setVisibility(View.GONE);
        }
        // Open crossings show entry and exit times only when both are non-empty; closed crossings
        // show the closing reason instead.
        if (selected.isStatusOpen()) {
            if (StringUtils.isNotEmpty(selected.estado.tiempo_entrada)
                    && StringUtils.isNotEmpty(selected.estado.tiempo_salida)) {
                timeLayout.setVisibility(View.VISIBLE);
                enterText.setText(getContext().getResources().getString(R.string.lb_enter_time,
                        selected.estado.tiempo_entrada));
                exitText.setText(getContext().getResources().getString(R.string.lb_exit_time,
                        selected.estado.tiempo_salida));
            } else {
                timeLayout.setVisibility(View.GONE);
            }
            delayText.setVisibility(View.GONE);
        } else {
            timeLayout.setVisibility(View.GONE);
            delayText.setVisibility(View.VISIBLE);
            // The reason is lowercased before capitalize, and the view is capped at two lines
            // ending in an ellipsis.
            delayText.setText(StringUtils.capitalize(selected.estado.motivo_cierre.toLowerCase()));
            delayText.setMaxLines(2);
            delayText.setEllipsize(TextUtils.TruncateAt.END);
        }
        detailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the existing pin by moving it, then zooms to level 5 on it; does nothing while
     * location is disabled.
     */
    public void centerOnUser() {
        if (AppApplication.getInstance().getGpsTracker().isLocationEnabled()) {
            if (userMarker != null) {
                userMarker.setPosition(AppApplication.getInstance().getGpsTracker().getLatLng());
            } else {
                addUserMarker();
            }
            // Without a map there is no pin to centre on yet.
            if (userMarker != null) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        userMarker.getPosition(), 5.0F));
            }
        }
    }

    /**
     * Has no effect before the pin exists, and a pin re-added by refreshMarkers is visible again
     * whatever was set here.
     */
    public void setUserMarkerVisible(Boolean visible) {
        if (userMarker != null) {
            userMarker.setVisible(visible);
        }
    }

    /**
     * Overwrites userMarker without removing the old pin; callers either clear the map first or
     * call it only while userMarker is null.
     */
    protected void addUserMarker() {
        MarkerOptions options = new MarkerOptions()
                .position(AppApplication.getInstance().getGpsTracker().getLatLng())
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_my_pin));
        if (map != null) {
            userMarker = map.addMarker(options);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_map, menu);
        // Returning false leaves the item unconsumed, so the normal menu handling still runs after
        // centring.
        menu.findItem(R.id.action_location).setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        centerOnUser();
                        return false;
                    }
                });
    }

    /**
     * The Frontera tag is how the marker listener gets the crossing back; the caller must make
     * sure map is non-null.
     */
    public void addMarker(Frontera f, int icon) {
        MarkerOptions options = new MarkerOptions().position(
                new LatLng(f.latitud, f.longitud)).title(f.nombre).icon(BitmapDescriptorFactory.fromResource(icon));
        Marker marker = map.addMarker(options);
        marker.setTag(f);
        markers.add(marker);
    }

    public void refreshMarkers() {
        if (map != null) {
            // clear also removes the user's pin, which is why it is added back straight after.
            map.clear();
            addUserMarker();
            markers = new ArrayList<>();
            if (FronteraRepository.getInstance().hasFronteras()) {
                if (filter != null) {
                    // With a filter set and no match, the empty view is shown and the map is
                    // cleared again, which removes the just-added user pin.
                    if (filteredFronteras.isEmpty() && filteredFronteras.size() == 0) {
                        super.showEmpty(Empty.makeEmptyView(Empty.emptyEnum.NO_FILTER));
                        map.clear();
                    } else {
                        for (Frontera frontera : filteredFronteras) {
                            addMarker(frontera, frontera.getStatusMarker());
                        }
                    }
                } else if (fronteras != null) {
                    for (Frontera frontera : fronteras) {
                        addMarker(frontera, frontera.getStatusMarker());
                    }
                }
            }
        }
    }

    public void loadFronteras(boolean forceRefresh) {
        // The callbacks run when the repository answers; a null list is ignored, and an error
        // hides progress and shows the HTTP error dialog.
        FronteraRepository.getInstance().refreshFronteras(
                forceRefresh,
                new Response.Listener<ArrayList<Frontera>>() {
                    @Override
                    public void onResponse(ArrayList<Frontera> dbFronteras) {
                        if (dbFronteras != null) {
                            fronteras = dbFronteras;
                            emptyLayout.setVisibility(View.GONE);
                            // Each successful load re-runs the current filter, which in turn
                            // redraws the markers.
                            applyFilter(filter);
                            hideProgress();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        DialogHelper.showHttpErrorDialog(getActivity());
                    }
                });

        // Runs as soon as the request is issued, not after the answer; offline, the map view is
        // hidden behind the empty view.
        if (NetworkUtil.isOnline()) {
            mapFragment.getView().setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            super.showEmpty(Empty.makeEmptyView(Empty.emptyEnum.NO_CONNECTION_LIST));
            mapFragment.getView().setVisibility(View.GONE);
        }

    }

    protected void openDetail() {
        Bundle extras = new Bundle();
        // The extras are built even when selected is null, but nothing is opened in that case.
        extras.putSerializable("frontier_params", selected);

        if(selected != null){
            // A port is checked before a land pass; a crossing that is neither opens nothing. A
            // pass named "Cristo Redentor" logs the label "PasoT_LOC_Cristo Redentor".
            if (selected.isPuerto()) {
                AppApplication.getInstance().getAnalyticsTracker().sendEvent("Detalle",
                        String.format("%s_LOC_%s", "PasoF", selected.nombre), "");
                Navigator.openPortDetail(getActivity(), extras);
            } else if (selected.isPaso()) {
                AppApplication.getInstance().getAnalyticsTracker().sendEvent("Detalle",
                        String.format("%s_LOC_%s", "PasoT", selected.nombre), "");
                Navigator.openBorderDetail(getActivity(), extras);
            }
        }
    }

    public void applyFilter(FilterFronteras filter) {
        // Keeps the crossings of fronteras that FronteraFilter accepts; for example, 10 loaded and
        // 3 matching gives 3 entries here.
        filteredFronteras = new ArrayList<>();
        if (fronteras != null && fronteras.size() > 0) {
            for (Frontera frontera : fronteras) {
                if (FronteraFilter.matchesFilter(filter, frontera)) {
                    filteredFronteras.add(frontera);
                }
            }
        }
        // An empty result shows NO_FILTER and wipes the map, including the user's pin; a non-empty
        // one hides the empty view and redraws.
        if (filteredFronteras == null || filteredFronteras.size() == 0) {
            super.showEmpty(Empty.makeEmptyView(Empty.emptyEnum.NO_FILTER));
            if (map != null) {
                map.clear();
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
            refreshMarkers();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 carries a filter: its "filter_intent" extra replaces filter, and the
        // markers are redrawn.
        if (requestCode == 2) {
            filter = (FilterFronteras) data.getExtras().get("filter_intent");
            applyFilter(filter);
        }
    }

    // The layout is inflated in onCreateView.
    @Override
    protected int getLayoutId() {
        return 0;
    }
}
