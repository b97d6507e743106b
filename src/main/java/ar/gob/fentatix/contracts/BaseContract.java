package ar.gob.fentatix.contracts;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;

/**
 * Base contract shared by the app's features. Its View holds the callbacks every screen offers to
 * its presenter: loader, title and messages.
 */
public interface BaseContract {

    /**
     * Base view contract; the feature views extend it.
     */
    interface View {

        /**
         * Shows the blocking loader.
         */
        void showLoaderView();

        /**
         * Hides the loader, whichever was shown.
         */
        void hideLoaderView();

        /**
         * Sets the screen title.
         *
         * @param title title to show
         */
        void setTitle(CharSequence title);

        /**
         * Shows a message with an action.
         *
         * @param message     text of the message
         * @param actionTitle title of the action
         * @param callback    callback for the message events
         * @param click       listener for the action
         */
        void showMessage(String message, String actionTitle, Snackbar.Callback callback, android.view.View.OnClickListener click);

        /**
         * Shows a message.
         *
         * @param message text of the message
         */
        void showMessage(String message);

        /**
         * Returns the activity that shows this view.
         *
         * @return host activity, null while the view is not attached
         */
        FragmentActivity getActivity();
    }
}
