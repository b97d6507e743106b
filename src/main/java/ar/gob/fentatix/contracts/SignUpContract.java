package ar.gob.fentatix.contracts;

import android.os.Bundle;

import ar.gob.fentatix.models.User;

/**
 * Interfaz que vincula los componentes que conforman la funcionalidad de Sign-up. Permite reducir el acoplamiento
 * entre los componentes de dicha funcionalidad y la inversión de dependencia del sistema
 */
public interface SignUpContract {

    /**
     * View contract for sign-up.
     */
    interface View extends BaseContract.View {

        /**
         * Muestra el resultado satisfactorio de la creación de un nuevo usuario en la vista dada
         *
         * @param user nuevo usuario creado
         */
        void onSignUpSuccess(User user);

    }

    /**
     * Presenter for sign-up; the form fields arrive packed in a Bundle.
     */
    interface Presenter {

        /**
         * Solicita al interactor crear un nuevo usuario en el backend
         *
         * @param data  campos de información para crear la cuenta de usuario
         */
        void signUp(Bundle data);

    }
}
