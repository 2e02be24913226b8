/*
 * Shows the splash layout, then after 1500 ms picks the next screen. When online, it first
 * refreshes the border list through FronteraRepository, and both success and error continue to
 * navigation, so a failed fetch never blocks the app. A pending delayed task is removed in
 * onDestroy. navigateNext chooses onboarding on the first launch, favourites for the favourites
 * link, or else the home screen.
 */
package ar.gob.quaronor.ui.activities;

import android.os.Bundle;
import android.os.Handler;

import ar.gob.quaronor.R;
import ar.gob.quaronor.api.FronteraRepository;
import ar.gob.quaronor.helpers.AppPreferences;
import ar.gob.quaronor.helpers.Navigator;
import ar.gob.quaronor.helpers.NetworkUtil;
import ar.gob.quaronor.models.common.Frontera;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity {

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The delay runs on the main thread's handler. The network request starts only after it,
        // so the splash is visible for at least 1500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isOnline()) {
                    FronteraRepository.getInstance().refreshFronteras(true,
                            new Response.Listener<ArrayList<Frontera>>() {
                                @Override
                                public void onResponse(final ArrayList<Frontera> response) {
                                    // Navigates once the refresh completes; the response itself is
                                    // not used here.
                                    navigateNext();
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(final VolleyError error) {
                                    // On error the app still moves on.
                                    navigateNext();
                                }
                            });
                } else {
                    navigateNext();
                }
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        // A splash closed within the delay goes nowhere.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Navigates to onboarding on the first launch, to favourites when opened from the
     * favourites link, or else to home
     */
    private void navigateNext() {
        // The first-launch check comes before the deep link, so a first launch opened from the
        // favourites link still goes to onboarding. The key defaults to true until
        // OnBoardingActivity clears it.
        if (AppPreferences.getInstance().getBooleanOrDefault("sp_first", true)) {
            Navigator.openOnBoarding(activity, true);
        } else if (getIntent().getData() != null && getIntent().getData().toString().equals("quaronor.gob.ar:/favoritos")) {
            Navigator.openHomeWithFavourites(activity, true);
        } else {
            Navigator.openHome(activity);
        }

    }
}
