/*
 * Shows a bottom sheet that offers navigation to a fixed point through Google Maps or Waze. Each
 * option is hidden when its app is not installed, so both may be hidden. Each click builds a
 * navigation URI from the stored LatLng, and falls back to a browser page or the store listing
 * when no activity takes the intent.
 */
package ar.gob.quaronor.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ar.gob.quaronor.R;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Locale;

public class MapsBottomSheet extends BottomSheetDialog {

    private LatLng location;

    public MapsBottomSheet(Context context, LatLng location) {
        super(context);
        this.location = location;

        setContentView(getLayoutInflater().inflate(R.layout.bottom_sheet_maps, null));
        setTitle("Open maps");

        View googleMapsView = findViewById(R.id.google_maps);
        View wazeView = findViewById(R.id.waze);

        // A hidden view keeps its click listener but cannot be tapped.
        if (!AppInfo.isPackageInstalled("com.google.android.apps.maps")) {
            googleMapsView.setVisibility(View.GONE);
        }

        if (!AppInfo.isPackageInstalled("com.waze")) {
            wazeView.setVisibility(View.GONE);
        }

        googleMapsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateWithGoogleMaps();
            }
        });

        wazeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateWithWaze();
            }
        });
    }

    public void navigateWithGoogleMaps() {
        try {
            // Locale.US keeps a dot as the decimal separator. For -34.6037, -58.3816 the URI reads
            // "google.navigation:q=-34.603700, -58.381600&mode=d".
            Uri navigationIntentUri = Uri.parse(String.format(Locale.US, "google.navigation:q=%f, %f&mode=%s", location.latitude, location.longitude, "d"));
            Intent intent = new Intent(Intent.ACTION_VIEW, navigationIntentUri);
            intent.setPackage("com.google.android.apps.maps");

            getContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // The web fallback passes the point as daddr, the destination, with no space after the
            // comma.
            Uri uri =
                    Uri.parse(String.format(Locale.US, "https://maps.google.com/?daddr=%f,%f&mode=%s", location.latitude, location.longitude, "d"));

            Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(webIntent);
        }
    }

    public void navigateWithWaze() {
        // Uses the same six-decimal format, and navigate=yes asks Waze to start routing.
        Uri uri = Uri.parse(String.format(Locale.US, "waze://?q=%f,%f&navigate=yes", location.latitude, location.longitude));
        try {
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(mapIntent);
        } catch (ActivityNotFoundException ex) {
            // If Waze is not installed, open it in Google Play:
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.waze"));
            getContext().startActivity(intent);
        }
    }

}
