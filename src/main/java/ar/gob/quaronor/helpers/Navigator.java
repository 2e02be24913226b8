/*
 * Static navigation helpers that build Intents for the app's screens, for external apps and for
 * sharing. Screen launches funnel into launchActivityWithExtras or launchActivityForResult. These
 * build an explicit Intent from the application context captured when the class loads, attach any
 * extras, start it and optionally finish the caller. Plain launches also apply the
 * slide-from-right transition; result launches do not. openHomeWithFavourites builds its own
 * task-clearing Intent instead.
 */
package ar.gob.quaronor.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import ar.gob.quaronor.R;
import ar.gob.quaronor.ui.activities.AboutActivity;
import ar.gob.quaronor.ui.activities.BorderDetailActivity;
import ar.gob.quaronor.ui.activities.ContentDetailActivity;
import ar.gob.quaronor.ui.activities.ContentListActivity;
import ar.gob.quaronor.ui.activities.FavouriteActivity;
import ar.gob.quaronor.ui.activities.FilterActivity;
import ar.gob.quaronor.ui.activities.HomeActivity;
import ar.gob.quaronor.ui.activities.NavigationActivity;
import ar.gob.quaronor.ui.activities.OnBoardingActivity;
import ar.gob.quaronor.ui.activities.PortDetailActivity;

public class Navigator {

    /**
     * Captured at class load, so AppApplication.onCreate must have run before this class is first
     * used.
     */
    private static AppApplication appInstance = AppApplication.getInstance();

    /*---------------- Activities ---------------*/

    public static void openOnBoarding(Activity activity, boolean close) {
        // close decides whether the calling activity finishes after the launch.
        launchActivity(activity, OnBoardingActivity.class, close);
    }

    public static void openHome(Activity activity) {
        // Finishes the caller, so going back does not return to it.
        launchActivityFinishing(activity, HomeActivity.class);
    }

    public static void openFavourites(Activity activity) {
        launchActivity(activity, FavouriteActivity.class, false);
    }

    public static void openFavouritesWithArgs(Activity activity, Bundle extras) {
        launchActivityWithExtras(activity, FavouriteActivity.class, false, extras);
    }

    public static void openAbout(Activity activity) {
        launchActivity(activity, AboutActivity.class, false);
    }

    public static void openContentList(Activity activity) {
        launchActivity(activity, ContentListActivity.class, false);
    }

    public static void openContentDetail(Activity activity, Bundle extras) {
        launchActivityWithExtras(activity, ContentDetailActivity.class, false, extras);
    }

    public static void openPortDetail(Activity activity, Bundle extras) {
        launchActivityWithExtras(activity, PortDetailActivity.class, false, extras);
    }

    public static void openBorderDetail(Activity activity, Bundle extras) {
        launchActivityWithExtras(activity, BorderDetailActivity.class, false, extras);
    }

    public static void openFilterForResult(Activity activity, Bundle extras, int requestCode) {
        launchActivityForResult(activity, FilterActivity.class, false, extras, requestCode);
    }

    /**
     * NavigationActivity receives the route as arg_url and the address as arg_title.
     */
    public static void openNavigation(Activity activity, String routeExtra, String addressExtra) {
        Bundle extras = new Bundle();
        extras.putString("arg_title", addressExtra);
        extras.putString("arg_url", routeExtra);
        launchActivityWithExtras(activity, NavigationActivity.class, false, extras);
    }

    /*---------------- External Apps ---------------*/

    public static void openAppSettings(final Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + AppInfo.getPackageName()));
        activity.startActivity(intent);
    }

    public static void openUrl(final Activity activity, String url) {
        // Throws ActivityNotFoundException if no installed app handles the URL's scheme.
        startAction(activity, Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static void dialPhone(final Activity activity, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        startAction(activity, Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
    }

    public static void startAction(final Activity activity, String intentType, Uri uriData) {
        activity.startActivity(new Intent(intentType, uriData));
    }

    /*---------------- Share Action ---------------*/

    public static void shareText(final Activity activity, String body, String subject) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

        // The chooser uses the share_chooser string as its title and lists the apps that accept
        // text/plain sends.
        activity.startActivity(Intent.createChooser(shareIntent,
                activity.getString(R.string.share_chooser)));
    }

    /*---------------- Private Helpers ---------------*/

    private static <T> Intent launchActivity(Activity activity, Class<T> tClass, boolean finish) {
        return launchActivityWithExtras(activity, tClass, finish, null);
    }

    private static <T> Intent launchActivityFinishing(Activity activity, Class<T> tClass) {
        return launchActivityWithExtras(activity, tClass, true, null);
    }

    private static <T> Intent launchActivityForResult(Activity activity,
                                                      Class<T> tClass,
                                                      boolean finish, Bundle extras,
                                                      int requestCode) {

        // The explicit Intent is built from the application context, not from the calling
        // activity.
        Intent it = new Intent(appInstance, tClass);

        if (extras != null)
            it.putExtras(extras);

        // The result returns to the caller's onActivityResult with this requestCode, so finishing
        // the caller right after would lose it.
        activity.startActivityForResult(it, requestCode);

        if (finish)
            activity.finish();

        return it;
    }

    private static <T> Intent launchActivityWithExtras(Activity activity,
                                                       Class<T> tClass,
                                                       boolean finish, Bundle extras) {

        Intent it = new Intent(appInstance, tClass);

        if (extras != null)
            it.putExtras(extras);

        // startActivity comes before finish and the transition override, so the override applies
        // to this launch.
        activity.startActivity(it);

        if (finish)
            activity.finish();

        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

        return it;
    }

    public static void openHomeWithFavourites(Activity activity, boolean fromDynamic) {
        Intent intent = new Intent(AppApplication.getInstance().getApplicationContext(), HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the task and makes HomeActivity its new root,
        // so going back leaves the app.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (fromDynamic) {
            Bundle bundle = new Bundle();
            // The link extra is added only when fromDynamic is true.
            bundle.putString("link", "quaronor.gob.ar:/favoritos");
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        // The slide transition is applied even though the task was cleared.
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }
}
