package ar.gob.fentatix.contracts;

/**
 * Contract that links the components of the preferences feature: map type and bike lanes.
 */
public interface PreferencesContract {

    /**
     * View contract for the preferences screen.
     */
    interface View extends BaseContract.View {
    }

    /**
     * Presenter that saves the preferences.
     */
    interface Presenter {

        /**
         * Saves whether the bike lanes are shown on the map.
         *
         * @param isActive true to show them
         */
        void setBikeLines(boolean isActive);

        /**
         * Saves the map type.
         *
         * @param type 1 for normal, 2 for satellite
         */
        void setMapType(int type);
    }
}
