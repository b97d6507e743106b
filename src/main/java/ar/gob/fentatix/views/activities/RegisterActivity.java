/*
 * Forces the navbar-only mode into the creation bundle, then shows the first registration
 * fragment. The fragment in the container must implement OnBoardingContract.View, or the back key
 * fails on the cast.
 */
package ar.gob.fentatix.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.OnBoardingContract;
import ar.gob.fentatix.views.fragments.OnBoardingRegisterFragment;

/**
 * Registration wizard; the back key goes to the wizard, which steps back or closes the screen.
 */
public class RegisterActivity extends BaseActivity {

    public static Intent newInstance(Context context) {
        return new Intent(context, RegisterActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On first start there is no bundle, so one is made to carry the mode before
        // super.onCreate runs.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putInt(ARG_ACTIVITY_MODE, MODE_NAVBAR_ONLY);

        super.onCreate(savedInstanceState);
        setUpView(OnBoardingRegisterFragment.newInstance());
    }

    @Override
    public void onBackPressed() {
        ((OnBoardingContract.View) getSupportFragmentManager().findFragmentById(R.id.container)).onBackPressed();
    }
}
