/*
 * Writes the user's map preferences, bike-line display and map type, straight into AppSettings,
 * with no network call and no callback to the view.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.contracts.PreferencesContract;

public class PreferencesPresenter extends BasePresenter<PreferencesContract.View> implements PreferencesContract.Presenter {

    public PreferencesPresenter(PreferencesContract.View view) {
        super(view);
    }

    @Override
    public void setBikeLines(boolean isActive) {
        AppSettings.setBikeLines(isActive);
    }

    @Override
    public void setMapType(int type) {
        AppSettings.setMapType(type);
    }
}
