/*
 * Shows the detail screen for a land border crossing: loadContent fetches a DetallePaso by the
 * frontier's id, keeps it in detail, sets the favourite icon and then fills the weather, schedule
 * and contact views through showDetail, or falls back to showNoConnection. The base class supplies
 * frontier, the menu items, scheduleView, phoneView and the call and share plumbing, while this
 * class binds its own weather views and overrides the actions. onCall and the hidden menu item
 * both depend on detail, so they only act once a response with a contact has arrived.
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
import ar.gob.quaronor.models.gna.DetallePaso;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class BorderDetailActivity extends BaseDetailActivity {

    private LinearLayout containerLayout;
    /**
     * Weather views, looked up in bindViews and filled only by showDetail.
     */
    private TextView temperatureText, weatherText, skyText, windText, visibilityText;

    /**
     * Null until fetchPaso responds, and stays null if the response body is null; hasContact,
     * showDetail and onCall all read it.
     */
    private DetallePaso detail;

    @Override
    public void bindViews(){
        // Lets the base class bind its own views before the weather views are looked up.
        super.bindViews();

        containerLayout = findViewById(R.id.ll_border_container_detail);
        weatherText = findViewById(R.id.tv_weather);
        skyText = findViewById(R.id.tv_sky);
        temperatureText = findViewById(R.id.tv_temperature);
        windText = findViewById(R.id.tv_wind);
        visibilityText = findViewById(R.id.tv_visibility);
    }

    @Override
    public void loadContent(){

        // The result arrives in one of the two listeners; every failure path, including a null
        // body, ends in showNoConnection.
        FronteraRepository.getInstance().fetchPaso(frontier.id, new Response.Listener<DetallePaso>() {
            @Override
            public void onResponse(DetallePaso response) {
                detail = response;
                // Any exception thrown while setting the icon or filling the views is treated as a
                // failed load and shows the no-connection state instead.
                try{
                    //set favourite
                    int icon = FavouriteManager.getInstance().isNotFavourite(frontier)
                            ? R.drawable.ic_star_border_white_24dp : R.drawable.ic_star_white_24dp;
                    // Outline star when the frontier is not a favourite, filled star when it is.
                    favouriteMenuItem.setIcon(AppCompatResources.getDrawable(getBaseContext(), icon));

                    //fill app skeleton
                    if(detail != null){
                        showDetail();
                    }else{
                        showNoConnection();
                    }
                } catch(Exception e){
                    showNoConnection();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNoConnection();
            }
        });
    }

    /**
     * Shows the contact menu item only when detail has a non-null contacto, then lets the base
     * class fill its common fields before the crossing-specific ones; each text field falls back
     * to " - " when its value is empty.
     */
    public void showDetail(){
        if(hasContact() && hiddenMenuItem != null) hiddenMenuItem.setVisible(true);
        super.populateFields();
        if(detail != null){
            containerLayout.setVisibility(View.VISIBLE);
            weatherText.setText(StringUtils.isNotEmpty(detail.clima.sensacion) ?
                    detail.clima.sensacion : " - ");
            skyText.setText(StringUtils.isNotEmpty(detail.clima.nubosidad) ?
                    detail.clima.nubosidad : " - ");

            // Temperature has no empty check: String.valueOf turns whatever value it holds into
            // text for the lb_temp_desc format.
            temperatureText.setText(getResources().getString(R.string.lb_temp_desc,
                    String.valueOf(detail.clima.temperatura)));

            // The wind line needs all three parts; if any of viento, velocidad or direccion is
            // empty, the whole line becomes " - ".
            String windValue = StringUtils.isNotEmpty(detail.clima.viento) &&
                    StringUtils.isNotEmpty(detail.clima.velocidad) &&
                    StringUtils.isNotEmpty(detail.clima.direccion) ?
                    getResources().getString(R.string.lb_wind_desc,
                    detail.clima.viento, detail.clima.velocidad, detail.clima.direccion) : " - ";
            windText.setText(windValue);

            visibilityText.setText(StringUtils.isNotEmpty(detail.clima.visibilidad) ?
                    detail.clima.visibilidad : " - ");

            scheduleView.setText(StringUtils.isNotEmpty(detail.horario_atencion) ?
                    detail.horario_atencion : " - ");

            // A click listener is attached only when a contact exists; an empty contact shows " -
            // " and leaves the view without one.
            if(StringUtils.isNotEmpty(detail.contacto)){
                phoneView.setText(detail.contacto);
                phoneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onCall();
                    }
                });
            }else{
                phoneView.setText(" - ");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Starts with the filled star; the response handler in loadContent sets the icon that
        // matches the stored favourite state.
        favouriteMenuItem.setIcon(AppCompatResources.getDrawable(
                getBaseContext(), R.drawable.ic_star_white_24dp));
        return true;
    }

    @Override
    public void onShare() {
        if (this.frontier != null) {
            // The event label joins "PasoT" and borderName, so a crossing named Norte gives
            // "PasoT_LOC_Norte".
            AppApplication.getInstance().getAnalyticsTracker().sendEvent("Detalle", String.format("%s_LOC_%s","PasoT",borderName),"Compartir");
            Navigator.shareText(this,
                    getResources().getString(R.string.share_border_status, this.frontier.nombre, this.frontier.estado.estado), "");
        }
    }

    @Override
    public void onCall() {
        // Dialing needs a contact that passes isValidPhone. Without call permission, the tap only
        // requests it, and nothing is dialed.
        if(hasContact() && StringUtils.isValidPhone(detail.contacto)){
            if(!permissionHelper.hasCallPermission()){
                permissionHelper.requestCallPermission();
            }else{
                // The analytics event is sent only when a call is actually dialed, not when
                // permission is requested.
                AppApplication.getInstance().getAnalyticsTracker().sendEvent("Detalle", String.format("%s_LOC_%s","PasoT",borderName),"Llamar");
                Navigator.dialPhone(activity, String.valueOf(detail.contacto));
            }
        }
    }

    @Override
    public void onNavigate() {
        // Passes the "PasoT" tag, the same tag this class uses in its analytics labels.
        super.shareLocation("PasoT");
    }

    private boolean hasContact(){
        // An empty contacto still counts as present here; onCall relies on isValidPhone to reject
        // it.
        return detail != null && detail.contacto != null;
    }
}
