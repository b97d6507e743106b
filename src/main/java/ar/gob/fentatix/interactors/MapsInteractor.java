/*
 * Reverse-geocodes a map point into a one-line address with the platform Geocoder. The lookup runs
 * on AsyncTask's thread pool, and the result goes to the listener from onPostExecute on the main
 * thread.
 */
package ar.gob.fentatix.interactors;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("all")
public class MapsInteractor {

    public void getAddressFromPoint(final Context context, LatLng point, final OnServiceListener<String> listener) {
        new AsyncTask<LatLng, Void, List<Address>>() {

            @Override
            protected List<Address> doInBackground(LatLng... params) {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());

                try {
                    // Asks for at most one result; an IOException is logged and turned into a null
                    // list, which leads to the failure callback.
                    return geocoder.getFromLocation(params[0].latitude, params[0].longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<Address> addresses) {
                super.onPostExecute(addresses);
                if (addresses != null && !addresses.isEmpty()) {
                    String address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    // Address line and locality are joined by a bare comma, e.g. Calle 1 100 and
                    // Ciudad give Calle 1 100,Ciudad; a null locality is appended as the text
                    // null.
                    listener.onSuccess(address + "," + city);
                } else {
                    listener.onFailure(new Exception("Error al obtener la dirección"));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, point);
    }
}
