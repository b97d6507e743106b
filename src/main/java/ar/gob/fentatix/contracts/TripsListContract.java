/*
 * The presenter's loadTrips asks the interactor for trips, and the TripsResult its listener
 * receives reaches the view through OnTripsLoaded.
 */
package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.network.models.TripsResult;

public interface TripsListContract {

    interface View extends BaseContract.View {
        void OnTripsLoaded(TripsResult tripsResult);
    }

    interface Presenter {
        void loadTrips();
    }

    interface Interactor {
        void loadTrips(OnServiceListener<TripsResult> onServiceListener);
    }
}
