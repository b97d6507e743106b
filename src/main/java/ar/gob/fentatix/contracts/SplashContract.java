package ar.gob.fentatix.contracts;

import ar.gob.fentatix.models.User;
import ar.gob.fentatix.network.models.AppSettingsResult;

/**
 * Interfaz que vincula los componentes que conforman la funcionalidad de Splash-Act. Permite reducir el acoplamiento
 * entre los componentes de dicha funcionalidad y la inversión de dependencia del sistema
 */

public interface SplashContract {

    /**
     * Splash view; unlike the other views it does not extend the base view, so it declares its own
     * failure callback.
     */
    interface View {

        /**
         * Muestra el resultado satisfactorio para obtener datos del usuario
         *
         * @param user datos de usuario obtenidos
         */
        void onUserLoaded(User user);

        /**
         * Muestra un error al intentar obtener datos del usuario
         *
         * @param e error obtenido al intentar obtener datos de usuario
         */
        void onLoadUserFailure(Exception e);

        /**
         * Muestra los valores de la configuración
         *
         * @param config valores de configuración de la app
         */
        void onSettingsSuccess(AppSettingsResult config);
    }

    /**
     * Presenter that loads the user and the app settings at startup.
     */
    interface Presenter {

        /**
         * Solicita al interactor obtener los datos de usuario
         */
        void loadUser();

        /**
         * Solicita el servicio de datos de configuración
         */
        void loadAppSettings();
    }
}
