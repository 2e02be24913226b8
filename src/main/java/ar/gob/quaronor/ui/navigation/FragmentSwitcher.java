package ar.gob.quaronor.ui.navigation;

import androidx.fragment.app.Fragment;

import ar.gob.quaronor.R;
import ar.gob.quaronor.ui.activities.BaseActivity;

/**
 * Every fragment shown is one back-stack entry, named by its historyAction, so that
 * BaseContentActivity.navigateBack can count the steps.
 */
public class FragmentSwitcher {

    public static void showFragment(BaseActivity activity, Fragment fragment, int containerId, int historyAction) {
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(containerId, fragment)
                .addToBackStack(String.valueOf(historyAction))
                .commit();
    }
}
