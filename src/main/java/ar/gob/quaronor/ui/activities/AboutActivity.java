/*
 * Shows the app's about screen: the app name, the version text and three tappable entries.
 * onCreate inflates the layout, binds the views and then runs setupToolbar, which fills the texts
 * and wires the listeners. A single shared click listener picks its action by view id: reopening
 * onboarding, or opening one of two fixed store pages in an outside browser or app.
 */
package ar.gob.quaronor.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ar.gob.quaronor.R;
import ar.gob.quaronor.helpers.AppInfo;
import ar.gob.quaronor.helpers.Navigator;

public class AboutActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;
    private TextView versionView;
    private Button howToButton;
    private TextView ratingView;
    private TextView downloadView;

    /**
     * Shared by the three tappable views and switched on the clicked view's id. The inherited
     * `activity` field is used as the context; it is set in BaseActivity.onCreate, which runs
     * before any click can happen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_how_to:
                    // The false flag is passed through to Navigator unchanged; its meaning lies
                    // with openOnBoarding.
                    Navigator.openOnBoarding(activity, false);
                    break;
                case R.id.tv_rating:

                    Navigator.openUrl(activity, "https://play.google.com/store/apps/details?id=ar.gob.quaronor");
                    break;

                case R.id.tv_download:
                    Navigator.openUrl(activity, "https://play.google.com/store/apps/dev?id=8169270262982486256");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);

        // Binding must come before setupToolbar, because setupToolbar dereferences the toolbar and
        // text views without null checks.
        bindViews();
        setupToolbar();
    }

    private void bindViews(){

        toolbar = (Toolbar)findViewById(R.id.toolbar);

        titleView = (TextView)findViewById(R.id.tv_base_title);
        versionView=(TextView)findViewById(R.id.tv_base_version);
        howToButton=(Button)findViewById(R.id.btn_how_to);
        ratingView = (TextView)findViewById(R.id.tv_rating);
        downloadView = (TextView)findViewById(R.id.tv_download);
    }

    private void setupToolbar(){
        setSupportActionBar(toolbar);

        // getSupportActionBar is checked for null even though the toolbar was just installed, so a
        // missing action bar only skips the title and up-button setup.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_about));
        }

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through BaseActivity.onBackPressed, so it finishes with the
                // same slide-out animation as the hardware back key.
                onBackPressed();
            }
        });

        titleView.setText(getResources().getString(R.string.app_name));
        // The version name is inserted into a format string resource, so the surrounding wording
        // comes from resources and only the number comes from AppInfo.
        versionView.setText(getResources().getString(R.string.version_base_app, AppInfo.getVersionName()));

        ratingView.setOnClickListener(clickListener);
        howToButton.setOnClickListener(clickListener);
        downloadView.setOnClickListener(clickListener);
    }
}
