/*
 * Runs the settings screen. Two toggles, for map type and bike lanes, and a number picker for the
 * start timer all start from the values in AppSettings. Toggle changes go through the
 * PreferencesPresenter created in onAttach. Each picker change is written straight to AppSettings.
 */
package ar.gob.fentatix.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import ar.gob.fentatix.R;
import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.contracts.PreferencesContract;
import ar.gob.fentatix.presenters.PreferencesPresenter;

public class PreferencesFragment extends BaseFragment implements PreferencesContract.View {

    private PreferencesPresenter mPresenter;

    public static PreferencesFragment newInstance() {

        Bundle args = new Bundle();

        PreferencesFragment fragment = new PreferencesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preferences, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        ToggleButton toggleButton = view.findViewById(R.id.typeMapToggleButton);
        ToggleButton toggleButtonBikeLines = view.findViewById(R.id.bikeLanesToggleButton);

        NumberPicker numberPicker = view.findViewById(R.id.timeSetter);

        // Map type 2 is satellite, 1 is normal
        toggleButton.setChecked(AppSettings.getMapType() == 2);
        toggleButtonBikeLines.setChecked(AppSettings.isBikeLines());

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A checked toggle sends 2 and an unchecked one sends 1, matching the values read
                // when the screen opens.
                mPresenter.setMapType(toggleButton.isChecked() ? 2 : 1);
            }
        });

        toggleButtonBikeLines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checked state is read after the click, so it is the new value.
                mPresenter.setBikeLines(toggleButtonBikeLines.isChecked());
            }
        });

        // Both bounds are set before the stored value, so the picker shows 1 to 30.
        numberPicker.setMaxValue(30);
        numberPicker.setMinValue(1);

        // A stored value outside 1 to 30 is brought into range by NumberPicker instead of being
        // shown as it is.
        numberPicker.setValue(AppSettings.getStartTimer());
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                // The value is saved on every step of the wheel, not only when scrolling ends.
                AppSettings.setStartTimer(newValue);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter exists before onViewCreated adds the listeners that use it.
        mPresenter = new PreferencesPresenter(this);
    }
}
