/*
 * Shows the web page named by the "arg_url" extra in a WebView under a toolbar titled from
 * "arg_title". The page loads only when the device is online; otherwise the base class's empty
 * view shows a no-connection state with a retry button that tries again. While a page loads, a
 * cancellable loading dialog is shown. It is dismissed when the page finishes, and cancelling it
 * falls back to the no-connection view.
 */
package ar.gob.quaronor.ui.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import ar.gob.quaronor.R;
import ar.gob.quaronor.helpers.NetworkUtil;
import ar.gob.quaronor.models.common.Empty;

public class NavigationActivity extends BaseActivity {

    private Toolbar toolbar;
    private WebView webView;
    private String title, url;
    private RelativeLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        bindViews();
        setupUi();
    }

    public void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_state_detail);
        webView = (WebView) findViewById(R.id.wv_nav);
        container = (RelativeLayout) findViewById(R.id.sv_content);
        // Must run before setupUi, which uses retryButton, and before loadPage, which uses
        // emptyLayout, both from BaseActivity.
        super.bindEmptyViews();
    }

    public void setupUi() {
        setSupportActionBar(toolbar);
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, title and url stay null. The toolbar then shows the lb_detail
            // string.
            title = bundle.getString("arg_title");
            url = bundle.getString("arg_url");
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title != null ? title : getResources().getString(R.string.lb_detail));
        }
        // The back arrow calls onBackPressed, so it behaves like the system back button.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on each retry. Offline, a dialog is shown and the
                // empty view stays.
                if (NetworkUtil.isOnline()) {
                    loadPage();
                } else {
                    showNoConnectionDialog();
                }
            }
        });

        if (NetworkUtil.isOnline()) {
            loadPage();
        } else {
            showNoConnection();
        }

    }


    private void showNoConnection() {
        super.showEmpty(Empty.makeEmptyView(Empty.emptyEnum.NO_CONNECTION));
    }

    private void loadPage() {
        final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the loading dialog hides the web content and returns to the
                // no-connection view, even if the page is still loading.
                container.setVisibility(View.GONE);
                showNoConnection();
            }
        };
        showLoading(cancelListener);
        // JavaScript and DOM storage are enabled before loadUrl, so the page has them from its
        // first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The loading dialog opened in loadPage is dismissed only once the page has
                // finished.
                hideProgressDialog();
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(url);
        container.setVisibility(View.VISIBLE);
        // Hides the no-connection view left from an earlier failed attempt, so a retry reveals the
        // page.
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
