/*
 * Opens the required-documents fragment, titled from the "arg_title" extra, with a left-to-right
 * transition; with no extras, nothing is shown.
 */
package ar.gob.quaronor.ui.activities;

import android.os.Bundle;

import ar.gob.quaronor.helpers.TransitionDirection;
import ar.gob.quaronor.ui.navigation.FragmentNavigator;

public class ContentDetailActivity extends BaseContentActivity{

    @Override
    public void initContent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            FragmentNavigator.showRequiredDocs(this,
                    bundle.getString("arg_title"),
                    TransitionDirection.FROM_LEFT_TO_RIGHT.getId());
        }
    }
}
