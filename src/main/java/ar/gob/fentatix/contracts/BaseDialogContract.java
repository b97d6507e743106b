package ar.gob.fentatix.contracts;

/**
 * Base contract for the app's dialogs. Its View holds the loader and message callbacks that the
 * dialog presenters use.
 */
public interface BaseDialogContract {

    /**
     * Base view contract for dialogs; the dialog views extend it.
     */
    interface View {

        /**
         * Shows the loader inside the dialog.
         */
        void showLoaderView();

        /**
         * Hides the loader of the dialog.
         */
        void hideLoaderView();

        /**
         * Shows a message inside the dialog.
         *
         * @param message text of the message
         */
        void showMessage(String message);
    }
}
