/*
 * Shows a full-screen dialog where the user enters an email to reset their PIN. An empty email is
 * rejected on screen, and any other value is passed to the presenter. The presenter is created in
 * onAttach, so it already exists when the reset button can be tapped, and it is detached again in
 * onDetach. When the presenter reports success through onResetPasswordSuccess, the dialog closes
 * itself.
 */
package ar.gob.fentatix.views.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.ResetPasswordContract;
import ar.gob.fentatix.presenters.ResetPasswordPresenter;

import com.google.android.material.textfield.TextInputLayout;

public class ResetPinDialog extends BaseDialogFragment implements ResetPasswordContract.View {

    private ResetPasswordPresenter mPresenter;

    private EditText mEmailEditText;

    public ResetPinDialog() {
    }

    public static ResetPinDialog newInstance() {
        ResetPinDialog fragment = new ResetPinDialog();
        Bundle args = new Bundle();
        // Sets the BaseDialogFragment flag that asks for a blurred background behind the dialog.
        args.putBoolean(ARG_BLURRING_BACKGROUND, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is built, or the full-screen theme is not
        // applied.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_reset_pin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The animation style can be changed only once the dialog window exists, which is why this
        // happens here and not in onCreate.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        mEmailEditText = view.findViewById(R.id.emailEditText);

        view.findViewById(R.id.closeImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.resetPasswordButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEmailEditText.setError(null);
                String email = mEmailEditText.getText().toString();
                if (email.isEmpty()) {
                    // Expects the layout to nest the field two levels inside a TextInputLayout;
                    // any other nesting makes this cast throw.
                    TextInputLayout textInputLayout = (TextInputLayout) mEmailEditText.getParent().getParent();
                    // The error text is built from the format resource filled with the field's
                    // hint, so it names the field that is missing.
                    textInputLayout.setError(String.format(getString(R.string.format_complete), textInputLayout.getHint()));
                } else {
                    mPresenter.resetPassword(email);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPresenter = new ResetPasswordPresenter(this);
    }

    @Override
    public void onResetPasswordSuccess() {
        // The presenter calls this after a successful request, and the dialog then closes.
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.detachView();
    }
}
