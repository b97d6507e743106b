/*
 * Collects the address for step 2 of onboarding. The user picks country, province and city from
 * dialogs fed by a GeoDataPresenter and types the rest. onAttach creates the presenter before
 * onViewCreated asks it for countries. Its callbacks store each result as a name-to-place map, and
 * picking a country or province requests the level below. The geonameId of each pick is kept next
 * to the shown text, so getViewData can return both names and ids, or return null after marking an
 * incomplete required field.
 */
package ar.gob.fentatix.views.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.GeoDataContract;
import ar.gob.fentatix.contracts.OnBoardingContract;
import ar.gob.fentatix.models.GenericPlace;
import ar.gob.fentatix.presenters.GeoDataPresenter;
import ar.gob.fentatix.utils.AppUtils;

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterStep2Fragment extends BaseFragment implements OnBoardingContract.StepView, GeoDataContract.View {


    EditText mCountryEditText;
    EditText mProvinceEditText;
    EditText mCityEditText;
    EditText mZipCodeEditText;
    EditText mStreetEditText;
    EditText mNumberEditText;
    EditText mFloorEditText;
    EditText mApartEditText;
    EditText mHotelEditText;
    GeoDataPresenter mPresenter;
    /**
     * Maps keyed by place name, built by transformGenericPlaces. A null map means that level has
     * not been loaded yet, or was cleared by a new country pick.
     */
    HashMap<String, GenericPlace> mCountries;
    HashMap<String, GenericPlace> mProvinces;
    HashMap<String, GenericPlace> mCities;

    public static RegisterStep2Fragment newInstance() {
        Bundle args = new Bundle();
        RegisterStep2Fragment fragment = new RegisterStep2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * geonameIds of the current picks. Zero means nothing is picked at that level, which is both
     * the initial value and the value set when a higher level changes.
     */
    long mCountrySelectedId;
    long mCitySelectedId;
    long mProvinceSelectedId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView)view.findViewById(R.id.number)).setText("2");
        ((TextView)view.findViewById(R.id.title)).setText(getString(R.string.address).toUpperCase());

        // mPresenter already exists here because onAttach runs before onViewCreated. The request
        // only fills mCountries later, so it does not depend on the fields bound below.
        mPresenter.loadCountries();

        mCountryEditText = view.findViewById(R.id.residenceEditText);
        mProvinceEditText = view.findViewById(R.id.provinceEditText);
        mCityEditText = view.findViewById(R.id.localeEditText);
        mZipCodeEditText = view.findViewById(R.id.zipCodeEditText);
        mStreetEditText = view.findViewById(R.id.streetEditText);
        mNumberEditText = view.findViewById(R.id.numberEditText);
        mFloorEditText = view.findViewById(R.id.floorEditText);
        mApartEditText = view.findViewById(R.id.apartEditText);
        mHotelEditText = view.findViewById(R.id.hotelEditText);

        mCountryEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCountries != null){
                    final CharSequence[] countries = mPresenter.getSortedPlaces(mCountries, "Argentina");
                    getAlertDialog(R.string.residence_country, mCountryEditText, countries, new OptionSelected() {
                        @Override
                        public void onItemSelected(CharSequence item) {
                            GenericPlace selected = mCountries.get(item.toString());
                            // Choosing a country replaces mProvinces only when loading finishes.
                            // Another country clears the chosen province and city, text and ids.
                            if (selected.geonameId != mCountrySelectedId) {
                                mProvinceEditText.setText("");
                                mProvinceSelectedId = 0;
                                mCityEditText.setText("");
                                mCitySelectedId = 0;
                                mCities = null;
                            }
                            mCountrySelectedId = selected.geonameId;
                            // Provinces are requested again even when the same country is picked a
                            // second time. The existing selections are kept in that case.
                            mPresenter.loadProvinces(selected.countryCode);
                        }
                    }).show();

                }else{
                    // Countries not available yet: request them again
                    mPresenter.loadCountries();
                }
            }
        });

        mProvinceEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before any provinces have loaded, an empty map makes the dialog open with no
                // entries instead of failing. onProvincesLoaded replaces it once results arrive.
                if (mProvinces == null){
                    mProvinces = new HashMap<>();
                }

                final CharSequence[] provinces = mPresenter.getSortedPlaces(mProvinces, "Santa Fe");

                getAlertDialog(R.string.province, mProvinceEditText, provinces, new OptionSelected() {
                    @Override
                    public void onItemSelected(CharSequence item) {
                        GenericPlace selected = mProvinces.get(item.toString());
                        // Another province clears the chosen city, text and id.
                        if (selected.geonameId != mProvinceSelectedId) {
                            mCityEditText.setText("");
                            mCitySelectedId = 0;
                        }
                        mProvinceSelectedId = selected.geonameId;

                        // The city list is requested by the chosen province's country code and
                        // adminCode1, not by its geonameId.
                        mPresenter.loadCities(selected.countryCode, selected.adminCode1);

                    }
                }).show();
            }
        });


        mCityEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same fallback as for provinces: until onCitiesLoaded runs, and after a country
                // change sets mCities to null, the dialog shows no cities.
                if (mCities == null){
                    mCities = new HashMap<>();
                }
                final CharSequence[] cities = mPresenter.getSortedPlaces(mCities, "Rosario");

                getAlertDialog(R.string.city, mCityEditText, cities, new OptionSelected() {
                    @Override
                    public void onItemSelected(CharSequence item) {
                        GenericPlace selected = mCities.get(item.toString());
                        // City is the lowest level, so only its id is recorded and nothing is
                        // reset or loaded.
                        mCitySelectedId = selected.geonameId;

                    }
                }).show();
            }
        });

    }


    @Override
    public Map<String, Object> getViewData() {
        // Only these six fields are checked, so floor, apartment and hotel are optional. The check
        // looks at text only, so an id can still be 0 if a name was entered without a dialog pick.
        EditText field = AppUtils.validateEditText(mCountryEditText, mStreetEditText, mNumberEditText, mCityEditText, mZipCodeEditText, mProvinceEditText);
        if (field != null){
            // Reaches the TextInputLayout two levels up, matching the usual nesting of an EditText
            // inside that layout's inner frame. The cast fails if a field is nested differently.
            TextInputLayout layout = (TextInputLayout) field.getParent().getParent();
            layout.setError(String.format(getString(R.string.format_complete), layout.getHint()));
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("residence", mCountryEditText.getText().toString());
        map.put("residence_id", mCountrySelectedId);
        // Parts are joined even when empty. For example, street "Mitre", number "120" and blank
        // floor and apartment give "Mitre 120,  ".
        map.put("address", mStreetEditText.getText().toString() + " " + mNumberEditText.getText().toString()
                + ", " + mFloorEditText.getText().toString() + " " + mApartEditText.getText().toString());
        map.put("province", mProvinceEditText.getText().toString());
        map.put("province_id", mProvinceSelectedId);
        map.put("city", mCityEditText.getText().toString());
        map.put("city_id", mCitySelectedId);
        map.put("zip_code", mZipCodeEditText.getText().toString());

        // The address_hotel key is present only when the hotel field has text, so readers of the
        // map must handle its absence.
        if (!mHotelEditText.getText().toString().isEmpty()) {
            map.put("address_hotel", mHotelEditText.getText().toString());
        }
        return map;
    }

    /**
     * Builds the dialog without showing it; each caller calls show(). A tap writes the entry into
     * editText before the listener runs, so the listener sees the field already updated.
     */
    private AlertDialog getAlertDialog(final int titleId, final EditText editText, final CharSequence[] list, final OptionSelected listener){
        return new AlertDialog.Builder(getContext())
                .setTitle(getString(titleId))
                .setItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editText.setText(list[which]);
                        if (listener != null) listener.onItemSelected(list[which]);
                    }
                }).create();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new presenter is created on each attach, with this fragment as the view receiving its
        // load callbacks.
        mPresenter = new GeoDataPresenter(this);
    }

    @Override
    public void onCountriesLoaded(List<GenericPlace> list) {
        // Replaces the whole map, so a country dialog opened afterwards uses the new list.
        mCountries = transformGenericPlaces(list);
    }

    /**
     * Zip code results are ignored, so the zip field is filled only by typing.
     */
    @Override
    public void onZipCodeLoaded(List<GenericPlace> list) {

    }

    @Override
    public void onProvincesLoaded(List<GenericPlace> list) {
        // Only the list is replaced; the shown province text and ids stay as they were until the
        // user picks again.
        mProvinces = transformGenericPlaces(list);

    }

    @Override
    public void onCitiesLoaded(List<GenericPlace> list) {
        mCities = transformGenericPlaces(list);
    }



    /**
     * Keys are place names, so two places sharing a name keep only the later one in list order. An
     * empty list gives an empty map.
     */
    private HashMap<String, GenericPlace> transformGenericPlaces(List<GenericPlace> list){
        HashMap<String, GenericPlace> map = new HashMap<>();
        for (GenericPlace place : list){
            map.put(place.name, place);
        }
        return map;
    }

    /**
     * Receives the text of the dialog entry the user tapped; handlers use it as the key into the
     * matching place map.
     */
    interface OptionSelected{
        void onItemSelected(CharSequence item);
    }

}
