package ar.gob.fentatix.views.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.BaseContract;
import ar.gob.fentatix.views.activities.BaseActivity;

import com.google.android.material.snackbar.Snackbar;

/**
 * Clase base para los fragments de la aplicación. Implementa la interfaz BaseContract.View
 * de manera que podamos invocar directamente los métodos de setTitle, showMessage,
 * showSimpleLoaderView,... durante la ejecución del presenter en cualquiera de los fragments
 * de la aplicación.
 * Cada método delega en la activity padre, obtenida con "getBaseActivity()", si existe.
 */

public class BaseFragment extends Fragment implements BaseContract.View {


    /**
     * Cast assumes the host activity extends BaseActivity; another host throws ClassCastException.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void showLoaderView() {
        // Before attach or after detach getActivity() returns null, so every call here silently
        // does nothing then.
        if (getBaseActivity() != null) {
            getBaseActivity().showLoaderView();
        }
    }

    public void showSimpleLoaderView() {
        if (getBaseActivity() != null) {
            getBaseActivity().showSimpleLoaderView();
        }
    }

    @Override
    public void hideLoaderView() {
        if (getBaseActivity() != null) {
            getBaseActivity().hideLoaderView();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (getBaseActivity() != null) {
            getBaseActivity().setTitle(title);
        }
    }

    @Override
    public void showMessage(String message, String actionTitle,
                            Snackbar.Callback callback, View.OnClickListener click) {
        if (getBaseActivity() != null) {
            // This marker text from presenters is replaced by the localized server error message
            // before being shown.
            if ("<<Generic_Error>>".equals(message))
                message = getString(R.string.server_error);
            getBaseActivity().showMessage(message, actionTitle, callback, click);
        }
    }

    @Override
    public void showMessage(String message) {
        if (getBaseActivity() != null) {
            // Same marker replacement as the other overload, so both entry points show the same
            // text.
            if ("<<Generic_Error>>".equals(message))
                message = getString(R.string.server_error);
            getBaseActivity().showMessage(message);
        }
    }
}
