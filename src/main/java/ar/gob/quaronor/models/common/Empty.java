/*
 * Describes what an empty or failed screen shows: an icon, title and subtitle string resources,
 * and two flags. makeEmptyView maps each emptyEnum case to a ready-made instance and loads the
 * icon through the application context, so callers pick a case instead of assembling the values
 * themselves.
 */
package ar.gob.quaronor.models.common;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import ar.gob.quaronor.R;
import ar.gob.quaronor.helpers.AppApplication;

public class Empty {
    public Drawable icon;
    /**
     * title and subTitle hold string resource ids, not text; 0 means none was set.
     */
    public int subTitle;
    public int title;

    /**
     * makeEmptyView sets statusRetry only for the two connection cases, and statusList only for
     * NO_CONNECTION_LIST.
     */
    public boolean statusRetry;
    public boolean statusList;

    public enum emptyEnum {
        NO_CONNECTION,
        NO_CONNECTION_LIST,
        NO_RESULTS,
        NO_FILTER,
        FAVOURITES
    }

    /**
     * Leaves icon null and both resource ids 0; the default branch of makeEmptyView returns this.
     */
    public Empty() {
    }

    public Empty(Drawable icon, int title, int subTitle, boolean statusRetry, boolean statusList) {
        this.icon = icon;
        this.title = title;
        this.subTitle = subTitle;
        this.statusRetry = statusRetry;
        this.statusList = statusList;
    }

    /**
     * Each call loads a new drawable, so AppApplication must already have its instance; a null
     * argument makes the switch throw NullPointerException.
     */
    public static Empty makeEmptyView(emptyEnum emptyEnum) {
        switch (emptyEnum) {
            case NO_CONNECTION:
                return new Empty(ContextCompat.getDrawable(AppApplication.getInstance().getApplicationContext(), R.drawable.ic_empty_alert),
                        R.string.empty_msg_connection_title,
                        R.string.empty_msg_connection_subtitle,
                        true,
                        false);

            case NO_CONNECTION_LIST:
                return new Empty(ContextCompat.getDrawable(AppApplication.getInstance().getApplicationContext(), R.drawable.ic_empty_alert),
                        R.string.empty_msg_connection_title,
                        R.string.empty_msg_connection_subtitle,
                        true,
                        true);

            case NO_RESULTS:
            // NO_FILTER falls through and yields the same view as NO_RESULTS.
            case NO_FILTER:
                return new Empty(ContextCompat.getDrawable(AppApplication.getInstance().getApplicationContext(), R.drawable.ic_empty_alert),
                        R.string.no_results_msg_title,
                        R.string.no_results_msg_subtitle,
                        false,
                        false);

            case FAVOURITES:
                return new Empty(ContextCompat.getDrawable(AppApplication.getInstance().getApplicationContext(), R.drawable.ic_logo_grey),
                        R.string.empty_msg_favourite_title,
                        R.string.empty_msg_favourite_subtitle,
                        false,
                        false);

            // Reached only by an enum constant not listed above.
            default:
                return new Empty();
        }

    }
}
