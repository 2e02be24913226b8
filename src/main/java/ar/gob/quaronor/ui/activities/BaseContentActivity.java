/*
 * Provides a base for screens that show one document-style content page under a back-arrow
 * toolbar. onCreate sets a shared layout, binds the toolbar and runs setupToolbar, which ends by
 * calling the subclass's initContent. Back handling inspects the fragment back stack to decide
 * between closing the screen, popping a fragment and default back behaviour.
 */
package ar.gob.quaronor.ui.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import ar.gob.quaronor.R;

public abstract class BaseContentActivity extends BaseActivity{
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_content);

        bindViews();
        setupToolbar();
    }

    public void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_state_detail);
    }

    public abstract void initContent();

    public void setupToolbar() {

        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.lb_document_title));
        }

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack(true);
            }
        });

        // initContent runs last, after the toolbar and action bar are configured, so subclasses
        // can rely on both.
        initContent();
    }

    @Override
    public void onBackPressed() {
        navigateBack(false);
    }

    /**
     * Example: with 1 back-stack entry the screen closes with finishWithTransition. With 2 entries
     * and the home arrow, one entry is popped. With 2 entries and the back key, or with 0 entries,
     * BaseActivity.onBackPressed finishes the screen.
     */
    protected void navigateBack(boolean isClickHome){
        hideKeyboard();

        // Any odd entry count closes the whole screen instead of popping a fragment.
        if(getSupportFragmentManager().getBackStackEntryCount() % 2 != 0){
            finishWithTransition();
        }
        else if(isClickHome && getSupportFragmentManager().getBackStackEntryCount() > 0){
            // Popping immediately runs the fragment transaction synchronously instead of
            // scheduling it.
            getSupportFragmentManager().popBackStackImmediate();
        }
        else{
            super.onBackPressed();
        }
    }
}
