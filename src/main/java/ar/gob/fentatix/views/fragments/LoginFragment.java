/*
 * Runs the login screen. The login button first passes both fields to AppUtils.validateEditText,
 * and only when that returns null are the texts sent to the LoginPresenter made in onAttach.
 * onLoginSuccess is the view callback for a good login. Other buttons open registration, the reset
 * dialog, or guest access. A registration result comes back through onActivityResult, which hands
 * the returned email on to onboarding. The guest path and a confirmed login leave the same way:
 * they open the main menu only when nothing started this activity for a result, then finish it.
 */
package ar.gob.fentatix.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import ar.gob.fentatix.R;
import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.contracts.LoginContract;
import ar.gob.fentatix.models.User;
import ar.gob.fentatix.presenters.LoginPresenter;
import ar.gob.fentatix.utils.AppUtils;
import ar.gob.fentatix.views.activities.MainMenuActivity;
import ar.gob.fentatix.views.activities.OnBoardingActivity;
import ar.gob.fentatix.views.activities.RegisterActivity;
import ar.gob.fentatix.views.dialogs.ResetPinDialog;

import com.google.android.material.textfield.TextInputLayout;

public class LoginFragment extends BaseFragment implements LoginContract.View {

    /**
     * Both fields are bound in onViewCreated, so the click listeners below must not run before the
     * view exists.
     */
    private EditText mPersonIdEditText;
    private EditText mPasswordEditText;
    /**
     * Created in onAttach, before any view callback can use it, and detached again in onDetach.
     */
    private LoginPresenter mLoginPresenter;

    /**
     * The arguments bundle is empty, but it is set so getArguments returns a non-null bundle.
     */
    public static LoginFragment newInstance() {
        Bundle args = new Bundle();

        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPersonIdEditText = view.findViewById(R.id.personIdEditText);
        mPasswordEditText = view.findViewById(R.id.passwordEditText);

        // The error clears when the field loses focus. The cast relies on the layout nesting each
        // edit text two levels below its TextInputLayout, and any other nesting throws
        // ClassCastException here.
        mPersonIdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    TextInputLayout textInputLayout = (TextInputLayout) view.getParent().getParent();
                    textInputLayout.setError(null);
                }
            }
        });

        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    TextInputLayout textInputLayout = (TextInputLayout) view.getParent().getParent();
                    textInputLayout.setError(null);
                }
            }
        });

        view.findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The person id field is passed first, so when both are empty the focus and error
                // go to it.
                EditText editText = AppUtils.validateEditText(mPersonIdEditText, mPasswordEditText);

                // A non-null result is the first field left empty
                if (editText != null) {
                    editText.requestFocus();
                    TextInputLayout textInputLayout = (TextInputLayout) editText.getParent().getParent();
                    // The message comes from the layout hint, so a hint of "Password" shows
                    // "Complete Password".
                    textInputLayout.setError("Complete " + textInputLayout.getHint());
                } else {
                    // Only the raw texts are sent; they are not trimmed.
                    mLoginPresenter.login(mPersonIdEditText.getText().toString(), mPasswordEditText.getText().toString());
                }
            }
        });

        view.findViewById(R.id.signupButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1234 must match the check in onActivityResult, or the returned
                // email is ignored.
                startActivityForResult(RegisterActivity.newInstance(getContext()), 1234);
            }
        });

        view.findViewById(R.id.forgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetPinDialog.newInstance().show(getFragmentManager(), "ResetPinDialog");
            }
        });

        view.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guest flag is stored before leaving. If another activity started this one
                // for a result, finishing returns to it; otherwise the main menu is opened first,
                // so the app still has a screen after finish.
                AppSettings.setGuestUser(true);
                if (getActivity().getCallingActivity() == null) {
                    startActivity(MainMenuActivity.newInstance(getContext()));
                }
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The host's toolbar is hidden on every resume. A missing toolbar or a null activity
            // throws NullPointerException, which is caught and logged so resume still completes.
            getActivity().findViewById(R.id.toolbar).setVisibility(View.GONE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        // A user without a confirmed mail goes to onboarding with their email, and the login
        // activity stays open behind it.
        if (user.mailConfirmed) {

            if (getActivity().getCallingActivity() == null) {
                startActivity(MainMenuActivity.newInstance(getContext()));
            }
            getActivity().finish();

        } else {
            startActivity(OnBoardingActivity.newInstance(getContext(), user.email));
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mLoginPresenter = new LoginPresenter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers a detach with no presenter set.
        if (mLoginPresenter != null) mLoginPresenter.detachView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1234 counts. Its data carries the "email" extra
        // that OnBoardingRegisterFragment.onRegisterSuccess puts in, and the login activity is
        // closed after onboarding starts.
        if (resultCode == Activity.RESULT_OK && requestCode == 1234) {
            String email = data.getStringExtra("email");
            startActivity(OnBoardingActivity.newInstance(getContext(), email));
            getActivity().finish();
        }
    }
}
