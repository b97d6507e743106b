/*
 * Collects the access data step of registration: a phone number, an email and a PIN, with the
 * email and PIN each typed twice. onViewCreated binds the fields and makes the contact email
 * inside the advert text tappable. It also shows an email format hint whenever the email field's
 * focus changes. getViewData clears old errors and validates in a fixed order. It returns phone,
 * email and PIN as a map, or null with an error on the first field that fails.
 */
package ar.gob.fentatix.views.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.OnBoardingContract;
import ar.gob.fentatix.utils.AppUtils;

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RegisterStep4Fragment extends BaseFragment implements OnBoardingContract.StepView {

    EditText mCellNumber;
    EditText mEmail;
    EditText mConfirmEmail;
    EditText mPin;
    EditText mConfirmPin;
    TextView mEmailAdvertTextView;


    public static RegisterStep4Fragment newInstance() {
        Bundle args = new Bundle();
        RegisterStep4Fragment fragment = new RegisterStep4Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_4, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.endHeaderLine).setVisibility(View.INVISIBLE);

        final TextView numberTextView = view.findViewById(R.id.number);
        numberTextView.setText("4");

        final TextView titleTextView = view.findViewById(R.id.title);
        titleTextView.setText(getString(R.string.access_data).toUpperCase());

        mCellNumber = view.findViewById(R.id.phoneInputText);
        mEmail = view.findViewById(R.id.emailEditText);
        mConfirmEmail = view.findViewById(R.id.confirmEmailEditText);
        mPin = view.findViewById(R.id.pinEditText);
        mConfirmPin = view.findViewById(R.id.confirmPinEditText);
        mEmailAdvertTextView = view.findViewById(R.id.textEmailAdvert);

        setEmailAdvertLink();

        // Runs on both gaining and losing focus, so the hint is set again each time. It appears as
        // the field's error, with an info icon.
        mEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if (v.getId() == mEmail.getId())
                mEmail.setError(
                        getString(R.string.message_email_type),
                        ContextCompat.getDrawable(this.getContext(), R.drawable.ic_info)
                );
        });
    }

    // Makes the contact email in the advert text open the email app
    public void setEmailAdvertLink() {
        String emailText = getString(R.string.mbtb_contact_email);
        String advertText = getString(R.string.registration_email_advert);
        final SpannableString spanableString = new SpannableString(advertText);
        // The advert string must contain the email text. Otherwise indexOf returns -1 and setSpan
        // rejects the range.
        int linkPos = advertText.indexOf(emailText);
        spanableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                openEmailApp();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the span in the link colour with an underline, like a normal link.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(true);
            }
        }, linkPos,
                emailText.length() + linkPos,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass clicks to the span.
        mEmailAdvertTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mEmailAdvertTextView.setText(spanableString);
    }

    public void openEmailApp() {
        // ACTION_SENDTO with a mailto URI only reaches email apps. When none is installed, the
        // user is shown the address in a message.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + getString(R.string.mbtb_contact_email)));
        try {
            Objects.requireNonNull(getActivity()).startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            showMessage(getString(R.string.no_email_app, getString(R.string.mbtb_contact_email)));
        }
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
    }

    @Override
    public Map<String, Object> getViewData() {
        final EditText[] editTexts = new EditText[] { mCellNumber, mEmail, mConfirmEmail, mPin, mConfirmPin };
        // Errors from an earlier attempt are cleared first, so only the current failure stays
        // marked.
        for (EditText editText : editTexts) {
            ((TextInputLayout) editText.getParent().getParent()).setError(null);
        }

        // Required fields come first, then email format, PIN, email match and PIN match; each
        // failure stops the check.
        final EditText edRequire = AppUtils.validateEditText(editTexts);

        if (edRequire != null) {
            final TextInputLayout requireLayout = (TextInputLayout) edRequire.getParent().getParent();
            requireLayout.setError(String.format(getString(R.string.format_complete), requireLayout.getHint()));
            return null;
        }
        if (!AppUtils.validateEmail(mEmail.getText().toString())) {
            ((TextInputLayout) mEmail.getParent().getParent()).setError(getString(R.string.not_an_email));
            return null;
        }
        // validatePin returns the PIN field when it fails, and the error shown is about the PIN's
        // length.
        final EditText edPin = AppUtils.validatePin(mPin);
        if (edPin != null) {
            ((TextInputLayout) edPin.getParent().getParent())
                    .setError(getString(R.string.message_pin_must_be_between_4_and_6));
            return null;
        }
        // The comparison is exact, so a difference in case or a trailing space counts as a
        // mismatch. Both fields are marked.
        if (!mEmail.getText().toString().equals(mConfirmEmail.getText().toString())) {
            ((TextInputLayout) mEmail.getParent().getParent()).setError(getString(R.string.emails_not_equals));
            ((TextInputLayout) mConfirmEmail.getParent().getParent()).setError(getString(R.string.emails_not_equals));
            return null;
        }
        if (!mPin.getText().toString().equals(mConfirmPin.getText().toString())) {
            ((TextInputLayout) mPin.getParent().getParent()).setError(getString(R.string.message_pins_not_equals));
            ((TextInputLayout) mConfirmPin.getParent().getParent()).setError(getString(R.string.message_pins_not_equals));
            return null;
        }
        // Confirmation fields are only compared, not sent; the map holds three entries.
        final Map<String, Object> data = new HashMap<>();
        data.put("phone", mCellNumber.getText().toString());
        data.put("email", mEmail.getText().toString());
        data.put("pin", mPin.getText().toString());
        return data;
    }
}
