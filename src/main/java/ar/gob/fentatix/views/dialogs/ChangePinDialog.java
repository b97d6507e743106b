/*
 * Asks for the current PIN, a new PIN and its confirmation, then checks them in a fixed order: all
 * fields filled, each PIN valid, and new equal to confirmation. Each check stops at the first
 * failure and shows an error on that field's TextInputLayout, leaving the dialog open. Only when
 * every check passes does the dialog close and pass the current and new PIN to the listener. The
 * listener is set with setOnChangeClicked; if none is set, a valid entry just closes the dialog.
 */
package ar.gob.fentatix.views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import ar.gob.fentatix.R;
import ar.gob.fentatix.utils.AppUtils;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Dialog used to change the PIN, it validates the fields and returns the current
 * and new PIN using #OnChangePinListener
 */

public class ChangePinDialog extends BaseDialogFragment {

    Button mChangeButton;
    EditText mCurrentPinET;
    EditText mConfirmPinET;
    EditText mNewPinET;

    /**
     * Optional; it receives the PINs only after all checks pass.
     */
    OnChangePinListener mOnChangePinListener;

    public static ChangePinDialog newInstance() {
        ChangePinDialog dialog = new ChangePinDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_BLURRING_BACKGROUND, true);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_change_pin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCurrentPinET = view.findViewById(R.id.currentPinEditText);
        mNewPinET = view.findViewById(R.id.newPinEditText);
        mConfirmPinET = view.findViewById(R.id.confirmPinEditText);

        mChangeButton = view.findViewById(R.id.changeButton);
        mChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null result is the field to flag. Its error text is the format_complete
                // string filled with that field's hint.
                EditText invalidField = AppUtils.validateEditText(mCurrentPinET, mNewPinET, mConfirmPinET);
                if(invalidField != null){
                    // Assumes each EditText's grandparent is its TextInputLayout. If the layout
                    // nests it differently, this cast throws.
                    TextInputLayout input = (TextInputLayout) invalidField.getParent().getParent();
                    input.setError(String.format(getString(R.string.format_complete), input.getHint()));
                    return;
                }

                // Runs only after the fill check passes. The field it returns gets the PIN-length
                // message.
                invalidField = AppUtils.validatePin(mCurrentPinET, mNewPinET, mConfirmPinET);
                if(invalidField != null){
                    ((TextInputLayout) invalidField.getParent().getParent()).setError(getString(R.string.message_pin_must_be_between_4_and_6));
                    return;
                }

                // The mismatch error goes on the new PIN field, not the confirmation field.
                if (!mNewPinET.getText().toString().equals(mConfirmPinET.getText().toString())) {
                    ((TextInputLayout) mNewPinET.getParent().getParent()).setError(getString(R.string.message_pins_not_equals));
                    return;
                }

                // The dialog closes before the listener runs, so the listener acts with the dialog
                // already dismissed.
                dismiss();

                if (mOnChangePinListener != null) {
                    mOnChangePinListener.onPinChanged(mCurrentPinET.getText().toString(), mNewPinET.getText().toString());
                }
            }
        });
    }

    public void setOnChangeClicked(OnChangePinListener listener) {
        mOnChangePinListener = listener;
    }

    public interface OnChangePinListener {
        void onPinChanged(String currentPin, String newPin);
    }
}
