/*
 * Provides a base for border-crossing detail screens: a collapsing toolbar over a map, status and
 * wait-time fields, and optional road information. The crossing arrives as a serializable intent
 * extra. loadFrontier reads it and either starts loading or shows the no-connection empty state.
 * startLoading hides the content, shows a cancellable spinner and calls the subclass's
 * loadContent. The subclass then fills the views through populateFields, which also reveals them.
 * The map arrives asynchronously through onMapReady and gets a marker for the same crossing.
 * Favourites toggle through a menu item with snackbar undo, and every change broadcasts a widget
 * update.
 */
package ar.gob.quaronor.ui.activities;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import ar.gob.quaronor.R;
import ar.gob.quaronor.api.FavouriteManager;
import ar.gob.quaronor.api.RequiredInfoStore;
import ar.gob.quaronor.api.RouteRepository;
import ar.gob.quaronor.helpers.AppApplication;
import ar.gob.quaronor.helpers.DateUtils;
import ar.gob.quaronor.helpers.DistanceUtils;
import ar.gob.quaronor.helpers.MapsBottomSheet;
import ar.gob.quaronor.helpers.Navigator;
import ar.gob.quaronor.helpers.NetworkUtil;
import ar.gob.quaronor.helpers.PermissionHelper;
import ar.gob.quaronor.helpers.StringUtils;
import ar.gob.quaronor.helpers.ToolbarTinter;
import ar.gob.quaronor.models.common.Empty;
import ar.gob.quaronor.models.common.Frontera;
import ar.gob.quaronor.models.common.Route;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public abstract class BaseDetailActivity extends BaseActivity implements OnMapReadyCallback {


    /**
     * Copied from frontier.nombre in loadFrontier. It stays null when the intent carries no
     * crossing, and updateTitle then leaves the title alone.
     */
    protected String borderName;

    protected Toolbar toolbar;
    protected AppBarLayout appBarLayout;
    protected CollapsingToolbarLayout collapsingToolbar;
    protected SupportMapFragment mapFragment;
    protected GoogleMap googleMap;

    protected LinearLayout detailLayout;
    protected LinearLayout contentLayout;
    protected FloatingActionButton navigateButton;
    protected ImageView statusIcon;
    protected TextView statusView;
    protected TextView titleView;
    protected TextView borderingView;
    protected LinearLayout timeLayout;
    protected TextView enterView;
    protected TextView exitView;
    protected TextView estimatedView;
    protected TextView delayView;
    protected TextView observationView;
    protected TextView dateView;
    protected TextView scheduleView;
    protected TextView distanceView;
    protected TextView phoneView;
    protected Button documentRequiredButton;

    protected LinearLayout routeContainer;
    protected TextView routeNameView;
    protected TextView routeAccessView;
    protected TextView routePavementView;
    protected TextView routeStatusView;
    protected TextView routeObservationView;
    protected TextView routeUpdateView;

    /**
     * Filled only from the "frontier_params" extra. Click handlers, the marker, populateFields and
     * favourites all dereference it without null checks.
     */
    protected Frontera frontier;
    protected boolean isFavourite;
    protected MenuItem favouriteMenuItem;
    protected MenuItem hiddenMenuItem;

    private final static String TAG = BaseDetailActivity.class.getSimpleName();

    /**
     * Shared by the navigate button, the required-documents button and the empty-state retry
     * button. It is attached in setClickListeners on every startLoading.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.iv_navigation:
                    onNavigate();
                    break;
                case R.id.btn_retry:
                    // Retry reloads only when NetworkUtil reports a connection; otherwise a dialog
                    // explains that the device is offline.
                    if(NetworkUtil.isOnline()) {
                        startLoading();
                    } else {
                        showNoConnectionDialog();
                    }
                    break;
                case R.id.btn_document_required:
                    // The document screen opens only for countries that RequiredInfoStore
                    // recognises by name. For any other country the tap does nothing, and the
                    // country name becomes that screen's "arg_title".
                    if(RequiredInfoStore.getInstance().isKnownCountry(frontier.pais.nombre)){
                        Bundle arguments = new Bundle();
                        arguments.putString("arg_title", frontier.pais.nombre);
                        Navigator.openContentDetail(BaseDetailActivity.this, arguments);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_border_detail);

        // bindViews already triggers loadFrontier and therefore loadContent. So loadContent runs
        // before setupToolbar creates permissionHelper and registers for the map.
        bindViews();
        setupToolbar();
    }

    public void bindViews() {
        toolbar = (Toolbar)findViewById(R.id.toolbar_state_detail);
        appBarLayout = (AppBarLayout)findViewById(R.id.appbarLayout);
        collapsingToolbar = (CollapsingToolbarLayout)findViewById(R.id.ctlLayout);
        // The map is a fragment declared in the layout, so it is looked up through the fragment
        // manager instead of findViewById.
        mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);

        detailLayout = (LinearLayout)findViewById(R.id.ll_detail);
        contentLayout = (LinearLayout)findViewById(R.id.ll_content_detail);
        navigateButton = (FloatingActionButton)findViewById(R.id.iv_navigation);
        statusIcon = (ImageView)findViewById(R.id.iv_status);
        statusView = (TextView)findViewById(R.id.tv_status);
        titleView = (TextView)findViewById(R.id.tv_title);
        borderingView = (TextView)findViewById(R.id.tv_bordering);
        distanceView = (TextView)findViewById(R.id.tv_distance);
        timeLayout = (LinearLayout)findViewById(R.id.ll_time);
        enterView = (TextView)findViewById(R.id.tv_enter);
        exitView = (TextView)findViewById(R.id.tv_exit);
        estimatedView = (TextView)findViewById(R.id.tv_estimated);
        delayView = (TextView)findViewById(R.id.tv_delay);
        observationView = (TextView)findViewById(R.id.tv_observation);
        dateView = (TextView) findViewById(R.id.tv_date);
        scheduleView = (TextView)findViewById(R.id.tv_schedule_detail);
        phoneView=(TextView)findViewById(R.id.tv_phone_detail);
        documentRequiredButton = (Button)findViewById(R.id.btn_document_required);

        routeContainer = (LinearLayout)findViewById(R.id.ll_route_container_detail);
        routeNameView = (TextView)findViewById(R.id.tv_route_name);
        routeAccessView = (TextView)findViewById(R.id.tv_route_access);
        routePavementView = (TextView)findViewById(R.id.tv_route_pavement);
        routeStatusView = (TextView)findViewById(R.id.tv_route_status);
        routeObservationView = (TextView)findViewById(R.id.tv_route_observation);
        routeUpdateView = (TextView)findViewById(R.id.tv_route_update);

        // Empty-state views are bound before loadFrontier, because a missing crossing immediately
        // calls showNoConnection, which uses them.
        super.bindEmptyViews();

        loadFrontier();
    }

    public abstract void loadContent();

    public void loadFrontier() {
        // A missing or non-Frontera extra leaves frontier null and leads to the no-connection
        // panel instead of a load.
        frontier = (Frontera)getIntent().getSerializableExtra("frontier_params");
        if (frontier != null) {
            borderName = frontier.nombre;

            collapsingToolbar.setTitle(borderName);
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // The toolbar counts as collapsed once its visible height drops below twice
                    // its minimum height. Example: height 600, minimum 150, offset -350 gives 250
                    // < 300, so the icons turn white. At offset -200, 400 is not below 300, so
                    // they take the primary colour.
                    if (collapsingToolbar.getHeight() + verticalOffset < 2 * ViewCompat.getMinimumHeight(collapsingToolbar)) {
                        if(toolbar.getNavigationIcon() != null) {
                            toolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
                            ToolbarTinter.tintToolbar(toolbar, ContextCompat.getColor(getApplicationContext(), R.color.colorWhite), activity);
                        }
                    } else {
                        if(toolbar.getNavigationIcon() != null) {
                            toolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                            ToolbarTinter.tintToolbar(toolbar, ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), activity);
                        }
                    }
                }
            });

            startLoading();
        } else {
            showNoConnection();
        }
    }

    public void startLoading() {
        // Cancelling this spinner cancels all REST requests and swaps the hidden content for the
        // no-connection panel, so the screen is not left blank.
        showLoading(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppApplication.getInstance().getRestClient().cancelAll();
                showNoConnection();
            }
        });

        // A transparent expanded title keeps the name invisible while the bar is open and shows it
        // only when collapsed.
        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(this, android.R.color.transparent));
        // The map stays hidden while loading; onMapReady makes it visible again once the map is
        // available.
        mapFragment.getView().setVisibility(View.GONE);
        navigateButton.setVisibility(View.GONE);
        detailLayout.setVisibility(View.GONE);
        super.hideEmptyView();

        updateTitle();
        setClickListeners();
        // loadContent is the subclass hook that fetches data. It runs after the listeners are set,
        // so retry works on the empty panel.
        loadContent();
    }

    public void updateTitle(){
        if(borderName != null){
            collapsingToolbar.setTitle(borderName);
        }
    }

    protected void setClickListeners() {
        navigateButton.setOnClickListener(clickListener);
        documentRequiredButton.setOnClickListener(clickListener);
        retryButton.setOnClickListener(clickListener);
    }

    public void setupToolbar() {

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // permissionHelper is created here, after bindViews has already started loading. Code
        // reached from loadContent synchronously cannot use it yet.
        permissionHelper = new PermissionHelper(this);
        // The callback arrives later on the main thread through onMapReady. By then frontier has
        // been set if the extra existed.
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_detail, menu);

        // The menu items are taken by position, so menu_detail must keep the favourite action
        // first and the hidden item second.
        favouriteMenuItem = menu.getItem( 0 );
        hiddenMenuItem = menu.getItem( 1 );
        hiddenMenuItem.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       switch (item.getItemId()) {
            case R.id.action_call:
                onCall();
                return true;

            case R.id.action_fav:
                toggleFavourite();
                return true;
            case R.id.action_share:
                onShare();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called once the map is available: shows it, sets its UI options and adds the border marker.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mapFragment.getView().setVisibility(View.VISIBLE);

        this.googleMap = googleMap;

        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        this.googleMap.getUiSettings().setZoomGesturesEnabled(true);
        // Scrolling is disabled while zoom stays on, so the view can zoom but not pan away from
        // the crossing.
        this.googleMap.getUiSettings().setScrollGesturesEnabled(false);

        addMarker();
    }

    public void toggleFavourite() {
        // FavouriteManager returns the state after toggling, which becomes the local flag driving
        // the message and the icon.
        isFavourite = FavouriteManager.getInstance().toggleFavourite(frontier);

        Snackbar snackbar = Snackbar
                .make(contentLayout, getResources().getString(isFavourite ? R.string.msg_add_favourite : R.string.msg_rm_favourite), Snackbar.LENGTH_SHORT)
                .setAction(getResources().getString(R.string.undo), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Undo toggles once more and refreshes the icon and the widget.
                        isFavourite = FavouriteManager.getInstance().toggleFavourite(frontier);
                        favouriteMenuItem.setIcon(AppCompatResources.getDrawable(getBaseContext(), !isFavourite ? R.drawable.ic_star_border_white_24dp: R.drawable.ic_star_white_24dp));
                        updateWidget();
                    }
                });

        snackbar.setActionTextColor(Color.WHITE);
        snackbar.show();

        // Outline star when not a favourite, filled star when it is. The undo handler applies the
        // same rule after toggling back.
        favouriteMenuItem.setIcon(AppCompatResources.getDrawable(getBaseContext(), !isFavourite ? R.drawable.ic_star_border_white_24dp: R.drawable.ic_star_white_24dp));

        // The widget is told to refresh so it reflects the changed favourite list.
        updateWidget();
    }

    private void addMarker() {
        try {
            LatLng latLng = new LatLng(frontier.latitud, frontier.longitud);
            MarkerOptions options = new MarkerOptions()
                    .position(latLng)
                    .title(borderName)
                    .icon(BitmapDescriptorFactory.fromResource(frontier.getStatusMarker()));
            googleMap.addMarker(options);
            // Camera centered on the border crossing
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(13.0F)
                    .build()));
        } catch (Exception e) {
            // Failures, including a missing crossing or a null marker resource, are only logged
            // and leave the map without a marker.
            Log.e(TAG, e.getMessage() );
        }
    }

    public void populateFields() {
        // showContent hides the spinner and reveals the detail views before they are filled.
        showContent();

        statusView.setText(frontier.getStatus());
        statusView.setTextColor(ContextCompat.getColor(this, frontier.getStatusColor()));
        titleView.setText(frontier.nombre);
        borderingView.setText(getResources().getString(R.string.lb_province_country, frontier.provincia.nombre, frontier.pais.nombre));
        statusIcon.setBackgroundResource(frontier.getStatusIcon());

        // Distance is shown only when location is enabled and a fix exists. DistanceUtils is given
        // only the crossing's coordinates.
        if(AppApplication.getInstance().getGpsTracker().isLocationEnabled() && AppApplication.getInstance().getGpsTracker().getLocation() != null) {
            distanceView.setVisibility(View.VISIBLE);
            distanceView.setText(StringUtils.colorFirstLetter(getString(R.string.lb_distance, String.valueOf(DistanceUtils.distanceKmRounded(frontier.latitud, frontier.longitud)))));
        } else {
            distanceView.setVisibility(View.GONE);
        }

        // Entry and exit times are shown only for an open crossing with both times present.
        // Otherwise the closing reason is shown, lowercased and passed to capitalize, or as an
        // empty text when missing.
        if(frontier.isStatusOpen() && StringUtils.isNotEmpty(frontier.estado.tiempo_entrada) && StringUtils.isNotEmpty(frontier.estado.tiempo_salida)) {
            timeLayout.setVisibility(View.VISIBLE);
            delayView.setVisibility(View.GONE);
            enterView.setText(getResources().getString(R.string.lb_enter_time, frontier.estado.tiempo_entrada));
            exitView.setText(getResources().getString(R.string.lb_exit_time, frontier.estado.tiempo_salida));
            estimatedView.setVisibility(View.VISIBLE);
        } else {
            timeLayout.setVisibility(View.GONE);
            delayView.setVisibility(View.VISIBLE);
            delayView.setText(StringUtils.isNotEmpty(frontier.estado.motivo_cierre) ? StringUtils.capitalize(frontier.estado.motivo_cierre.toLowerCase()): "");
        }

        if(StringUtils.isNotEmpty(frontier.estado.observaciones)) {
            observationView.setVisibility(View.VISIBLE);
            observationView.setText(StringUtils.isNotEmpty(frontier.estado.observaciones) ? StringUtils.capitalize(frontier.estado.observaciones.toLowerCase()) : " - ");
        } else {
            observationView.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(frontier.estado.ultimaActualizacion)) {
            dateView.setVisibility(View.VISIBLE);

            // The last-update string is parsed with an ISO-style date-time pattern, while route
            // updates below use day/month/year.
            dateView.setText(getResources().getString(R.string.lb_last_update, DateUtils.formatTimeAgo("yyyy-MM-dd'T'HH:mm:ss", frontier.estado.ultimaActualizacion)));
        } else {
            dateView.setVisibility(View.GONE);
        }

        // Road data is looked up separately for this crossing; a null result hides the whole road
        // section.
        Route route = RouteRepository.getInstance().getRoute(frontier);
        showRoute(route);
    }

    public void showRoute(Route route) {
        if(route != null) {
            routeContainer.setVisibility(View.VISIBLE);
            routeNameView.setText(getResources().getString(R.string.lb_route_number, route.name));
            routeAccessView.setText(route.section);
            // An empty pavement value shows " - " instead of a blank line.
            routePavementView.setText(StringUtils.isNotEmpty(route.road) ? StringUtils.capitalize(route.road) : " - " );
            routeStatusView.setText(route.state);
            routeObservationView.setText(route.observation);
            routeUpdateView.setText(getResources().getString(R.string.lb_last_update, DateUtils.formatTimeAgo("dd/MM/yyyy", route.update)));
        } else {
            routeContainer.setVisibility(View.GONE);
        }
    }

    public abstract void onShare();

    public void shareLocation(String text) {
        // The event label joins the caller's text and the crossing name, e.g. text "MAP" and name
        // "Norte" give "MAP_LOC_Norte".
        AppApplication.getInstance().getAnalyticsTracker().sendEvent("Detalle", String.format("%s_LOC_%s", text, borderName), "Navegar");
        showDirections();
    }

    public abstract void onCall();

    public abstract void onNavigate();

    public void showDirections() {
        try {
            MapsBottomSheet mapsBottomSheet = new MapsBottomSheet(this, new LatLng(frontier.latitud, frontier.longitud));
            mapsBottomSheet.show();
        } catch(Exception e) {
            // Any failure creating or showing the sheet falls back to showNoNavigationDialog.
            showNoNavigationDialog();
        }
    }

    /**
     * Used both when the crossing extra is missing and when loading is cancelled. It collapses the
     * bar, hides the map, button and details, and shows the no-connection empty state.
     */
    public void showNoConnection() {
        hideProgressDialog();
        appBarLayout.setExpanded(false);

        // The map view is null-checked here because this can run before the map fragment has
        // created its view.
        if(mapFragment.getView() != null) {
            mapFragment.getView().setVisibility(View.GONE);
        }

        navigateButton.setVisibility(View.GONE);
        detailLayout.setVisibility(View.GONE);

        super.showEmpty(Empty.makeEmptyView(Empty.emptyEnum.NO_CONNECTION));
    }

    public void showContent() {
        hideProgressDialog();
        appBarLayout.setExpanded(true);
        navigateButton.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.VISIBLE);
        // Here the empty panel is hidden directly, which has the same effect as hideEmptyView.
        emptyLayout.setVisibility(View.GONE);
    }

    public void updateWidget() {
        // The implicit ACTION_APPWIDGET_UPDATE broadcast names no component or widget ids, so
        // delivery depends on which receivers accept it.
        Intent intent = new Intent()
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        sendBroadcast(intent);
    }
}
