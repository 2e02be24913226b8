/*
 * Starts the content screen on the countries fragment, using a left-to-right transition, when the
 * base activity asks for its content.
 */
package ar.gob.quaronor.ui.activities;

import ar.gob.quaronor.helpers.TransitionDirection;
import ar.gob.quaronor.ui.navigation.FragmentNavigator;

public class ContentListActivity extends BaseContentActivity {

    @Override
    public void initContent() {
        //navigate to corresponding fragment country
        FragmentNavigator.showCountries(this, TransitionDirection.FROM_LEFT_TO_RIGHT.getId());
    }
}
