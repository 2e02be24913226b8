/*
 * Shows the required-documents text for one country. The name given to newInstance is sent to
 * RequiredInfoStore, and the returned title and body are rendered from Markdown into an HTML
 * template that a WebView displays. Loading uses the host activity's dialog instead of the base
 * ProgressDialog. A failure, a null response or a cancelled dialog hides the WebView and shows the
 * no-connection panel, whose retry button fetches again when online.
 */
package ar.gob.quaronor.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import ar.gob.quaronor.R;
import ar.gob.quaronor.api.RequiredInfoStore;
import ar.gob.quaronor.helpers.AppApplication;
import ar.gob.quaronor.helpers.NetworkUtil;
import ar.gob.quaronor.models.common.Empty;
import ar.gob.quaronor.models.common.RequiredInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.commonsware.cwac.anddown.AndDown;

public class RequiredDocFragment extends BaseFragment implements View.OnClickListener {

    private WebView webView;

    /**
     * The country name is stored under "arg_title", the key fetchDocument reads it from.
     */
    public static RequiredDocFragment newInstance(final String pais) {
        final Bundle bundle = new Bundle();
        bundle.putString("arg_title", pais);
        final RequiredDocFragment fragment = new RequiredDocFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        loadContent();
    }

    @Override
    protected void showProgress() {
        super.showProgress();
    }

    /**
     * No onCreateView override here, so the base class inflates this layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_doc_required;
    }

    @Override
    public void bindViews(final View view) {
        super.bindViews(view);
        webView = (WebView) view.findViewById(R.id.wv_content);
    }

    /**
     * The retry listener is attached after the first fetch starts; onClick then handles retries.
     */
    public void loadContent() {
        fetchDocument();
        retryButton.setOnClickListener(this);
    }

    public void fetchDocument() {
        // Cancelling the loading dialog cancels every request on the shared REST client and shows
        // the no-connection panel.
        getBaseActivity().showLoading(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppApplication.getInstance().getRestClient().cancelAll();
                showNoConnection();
            }
        });

        final RequiredInfoStore store = RequiredInfoStore.getInstance();
        store.loadRequiredInfo(getArguments().getString("arg_title"), new Response.Listener<RequiredInfo>() {

            @Override
            public void onResponse(RequiredInfo response) {

                if (response != null) {
                    // A response that arrives after the fragment has left its activity is dropped
                    // without touching the views.
                    if (getActivity() != null) {
                        final String doc = getActivity().getResources().getString(R.string.dc_req_html, renderMarkdown(response.title), renderMarkdown(response.body));

                        if (doc != null) {
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.getSettings().setDomStorageEnabled(true);
                            // The asset base URL lets the template refer to files bundled in the
                            // app's assets.
                            webView.loadDataWithBaseURL("file:///android_asset/", doc, "text/html", "UTF-8", "");
                            showContent();
                        } else {
                            showNoConnection();
                        }
                    }
                } else {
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
     * With escaping on, raw HTML in the source is shown as text, so only Markdown markup becomes
     * tags.
     */
    private static String renderMarkdown(final String markdown) {
        return new AndDown().markdownToHtml(markdown, 0, AndDown.HOEDOWN_HTML_ESCAPE);
    }

    private void showContent() {
        getBaseActivity().hideProgressDialog();
        webView.setVisibility(View.VISIBLE);
        super.hideEmpty();
    }

    private void showNoConnection() {
        // The activity dialog is hidden only while the fragment is attached to an activity.
        if (getBaseActivity() != null) {
            getBaseActivity().hideProgressDialog();
        }

        webView.setVisibility(View.GONE);
        super.showEmpty(Empty.makeEmptyView(Empty.emptyEnum.NO_CONNECTION));
    }

    @Override
    public void onClick(View view) {

        // Only the retry button is handled; when offline it shows the activity's no-connection
        // dialog instead of fetching.
        if (view.getId() == R.id.btn_retry) {
            if (NetworkUtil.isOnline()) {
                super.hideEmpty();
                fetchDocument();
            } else {
                getBaseActivity().showNoConnectionDialog();
            }
        }

    }
}
