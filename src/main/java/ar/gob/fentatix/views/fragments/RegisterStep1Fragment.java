/*
 * The fields are bound in onViewCreated. Birth date and gender are not typed: each is chosen in a
 * dialog that stores a value next to the text it shows. getViewData checks the required fields,
 * marks the first failing one and returns null, or else writes the responsible flags into the
 * activity's session data and returns the step's map. The presenter is created in onAttach, before
 * onViewCreated asks it whether a referral may be entered, and is detached in onDetach.
 */
package ar.gob.fentatix.views.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.OnBoardingContract;
import ar.gob.fentatix.contracts.RegisterStep1Contract;
import ar.gob.fentatix.presenters.RegisterStep1Presenter;
import ar.gob.fentatix.utils.AppUtils;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * First registration step: personal data and user type. A user with a responsible adult leaves the
 * responsible's document number in the session, where step 3 reads it.
 */
public class RegisterStep1Fragment extends BaseFragment implements OnBoardingContract.StepView, RegisterStep1Contract.View {

    /**
     * Indexed by the dialog's choice, in the same order as the female, male and undefined labels;
     * picking the second item stores "M".
     */
    private static final String[] GENDER_CODES = {"F", "M", "X"};

    private RegisterStep1Presenter mPresenter;

    private EditText mFirstNameEditText;
    private EditText mLastNameEditText;
    private EditText mBirthDateEditText;
    private EditText mGenderEditText;
    private EditText mNationalityEditText;
    private EditText mCuitEditText;
    private EditText mResponsibleIdEditText;
    private EditText mReferralEditText;
    private RadioGroup mUserTypeRadioGroup;
    private CheckBox mResponsibleCheckBox;

    /**
     * Set only by the date picker and null until a date is picked.
     */
    private Date mBirthDate;
    /**
     * The code sent as "gender", not the label shown in the field; null until one is chosen.
     */
    private String mGender;

    public static RegisterStep1Fragment newInstance() {
        Bundle args = new Bundle();
        RegisterStep1Fragment fragment = new RegisterStep1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.number)).setText("1");
        ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.personal_data).toUpperCase());

        mFirstNameEditText = view.findViewById(R.id.firstNameEditText);
        mLastNameEditText = view.findViewById(R.id.lastNameEditText);
        mBirthDateEditText = view.findViewById(R.id.birthDateEditText);
        mGenderEditText = view.findViewById(R.id.genderEditText);
        mNationalityEditText = view.findViewById(R.id.nationalityEditText);
        mCuitEditText = view.findViewById(R.id.cuitEditText);
        mResponsibleIdEditText = view.findViewById(R.id.responsibleIdEditText);
        mReferralEditText = view.findViewById(R.id.referralEditText);
        mUserTypeRadioGroup = view.findViewById(R.id.userTypeRadioGroup);
        mResponsibleCheckBox = view.findViewById(R.id.responsibleCheckBox);

        mBirthDateEditText.setOnClickListener(v -> {
            // The picker opens on the stored date, or on today when none has been picked yet.
            Calendar calendar = Calendar.getInstance();
            if (mBirthDate != null) calendar.setTime(mBirthDate);
            new DatePickerDialog(getContext(), (picker, year, month, day) -> {
                // clear() drops the time of day, so the stored date is midnight of the picked day
                // in the default time zone. The month is 0-based in both the picker and Calendar,
                // so it passes through unchanged.
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, day);
                mBirthDate = picked.getTime();
                mBirthDateEditText.setText(AppUtils.formatDate(getString(R.string.format_parse_date_simple), mBirthDate));
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        mGenderEditText.setOnClickListener(v -> {
            // The labels are built on each click, and which indexes both this array and
            // GENDER_CODES.
            final CharSequence[] genders = {getString(R.string.female), getString(R.string.male), getString(R.string.undefined)};
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.gender)
                    .setItems(genders, (dialog, which) -> {
                        mGender = GENDER_CODES[which];
                        mGenderEditText.setText(genders[which]);
                    }).show();
        });

        // The responsible's document number is asked only from users who have one.
        mResponsibleCheckBox.setOnCheckedChangeListener((button, checked) ->
                ((View) mResponsibleIdEditText.getParent().getParent()).setVisibility(checked ? View.VISIBLE : View.GONE));

        // This needs mPresenter, which onAttach has already created.
        mPresenter.getUserAllowedReferral();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here, and not in onViewCreated, so it exists before onViewCreated uses it.
        mPresenter = new RegisterStep1Presenter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.detachView();
    }

    /**
     * Hides the field's outer container, two levels above the text box, the same way the
     * responsible field is hidden.
     */
    @Override
    public void onUserAllowedReferral(boolean allowReferral) {
        ((View) mReferralEditText.getParent().getParent()).setVisibility(allowReferral ? View.VISIBLE : View.GONE);
    }

    @Override
    public Map<String, Object> getViewData() {
        // The responsible's document number is required only while the box is checked. A non-null
        // result is the field that failed the check.
        EditText field = mResponsibleCheckBox.isChecked()
                ? AppUtils.validateEditText(mFirstNameEditText, mLastNameEditText, mBirthDateEditText, mGenderEditText, mNationalityEditText, mResponsibleIdEditText)
                : AppUtils.validateEditText(mFirstNameEditText, mLastNameEditText, mBirthDateEditText, mGenderEditText, mNationalityEditText);
        if (field != null) {
            // The EditText sits two levels below its TextInputLayout, so the error goes on that
            // layout and its hint fills the format_complete text.
            TextInputLayout layout = (TextInputLayout) field.getParent().getParent();
            layout.setError(String.format(getString(R.string.format_complete), layout.getHint()));
            // Returning null reports the step as incomplete, and nothing has been written to the
            // session yet.
            return null;
        }

        // Step 3 reads these to ask for the responsible's documents and upload them under their id.
        getBaseActivity().getSessionData().putBoolean("responsible", mResponsibleCheckBox.isChecked());
        // Written even when the box is unchecked, holding whatever text the hidden field has.
        getBaseActivity().getSessionData().putString("responsibleId", mResponsibleIdEditText.getText().toString());

        Map<String, Object> map = new HashMap<>();
        map.put("first_name", mFirstNameEditText.getText().toString());
        map.put("last_name", mLastNameEditText.getText().toString());
        // The stored Date is formatted for the server here; the text shown in the field is not
        // used.
        map.put("dob", AppUtils.formatDate(AppUtils.SERVER_DATE_FORMAT, mBirthDate));
        map.put("gender", mGender);
        map.put("nationality", mNationalityEditText.getText().toString());
        // The cuit_cuil field is not validated, so it may be sent as an empty string.
        map.put("cuit_cuil", mCuitEditText.getText().toString());
        // Read back as an int: 1 is a citizen, 2 a tourist.
        map.put("user_type_id", mUserTypeRadioGroup.getCheckedRadioButtonId() == R.id.touristRadioButton ? 2 : 1);
        // The "referral" key is left out entirely when the field is empty, and that includes the
        // case where it is hidden.
        if (!mReferralEditText.getText().toString().isEmpty()) {
            map.put("referral", mReferralEditText.getText().toString());
        }
        return map;
    }
}
