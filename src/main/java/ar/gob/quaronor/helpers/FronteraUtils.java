/*
 * Filters and orders lists of Frontera records, and sets the app locale. filterFronteras builds a
 * new list of matches, while sortByName and sortByDistance reorder the caller's list in place and
 * return that same list, so sorting a filtered result leaves the source list untouched.
 * sortByDistance depends on the GPS tracker held by AppApplication.
 */
package ar.gob.quaronor.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import ar.gob.quaronor.models.common.Frontera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class FronteraUtils {

    /**
     * Filter by text
     */
    public static ArrayList<Frontera> filterFronteras(ArrayList<Frontera> fronteras, String text) {
        // Always a new list, and empty when the input is null or empty.
        ArrayList<Frontera> filteredFronteras = new ArrayList<>();

        if (fronteras != null && fronteras.size() > 0) {
            int listSize = fronteras.size();
            for (int i = 0; i < listSize; i++) {
                Frontera frontera = fronteras.get(i);
                // Each name is lowercased but text is used as given, so only lowercase text can
                // match. The accent-stripped forms let "cordoba" match "Córdoba".
                if (frontera.nombre.toLowerCase().contains(text)
                        || frontera.pais.nombre.toLowerCase().contains(text)
                        || frontera.provincia.nombre.toLowerCase().contains(text)
                        || StringUtils.removeAccents(frontera.nombre.toLowerCase()).contains(text)
                        || StringUtils.removeAccents(frontera.pais.nombre.toLowerCase()).contains(text)
                        || StringUtils.removeAccents(frontera.provincia.nombre.toLowerCase()).contains(text)) {
                    filteredFronteras.add(frontera);
                }
            }
        }

        return filteredFronteras;
    }

    /**
     * Sort fronteras by name ascending
     */
    public static ArrayList<Frontera> sortByName(ArrayList<Frontera> fronteras) {
        if (fronteras != null && fronteras.size() > 0) {
            // Compares trimmed names ignoring case, so " salta" sorts as "salta".
            Collections.sort(fronteras, new Comparator<Frontera>() {

                @Override
                public int compare(Frontera frontera1, Frontera frontera2) {
                    return frontera1.nombre.trim().compareToIgnoreCase(frontera2.nombre.trim());
                }

            });
        }

        return fronteras;
    }


    /**
     * Sort fronteras by distance ascending
     */
    public static ArrayList<Frontera> sortByDistance(ArrayList<Frontera> fronteras) {
        // With location disabled, the list comes back in its current order.
        if (fronteras != null && fronteras.size() > 0 && AppApplication.getInstance().getGpsTracker().isLocationEnabled()) {
            Collections.sort(fronteras, new Comparator<Frontera>() {

                @Override
                public int compare(Frontera frontera1, Frontera frontera2) {
                    // Boxes each distance through Integer.valueOf and compares ascending, so the
                    // nearest comes first.
                    return Integer.valueOf(frontera1.distance).compareTo(Integer.valueOf(frontera2.distance));
                }

            });
        }

        return fronteras;
    }

    /**
     * Set system locale
     */
    public static void setLocale(Context context, String lang, String country) {
        // Sets both the JVM default and the resources of the given context. The fresh
        // Configuration carries only the locale.
        Locale myLocale = new Locale(lang, country);
        Locale.setDefault(myLocale);
        Configuration appConfig = new Configuration();
        // Configuration.setLocale exists only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            appConfig.setLocale(myLocale);
        }else
        {
            appConfig.locale = myLocale;
        }
        context.getResources().updateConfiguration(appConfig,context.getResources().getDisplayMetrics());
    }

}
