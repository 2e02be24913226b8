/*
 * Creates the country list or the required-documents fragment and passes it to the inherited
 * showFragment, with frg_container as the target and the caller's historyAction.
 */
package ar.gob.quaronor.ui.navigation;

import ar.gob.quaronor.R;
import ar.gob.quaronor.ui.activities.BaseActivity;
import ar.gob.quaronor.ui.fragments.CountryListFragment;
import ar.gob.quaronor.ui.fragments.RequiredDocFragment;

public class FragmentNavigator extends FragmentSwitcher {

    public static void showCountries(final BaseActivity activity, final int historyAction) {
        final CountryListFragment fragment = CountryListFragment.newInstance();
        FragmentNavigator.showFragment(activity, fragment, R.id.frg_container, historyAction);
    }


    public static void showRequiredDocs(final BaseActivity activity, final String pais, final int historyAction) {

        // pais becomes the new fragment's "arg_title" argument.
        final RequiredDocFragment fragment = RequiredDocFragment.newInstance(pais);
        FragmentNavigator.showFragment(activity, fragment, R.id.frg_container, historyAction);
    }
}
