/*
 * Walks the user through onboarding pages in a ViewPager with a page indicator and skip, previous
 * and next controls. The page count is taken from the string_array_title array. The "sp_first"
 * preference decides whether finishing leads to the home screen on a first launch, or simply
 * closes this screen when it was reopened later. setupPager clears that preference. The firstRun
 * flag it sets is therefore saved across recreation, because reading the preference again would
 * find it already cleared.
 */
package ar.gob.quaronor.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import ar.gob.quaronor.R;
import ar.gob.quaronor.callbacks.OnboardingController;
import ar.gob.quaronor.helpers.AppPreferences;
import ar.gob.quaronor.helpers.Navigator;
import ar.gob.quaronor.ui.adapters.OnboardingPagerAdapter;
import ar.gob.quaronor.ui.views.PageIndicator;

public class OnBoardingActivity extends BaseActivity implements OnboardingController {

    private ViewPager pager;
    private PageIndicator pageIndicator;

    private String[] titles;
    private boolean firstRun = false;
    private TextView skipView;
    private ImageView previousView;
    private ImageView nextView;

    /**
     * One listener serves the next, previous and skip views, branching on the view id.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_next:
                    // Treats titles.length as the page count, so the adapter must have one page
                    // per title. Next on the last page ends onboarding instead of paging.
                    if (pager.getCurrentItem() == titles.length - 1) {
                        finishOnboarding();
                    } else {
                        // Runs before the page moves and so reads the old index. onPageChanged
                        // refreshes the button again when the adapter reports the change.
                        updatePreviousVisibility();
                        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                    }
                    break;
                case R.id.iv_preview:
                    // On page 0 the pager is left unchanged; the button is still refreshed.
                    if (pager.getCurrentItem() != 0) {
                        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                    }
                    updatePreviousVisibility();
                    break;
                case R.id.tv_skip:
                    finishOnboarding();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        // A screen rebuilt after a rotation keeps the first run that setupPager already cleared.
        firstRun = savedInstanceState != null && savedInstanceState.getBoolean("first_run");
        bindViews();
        setupPager();
        setListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves firstRun so onCreate can restore it after recreation.
        outState.putBoolean("first_run", firstRun);
    }

    public void bindViews() {
        pager = (ViewPager) findViewById(R.id.pager);
        pageIndicator = (PageIndicator) findViewById(R.id.indicator);
        skipView = (TextView) findViewById(R.id.tv_skip);
        previousView = (ImageView) findViewById(R.id.iv_preview);
        nextView = (ImageView) findViewById(R.id.iv_next);
    }

    public void setupPager() {
        titles = getResources().getStringArray(R.array.string_array_title);
        // "sp_first" defaults to true, so only the very first call finds it set. It is cleared at
        // once, and that run is marked as the first. SplashActivity reads the same key to decide
        // whether to open onboarding.
        if (AppPreferences.getInstance().getBooleanOrDefault("sp_first", true)) {
            AppPreferences.getInstance().putBoolean("sp_first", false);
            firstRun = true;
        }
        final OnboardingPagerAdapter onboardingAdapter = new OnboardingPagerAdapter(getBaseContext());
        // Lets the adapter call back through onPageChanged.
        onboardingAdapter.controller = this;
        pager.setAdapter(onboardingAdapter);
        pageIndicator.setViewPager(pager);
        // Marks page 0 in the indicator right away, before any swipe.
        pageIndicator.onPageSelected(0);
        updatePreviousVisibility();
    }

    public void setListeners() {
        skipView.setOnClickListener(navClickListener);
        previousView.setOnClickListener(navClickListener);
        nextView.setOnClickListener(navClickListener);
    }

    /**
     * Change visibility for previous button
     */
    public void updatePreviousVisibility() {
        previousView.setVisibility(pager.getCurrentItem() == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onPageChanged() {
        updatePreviousVisibility();
    }

    private void finishOnboarding() {
        // On a first run, onboarding leads to the home screen. Otherwise finish returns to
        // whatever screen opened onboarding.
        if (firstRun) {
            Navigator.openHome(activity);
        } else {
            finish();
        }
    }
}
