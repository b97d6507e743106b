/*
 * Hosts the trips list fragment inside the base activity, and is launched through the intent that
 * newInstance builds.
 */
package ar.gob.fentatix.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ar.gob.fentatix.views.fragments.TripsListFragment;

public class TripsActivity extends BaseActivity {

    public static Intent newInstance(Context context) {
        return new Intent(context, TripsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }

        // The mode has to be in the bundle before super.onCreate, which is handed this same
        // bundle. A null saved state gets a fresh bundle so that this put cannot fail.
        savedInstanceState.putInt(ARG_ACTIVITY_MODE, MODE_NAVBAR_ONLY);

        super.onCreate(savedInstanceState);
        setUpView(TripsListFragment.newInstance());
    }
}
