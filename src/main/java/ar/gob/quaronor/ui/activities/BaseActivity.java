/*
 * Supplies the common base for the app's screens: lifecycle hooks for app-event logging, a single
 * loading dialog, keyboard hiding, and an empty-state panel. Subclasses call bindEmptyViews after
 * their layout is set; showEmpty and hideEmptyView depend on it. Loading goes through showLoading
 * or showProgressDialog. Both keep one ProgressDialog reference and one cancel listener, and
 * cancelling that dialog by default cancels every pending REST request. Back navigation finishes
 * the screen with a slide-to-the-right animation.
 */
package ar.gob.quaronor.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ar.gob.quaronor.R;
import ar.gob.quaronor.helpers.AppApplication;
import ar.gob.quaronor.helpers.DialogHelper;
import ar.gob.quaronor.helpers.PermissionHelper;
import ar.gob.quaronor.models.common.Empty;

import com.facebook.appevents.AppEventsLogger;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to `this` in onCreate so anonymous listeners in subclasses can reach the activity. It is
     * null before super.onCreate runs.
     */
    protected BaseActivity activity;
    protected ProgressDialog progressDialog;
    /**
     * Once set, this listener stays for later showProgressDialog calls; the default is installed
     * only while the field is still null.
     */
    protected DialogInterface.OnCancelListener cancelListener;
    protected PermissionHelper permissionHelper;
    private final String tag = BaseActivity.class.getName();

    /********** Empty Layout **********/
    protected RelativeLayout emptyLayout;
    protected ImageView emptyIcon;
    protected TextView emptyTitle;
    protected TextView emptyContent;

    protected Button retryButton;
    protected TextView showListButton;

    @Override
    protected void onStart() {
        super.onStart();
        // The onStart/onStop pair brackets the visible period, so app-event logging counts each
        // screen while it is shown.
        AppEventsLogger.activateApp(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden right after finish, so the closing screen slides out to the
        // right and the previous one slides in from the left.
        finish();

        activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Must run after setContentView of a layout that contains the empty-state ids. Otherwise these
     * fields stay null and showEmpty or hideEmptyView fail with a NullPointerException.
     */
    public void bindEmptyViews() {
        emptyLayout = (RelativeLayout)findViewById(R.id.rl_empty);
        emptyIcon = (ImageView)findViewById(R.id.iv_empty_icon);
        emptyTitle = (TextView)findViewById(R.id.tv_empty_title);
        emptyContent = (TextView)findViewById(R.id.tv_empty_content);
        retryButton = (Button)findViewById(R.id.btn_retry);
        showListButton = (TextView)findViewById(R.id.tv_show_list);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A null intent is replaced by an empty Intent before reaching the framework, so callers
        // may pass null.
        if (intent == null) {
            intent = new Intent();
        }
        super.startActivityForResult(intent, requestCode);
    }

    public void showLoading(DialogInterface.OnCancelListener listener) {
        // The listener is stored before the dialog is built so that showProgressDialog attaches it
        // instead of the default one.
        this.cancelListener = listener;
        showProgressDialog();
    }

    public void showProgressDialog() {

        try {
            // A dialog still shown is closed before its reference is replaced.
            hideProgressDialog();
            progressDialog = new ProgressDialog(activity, R.style.MyDialog);
            progressDialog.setMessage(getResources().getString(R.string.loading_msg));
            // The dialog can be dismissed by the back key or by an outside touch, and both fire
            // the cancel listener attached below.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();

            if (cancelListener == null) {
                // The default cancel action cancels all requests on the shared REST client, so
                // dismissing the spinner also stops the work it stood for.
                cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AppApplication.getInstance().getRestClient().cancelAll();
                    }
                };
            }
            progressDialog.setOnCancelListener(cancelListener);
        } catch (Throwable e) {
            Log.e(tag, e.getMessage());
            AppApplication.getInstance().getRestClient().cancelAll();
            hideProgressDialog();
        }
    }

    public void hideProgressDialog() {
        // Dismiss failures, for example on a window already gone, are only logged. Callers can
        // therefore call this at any time, including before a dialog exists.
        try {
            if(progressDialog != null)
                progressDialog.dismiss();
        } catch (Throwable e) {
            Log.e(tag, e.getMessage());
        }
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Each link is checked because a screen with no focused view, or a focused view with no
        // window token, has no keyboard to hide.
        if (inputManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showNoConnectionDialog() {
        DialogHelper.showNoConnectionDialog(this);
    }

    public void showNoNavigationDialog() {
        DialogHelper.showNoNavigationDialog(this);
    }

    public void finishWithTransition() {
        // The keyboard is hidden before finish so it does not stay open over the screen
        // underneath. The enter animation of 0 leaves the underlying screen unanimated.
        hideKeyboard();
        finish();
        overridePendingTransition(0, R.anim.exit_to_right);
    }

    public void hideEmptyView() {
        emptyLayout.setVisibility(View.GONE);
    }

    public void showEmpty(Empty emptyParam) {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyIcon.setImageDrawable(emptyParam.icon);
        emptyTitle.setText(emptyParam.title);
        emptyContent.setText(emptyParam.subTitle);
        // Each of the two flags on the Empty value toggles its own button, so an empty state can
        // offer retry, the list link, both or neither.
        retryButton.setVisibility(emptyParam.statusRetry ? View.VISIBLE : View.GONE);
        showListButton.setVisibility(emptyParam.statusList ? View.VISIBLE : View.GONE);
    }
}
