package ar.gob.fentatix.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import ar.gob.fentatix.R;
import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.contracts.MainContract;
import ar.gob.fentatix.contracts.RouteMapContract;
import ar.gob.fentatix.models.Station;
import ar.gob.fentatix.views.fragments.RoutesMapFragment;
import ar.gob.fentatix.views.fragments.SearchFragment;
import ar.gob.fentatix.widgets.NavBottomBar;

import com.google.android.material.navigation.NavigationView;

/**
 * Main screen: the stations map with the bottom bar (route, favourites, bikes/anchors), the station
 * search in the toolbar, and a drawer that opens every other screen. A guest gets the drawer
 * variant with the login.
 */
public class MainMenuActivity extends BaseActivity implements MainContract.View,
        RouteMapContract.ContextView, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code that RoutesMapFragment reads for a picked station or route.
     */
    public static final int MAP_REQUEST_CODE = 1236;
    /**
     * Request code for the login screen opened from the drawer. Its result rebuilds the drawer for
     * the new session.
     */
    private static final int LOGIN_REQUEST_CODE = 1235;

    private NavBottomBar mNavigationBar;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private MenuItem mSearchItem;
    /**
     * Position of the selected bottom bar item; 2, the bikes/anchors map, is selected at start.
     */
    private int mItemSelected = 2;

    public static Intent newInstance(Context context) {
        return new Intent(context, MainMenuActivity.class);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_main_menu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDrawerLayout = findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                findViewById(R.id.toolbar), R.string.open_menu, R.string.close_menu);
        mDrawerLayout.addDrawerListener(toggle);
        // Matches the toolbar icon to the drawer's current open or closed state.
        toggle.syncState();

        mNavigationView = findViewById(R.id.navigationView);
        mNavigationView.setNavigationItemSelectedListener(this);
        setUpDrawerMenu();

        mNavigationBar = findViewById(R.id.navigationBar);
        mNavigationBar.setOnNavigationItemSelectedListener(this::onBottomItemSelected);

        // Starts on the stations map, matching the initial mItemSelected of 2.
        setUpView(RoutesMapFragment.newInstance(R.id.navigation_stations));
    }

    /**
     * The drawer shows the user's screens with a session and the login otherwise.
     */
    private void setUpDrawerMenu() {
        // Cleared first because inflateMenu adds to the items already there. Without it, a second
        // call would show both menus.
        mNavigationView.getMenu().clear();
        mNavigationView.inflateMenu(AppSettings.getUser() != null ? R.menu.drawer_user : R.menu.drawer_guest);
    }

    private boolean onBottomItemSelected(@NonNull MenuItem item) {
        // Kept to decide below whether the map must be created anew.
        int previous = mItemSelected;
        switch (item.getItemId()) {
            case R.id.navigation_route:
                mItemSelected = 0;
                break;
            case R.id.navigation_heart:
                mItemSelected = 1;
                break;
            default:
                mItemSelected = 2;
        }

        // Only the favourites map differs from the others, by the type it is created with.
        if (previous != mItemSelected && (previous == 1 || mItemSelected == 1)) {
            setUpView(RoutesMapFragment.newInstance(item.getItemId()));
            // Commits the replacement now so getMapFragment below finds the new map, not the old
            // one.
            getSupportFragmentManager().executePendingTransactions();
        }

        RoutesMapFragment map = getMapFragment();
        if (map != null) {
            if (mItemSelected == 0) {
                map.showRouteBar();
            } else {
                map.hideRouteBar();
                // Tapping the bikes/anchors item again switches what the markers count.
                map.updateStations();
            }
        }
        return true;
    }

    private RoutesMapFragment getMapFragment() {
        // Null while the search screen or any other fragment fills the container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment instanceof RoutesMapFragment ? (RoutesMapFragment) fragment : null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        mSearchItem = menu.findItem(R.id.actionSearch);
        mSearchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                replaceFragment(SearchFragment.newInstance(), true, null);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Leaves the search screen opened on expand and brings back the map under it.
                getSupportFragmentManager().popBackStackImmediate();
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        mDrawerLayout.closeDrawers();
        int id = item.getItemId();
        switch (id) {
            case R.id.navTrips:
                startActivity(TripsActivity.newInstance(this));
                break;
            case R.id.navTerms:
            case R.id.navTerms2:
            case R.id.navHowToSingUp:
                startActivity(WebViewActivity.newInstance(this, id));
                break;
            case R.id.navFavoriteStations:
            case R.id.navRoutes:
                // Started from the map so the picked station or route comes back to it.
                RoutesMapFragment map = getMapFragment();
                // Started from the fragment so the result reaches it. Nothing happens when the
                // container holds no map.
                if (map != null) map.startActivityForResult(SimpleActivity.newInstance(this, id), MAP_REQUEST_CODE);
                break;
            case R.id.navLogin:
                startActivityForResult(SimpleActivity.newInstance(this, id), LOGIN_REQUEST_CODE);
                break;
            default:
                startActivity(SimpleActivity.newInstance(this, id));
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // By this point super has handed a map-started result to the map fragment. Here it arrives
        // with the fragment's index in the high 16 bits, so only the low 16 bits are compared with
        // MAP_REQUEST_CODE.
        if (requestCode == LOGIN_REQUEST_CODE) {
            setUpDrawerMenu();
        } else if ((requestCode & 0xffff) == MAP_REQUEST_CODE && resultCode == RESULT_OK
                && data.hasExtra("route") && mItemSelected != 0) {
            // A saved route is shown on the Ruta item, as if the user had tapped it; a map created
            // anew for that item is handed the route too.
            RoutesMapFragment map = getMapFragment();
            // Runs the same selection as a tap, which recreates the map only when coming from
            // favourites.
            mNavigationBar.getChildAt(0).performClick();
            // The old map already got the result through super. Only a newly created map needs it
            // passed by hand.
            if (getMapFragment() != map) getMapFragment().onActivityResult(MAP_REQUEST_CODE, resultCode, data);
        }
    }

    /**
     * Needs the options menu to exist. mSearchItem is null before onCreateOptionsMenu.
     */
    @Override
    public void setQueryTextListener(SearchView.OnQueryTextListener listener) {
        ((SearchView) mSearchItem.getActionView()).setOnQueryTextListener(listener);
    }

    @Override
    public void showStation(Station station) {
        // Collapsing the search returns to the map, which then centres on the station.
        mSearchItem.collapseActionView();
        // Looked up after the collapse, since the synchronous pop has already put the map back in
        // the container.
        RoutesMapFragment map = getMapFragment();
        if (map != null) map.goToStation(station);
    }

    @Override
    public int getItemSelected() {
        return mItemSelected;
    }

    @Override
    public int getIndicatorType() {
        // The bikes/anchors item shows anchors while activated.
        return mNavigationBar.getChildAt(2).isActivated() ? 2 : 1;
    }
}
