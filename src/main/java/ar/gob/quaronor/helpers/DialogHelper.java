/*
 * Builds and shows AlertDialogs for an Activity, always posting the build to the UI thread with
 * runOnUiThread, so callers may invoke these methods from any thread. The one-button dialogs wrap
 * the activity in the platform Holo light dialog theme. The two-button and custom-view dialogs go
 * through createDialogBuilder and the app's AlertDialogCustom style. Exceptions thrown while
 * posting are swallowed; those thrown inside the posted Runnable are not caught here.
 */
package ar.gob.quaronor.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ar.gob.quaronor.R;

/**
 * NewApi lint warnings are suppressed for every member, so lint does not check API levels anywhere
 * in this class.
 */
@SuppressLint("NewApi")
public class DialogHelper {

    /***
     * Sin conexion
     * @param activity Activity
     */
    public static void showNoConnectionDialog(final Activity activity) {
        // With a null listener, the OK button only closes the dialog.
        showDialog(activity, activity.getResources().getString(R.string.title_no_connection),
                activity.getResources().getString(R.string.msg_no_connection), null);
    }

    /***
     * Dialogo para instalar Google Maps
     * @param activity Activity
     */
    public static void showNoNavigationDialog(final Activity activity) {
        // The final false makes this dialog non-cancelable, so back presses and outside touches do
        // not close it; only the two buttons do.
        showTwoButtonDialog(activity, activity.getResources().getString(R.string.title_attention)
                , activity.getResources().getString(R.string.msg_no_navigation),
                activity.getResources().getString(R.string.download),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String urlStore = "https://play.google.com/store/apps/details?id=com.google.android.apps.maps";
                        // Opens the store listing through Navigator.openUrl, an ACTION_VIEW
                        // Intent, which throws ActivityNotFoundException if nothing can handle it.
                        Navigator.openUrl(activity, urlStore);
                    }
                },
                activity.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }, false);
    }

    /**
     * Shows the same dialog that showDialog(activity, null, null, null) would: the app name as
     * title, the generic HTTP error text and an OK button that only closes it.
     */
    public static void showHttpErrorDialog(Activity activity) {

        try {

            activity.runOnUiThread(new Runnable() {

                public void run() {

                    AlertDialog.Builder builder;

                    builder = new AlertDialog.Builder(new ContextThemeWrapper(
                            activity, android.R.style.Theme_Holo_Light_Dialog));

                    builder.setTitle(activity.getResources().getString(R.string.app_name));
                    builder.setMessage(activity.getResources().getString(R.string.msg_http_exception));
                    builder.setPositiveButton(activity.getResources().getString(R.string.accept), null);

                    builder.show();
                }
            });

        } catch (Exception ex) {

        }

    }

    public static void showDialog(Activity activity, String title, String msg,
                                  DialogInterface.OnClickListener okClickListener) {
        try {

            activity.runOnUiThread(new Runnable() {

                public void run() {
                    AlertDialog.Builder builder;

                    builder = new AlertDialog.Builder(new ContextThemeWrapper(
                            activity, android.R.style.Theme_Holo_Light_Dialog));

                    // Only null falls back to the app name; an empty title string is kept as
                    // given.
                    if (title != null)
                        builder.setTitle(title);
                    else
                        builder.setTitle(activity.getResources().getString(R.string.app_name));

                    // A null or blank message, such as "  ", is replaced by the generic HTTP error
                    // text.
                    if ((msg == null) || (msg.trim().length() == 0))
                        builder.setMessage(activity.getResources().getString(R.string.msg_http_exception));
                    else
                        builder.setMessage(msg);

                    builder.setPositiveButton(activity.getResources().getString(R.string.accept), okClickListener);
                    builder.show();
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Title and message are set as given, null included; isCancelable controls dismissal by back
     * press and by outside touch.
     */
    public static void showTwoButtonDialog(final Activity activity, final String title, final String msg,
                                           final String okText, final DialogInterface.OnClickListener okClickListener,
                                           final String cancelText, final DialogInterface.OnClickListener cancelClickListener,
                                           final boolean isCancelable) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = DialogHelper.createDialogBuilder(activity);
                    builder.setTitle(title);
                    builder.setMessage(msg);
                    builder.setCancelable(isCancelable);
                    builder.setPositiveButton(okText, okClickListener);
                    builder.setNegativeButton(cancelText, cancelClickListener);

                    // The dialog's views exist only once show() has built them, which is why the
                    // message gravity is adjusted afterwards.
                    AlertDialog alert = builder.show();
                    TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                    if (messageText != null) {
                        // Aligns the message to the start edge, so it is left-aligned in
                        // left-to-right layouts and right-aligned in right-to-left ones.
                        messageText.setGravity(Gravity.START);
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Wraps the activity in the app's AlertDialogCustom style for the two-button and custom-view
     * dialogs.
     */
    private static AlertDialog.Builder createDialogBuilder(Activity activity) {
        int apiVersion = android.os.Build.VERSION.SDK_INT;
        if (apiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB)
            return new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
         else
            return new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
    }

    /**
     * Unlike showTwoButtonDialog, a null or blank title or message is left unset, so the dialog
     * can show just the custom view and the buttons.
     */
    public static void showCustomViewDialog(final Activity activity, final View view, final String title, final String msg,
                                            final String okText, final DialogInterface.OnClickListener okClickListener,
                                            final String cancelText, final DialogInterface.OnClickListener cancelClickListener,
                                            final boolean isCancelable) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = DialogHelper.createDialogBuilder(activity);
                    // The view must not already have a parent when the dialog is shown, so each
                    // call needs a view not attached elsewhere.
                    builder.setView(view);

                    if (title != null && title.trim().length() > 0)
                        builder.setTitle(title);

                    if (msg != null && msg.trim().length() > 0)
                        builder.setMessage(msg);

                    builder.setCancelable(isCancelable);
                    builder.setPositiveButton(okText, okClickListener);
                    builder.setNegativeButton(cancelText, cancelClickListener);

                    AlertDialog alert = builder.show();
                    TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                    if (messageText != null) {
                        messageText.setGravity(Gravity.START);
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

}
