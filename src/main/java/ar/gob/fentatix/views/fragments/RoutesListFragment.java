/*
 * The presenter lives from onAttach to onDetach and loads the user's routes once the view exists.
 * It answers through onRoutesResult, which fills the inherited list screen. The adapter's click
 * handler is the presenter's showRoute, while this view's showRoute returns the route to the
 * caller.
 */
package ar.gob.fentatix.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.RoutesListContract;
import ar.gob.fentatix.models.Route;
import ar.gob.fentatix.network.models.RoutesResult;
import ar.gob.fentatix.presenters.RoutesListPresenter;
import ar.gob.fentatix.views.adapters.RoutesListAdapter;

/**
 * Lists the favourite routes; the picked one goes back to the map under the "route" extra.
 */
public class RoutesListFragment extends SimpleListFragment implements RoutesListContract.View {

    private RoutesListPresenter mPresenter;

    public static RoutesListFragment newInstance() {
        Bundle args = new Bundle();
        RoutesListFragment fragment = new RoutesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.favorite_routes));
        mPresenter.loadMyRoutes();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPresenter = new RoutesListPresenter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.detachView();
    }

    @Override
    public void onRoutesResult(RoutesResult routesResult) {
        // routesResult.routes is both the emptiness check and the adapter's data; a null or empty
        // list shows the no_favorite_routes message instead.
        showList(routesResult.routes, new RoutesListAdapter(routesResult.routes, mPresenter::showRoute), R.string.no_favorite_routes);
    }

    @Override
    public void showRoute(Route route) {
        // The activity's own launch intent is reused as the result, so its extras, such as the
        // mode, go back along with the route.
        Intent intent = getActivity().getIntent();
        intent.putExtra("route", route);
        // Setting RESULT_OK before finish() is what lets a caller that started this screen for a
        // result receive the route.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
