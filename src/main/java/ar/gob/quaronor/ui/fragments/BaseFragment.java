/*
 * Base for the app's list and document fragments: it inflates the layout a subclass names, keeps
 * at most one tracked loading ProgressDialog, and drives a shared empty-state panel made of an
 * icon, a title, a text, a retry button and a show-list link. Subclasses call bindViews from their
 * own view setup before they use the empty-state methods, because those views are looked up there.
 */
package ar.gob.quaronor.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ar.gob.quaronor.R;
import ar.gob.quaronor.models.common.Empty;
import ar.gob.quaronor.ui.activities.BaseActivity;

public abstract class BaseFragment extends Fragment {

    protected ProgressDialog progressDialog;
    protected RelativeLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyTitle;
    private TextView emptyContent;
    protected Button retryButton;
    protected TextView showListText;

    /**
     * Requests options-menu callbacks and looks up the empty-state views in the given root;
     * showEmpty uses them without null checks, so this must run first.
     */
    public void bindViews(View view) {
        setHasOptionsMenu(true);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_empty);
        emptyIcon = (ImageView) view.findViewById(R.id.iv_empty_icon);
        emptyTitle = (TextView) view.findViewById(R.id.tv_empty_title);
        emptyContent = (TextView) view.findViewById(R.id.tv_empty_content);
        retryButton = (Button) view.findViewById(R.id.btn_retry);
        showListText = (TextView) view.findViewById(R.id.tv_show_list);
    }

    protected abstract int getLayoutId();

    /**
     * Any earlier dialog is dismissed before a new one replaces the field, so only the latest is
     * tracked. Nothing is shown while the fragment has no activity. The dialog can be cancelled
     * with back or an outside touch, and failures are logged rather than thrown.
     */
    protected void showProgress() {
        try {
            if (progressDialog != null) {
                hideProgress();
            }

            if (getActivity() != null) {
                progressDialog = new ProgressDialog(getActivity(), R.style.MyDialog);
                progressDialog.setMessage(getResources().getString(R.string.loading_msg));
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.show();
            }
        } catch (Throwable ex) {
            if (ex.getMessage() != null) {
                Log.e("AppError", ex.getMessage());
            }
        }
    }

    protected void hideProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Throwable ex) {
            Log.e("AppError", ex.getMessage());
        }
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Inflates the subclass's getLayoutId without attaching it to the container, since the
     * fragment manager attaches the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public void hideEmpty() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each Empty flag decides on its own whether the retry button and the show-list text appear.
     */
    public void showEmpty(Empty empty) {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyIcon.setImageDrawable(empty.icon);
        emptyTitle.setText(empty.title);
        emptyContent.setText(empty.subTitle);
        retryButton.setVisibility(empty.statusRetry ? View.VISIBLE : View.GONE);
        showListText.setVisibility(empty.statusList ? View.VISIBLE : View.GONE);
    }
}
