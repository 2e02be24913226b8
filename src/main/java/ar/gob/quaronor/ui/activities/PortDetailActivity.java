/*
 * Adds port data to the shared border-crossing detail screen. loadContent fetches a DetallePuerto
 * for frontier.id through FronteraRepository. A response fills the river readings, crossing,
 * schedule and contact fields and sets the favourite icon. A null result, an error or an exception
 * while showing it falls back to the no-connection view. The base class's share, call and navigate
 * actions are given port-specific behaviour that uses the fetched contact and the "PasoF"
 * analytics label.
 */
package ar.gob.quaronor.ui.activities;

import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import ar.gob.quaronor.R;
import ar.gob.quaronor.api.FavouriteManager;
import ar.gob.quaronor.api.FronteraRepository;
import ar.gob.quaronor.helpers.AppApplication;
import ar.gob.quaronor.helpers.Navigator;
import ar.gob.quaronor.helpers.StringUtils;
import ar.gob.quaronor.models.pna.DetallePuerto;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PortDetailActivity extends BaseDetailActivity {
    /**
     * Null until the fetch responds. hasContact and onCall check it before use.
     */
    private DetallePuerto portDetail;
    private LinearLayout prefContainer;
    private TextView riverHeightView;
    private TextView riverAlertView;
    private TextView riverEvacView;
    private TextView crossVehicleView;
    private TextView crossPassengerView;

    @Override
    public void bindViews() {
        super.bindViews();
        prefContainer = (LinearLayout) findViewById(R.id.ll_pref_container_detail);
        riverHeightView = (TextView) findViewById(R.id.tv_river_height);
        riverAlertView = (TextView) findViewById(R.id.tv_river_alert);
        riverEvacView = (TextView) findViewById(R.id.tv_river_evac);
        crossVehicleView = (TextView) findViewById(R.id.tv_cross_vehicle_detail);
        crossPassengerView = (TextView) findViewById(R.id.tv_cross_passenger_detail);
    }

    @Override
    public void loadContent() {
        // Either callback ends in a visible state: the filled detail on success, or the
        // no-connection view on error.
        FronteraRepository.getInstance().fetchPuerto(frontier.id,
                new Response.Listener<DetallePuerto>() {
                    @Override
                    public void onResponse(final DetallePuerto response) {
                        portDetail = response;
                        try {
                            // Outline star when the crossing is not a favourite, filled star when
                            // it is.
                            favouriteMenuItem.setIcon(AppCompatResources.getDrawable(getBaseContext(), FavouriteManager.getInstance().isNotFavourite(frontier) ? R.drawable.ic_star_border_white_24dp : R.drawable.ic_star_white_24dp));
                            if (portDetail != null) {
                                showDetail();
                            } else {
                                showNoConnection();
                            }
                        } catch (Exception e) {
                            showNoConnection();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        showNoConnection();
                    }
                });
    }

    public void showDetail() {
        // hiddenMenuItem is null until the options menu exists. Call is shown only when a contact is
        // present.
        if (hasContact() && hiddenMenuItem != null) {
            hiddenMenuItem.setVisible(true);
        }
        // The base class fills its shared fields first, then the port-specific fields are added
        // below.
        super.populateFields();
        if (portDetail != null) {
            // populate prefs container
            prefContainer.setVisibility(View.VISIBLE);
            // The three river readings are turned into text with String.valueOf and formatted with
            // the same ln_measurement string.
            riverHeightView.setText(getResources().getString(R.string.ln_measurement, String.valueOf(portDetail.altura_rio)));
            riverAlertView.setText(getResources().getString(R.string.ln_measurement, String.valueOf(portDetail.etapa_alerta)));
            riverEvacView.setText(getResources().getString(R.string.ln_measurement, String.valueOf(portDetail.etapa_evacuacion)));
            // Empty or missing text fields show " - " so that no label is left blank.
            crossVehicleView.setText(StringUtils.isNotEmpty(portDetail.vehiculo) ? portDetail.vehiculo : " - ");
            crossPassengerView.setText(StringUtils.isNotEmpty(portDetail.pasajero) ? portDetail.pasajero : " - ");
            scheduleView.setText(StringUtils.isNotEmpty(portDetail.horario_atencion) ? portDetail.horario_atencion : " - ");
            // populate contact fields
            if (StringUtils.isNotEmpty(portDetail.contacto)) {
                // Tapping the number goes through onCall, which checks that the number is valid
                // and asks for permission first.
                phoneView.setText(portDetail.contacto);
                phoneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCall();
                    }
                });
            } else {
                phoneView.setText(" - ");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Starts with the filled star. The fetch response sets the icon again from the actual
        // favourite state.
        favouriteMenuItem.setIcon(AppCompatResources.getDrawable(getBaseContext(), R.drawable.ic_star_white_24dp));
        return true;
    }

    @Override
    public void onShare() {
        if (frontier != null) {
            // The event label joins the prefix and the crossing name; with borderName "X" it is
            // "PasoF_LOC_X".
            AppApplication.getInstance().getAnalyticsTracker().sendEvent("Detalle", String.format("%s_LOC_%s", "PasoF", borderName), "Compartir");
            Navigator.shareText(this, getResources()
                    .getString(R.string.share_port_status, frontier.nombre, frontier.estado.estado), "");
        }
    }

    @Override
    public void onCall() {
        // Needs a fetched contact that passes isValidPhone. Without the call permission this only
        // requests it and does not dial.
        if (hasContact() && StringUtils.isValidPhone(portDetail.contacto)) {
            if (!permissionHelper.hasCallPermission()) {
                permissionHelper.requestCallPermission();
            } else {
                AppApplication.getInstance().getAnalyticsTracker().sendEvent("Detalle", String.format("%s_LOC_%s", "PasoF", borderName), "Llamar");
                Navigator.dialPhone(activity, String.valueOf(portDetail.contacto));
            }
        }
    }

    @Override
    public void onNavigate() {
        // Delegates to the base class, tagging the event with "PasoF".
        super.shareLocation("PasoF");
    }

    private boolean hasContact() {
        // True only after a response with a non-null contact; an empty contact string still
        // counts.
        return portDetail != null && portDetail.contacto != null;
    }
}
