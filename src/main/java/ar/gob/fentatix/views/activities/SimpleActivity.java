/*
 * The screen travels as the "mode" int extra. onCreate forces the navbar-only mode, then getScreen
 * maps the extra to one fragment, which setUpView shows. Any mode that matches no case opens the
 * login, and that includes the 0 read when the extra is absent.
 */
package ar.gob.fentatix.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ar.gob.fentatix.R;
import ar.gob.fentatix.views.fragments.FailureReportFragment;
import ar.gob.fentatix.views.fragments.FailuresHistoryFragment;
import ar.gob.fentatix.views.fragments.FavoriteStationsFragment;
import ar.gob.fentatix.views.fragments.InfoFragment;
import ar.gob.fentatix.views.fragments.LoginFragment;
import ar.gob.fentatix.views.fragments.PreferencesFragment;
import ar.gob.fentatix.views.fragments.ProfileFragment;
import ar.gob.fentatix.views.fragments.RoutesListFragment;
import ar.gob.fentatix.views.fragments.SignContractFragment;
import ar.gob.fentatix.views.fragments.TicketsFragment;

/**
 * Hosts a single screen chosen by the mode: 1 is the signature screen, any other mode is the id of
 * the menu item that opens the screen.
 */
public class SimpleActivity extends BaseActivity {

    /**
     * The mode is either 1 or a menu item id, as getScreen reads it.
     */
    public static Intent newInstance(Context context, int mode) {
        Intent intent = new Intent(context, SimpleActivity.class);
        intent.putExtra("mode", mode);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On first start a new bundle is made so the mode can be set before super.onCreate runs;
        // on recreation the saved bundle gets the same value written over it.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putInt(ARG_ACTIVITY_MODE, MODE_NAVBAR_ONLY);

        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, which matches no case and so opens the login screen.
        setUpView(getScreen(getIntent().getIntExtra("mode", 0)));
    }

    private Fragment getScreen(int mode) {
        switch (mode) {
            case 1:
                return SignContractFragment.newInstance();
            case R.id.navProfile:
                return ProfileFragment.newInstance();
            case R.id.navFavoriteStations:
                return FavoriteStationsFragment.newInstance();
            case R.id.navRoutes:
                return RoutesListFragment.newInstance();
            case R.id.navTickets:
                return TicketsFragment.newInstance();
            case R.id.navFailureReport:
                return FailureReportFragment.newInstance();
            case R.id.navFailuresHistory:
                return FailuresHistoryFragment.newInstance();
            case R.id.navPreferences:
                return PreferencesFragment.newInstance();
            // Both FAQ items open InfoFragment, which is handed the menu id itself.
            case R.id.navFaqs:
            case R.id.navFaqs2:
                return InfoFragment.newInstance(mode);
            // The default also covers R.id.navLogin, the mode used by the launcher and by the main
            // menu's login item.
            default:
                return LoginFragment.newInstance();
        }
    }
}
