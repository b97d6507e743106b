/*
 * Reads the "email" extra set by newInstance, shows it in the message and in an editable field,
 * and hands the field's current text to the presenter from either of two buttons. The presenter
 * answers through onReSendSuccess or onEmailChanged. The continue button restarts the app at the
 * launcher in a fresh task. The presenter is created in onCreate and detached in onDestroy.
 */
package ar.gob.fentatix.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.SuccessRegisterContract;
import ar.gob.fentatix.presenters.SuccessRegisterPresenter;

/**
 * Asks the user to confirm the email after registering, or after a login whose email is not
 * confirmed yet, and lets the confirmation email be sent again.
 */
public class OnBoardingActivity extends BaseActivity implements SuccessRegisterContract.View {

    private SuccessRegisterPresenter mPresenter;
    private EditText mEmailEditText;

    /**
     * The address goes under the "email" extra, the only key onCreate reads back.
     */
    public static Intent newInstance(Context context, String email) {
        Intent intent = new Intent(context, OnBoardingActivity.class);
        intent.putExtra("email", email);
        return intent;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_onboarding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.confirm_email));

        // The same address fills both the message and the field, so the user can correct it before
        // either button sends it.
        String email = getIntent().getStringExtra("email");
        ((TextView) findViewById(R.id.messageTextView)).setText(getString(R.string.confirm_email_message, email));
        mEmailEditText = findViewById(R.id.emailEditText);
        mEmailEditText.setText(email);

        mPresenter = new SuccessRegisterPresenter(this);
        // Both buttons read the field when clicked, not the email the screen was opened with, so
        // an edited address is what the presenter gets.
        findViewById(R.id.resendButton).setOnClickListener(v ->
                mPresenter.reSendConfirmationEmail(mEmailEditText.getText().toString()));
        findViewById(R.id.changeEmailButton).setOnClickListener(v ->
                mPresenter.changeConfirmationEmail(mEmailEditText.getText().toString()));
        // The launcher decides again where the user goes, now that the account exists.
        findViewById(R.id.continueButton).setOnClickListener(v -> {
            // NEW_TASK with CLEAR_TASK empties the current task before the launcher starts, and
            // finish() ends this screen as well.
            startActivity(new Intent(this, SplashActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here pairs with the presenter created in onCreate.
        mPresenter.detachView();
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public void onReSendSuccess() {
        showMessage(getString(R.string.email_sent));
    }

    @Override
    public void onEmailChanged() {
        showMessage(getString(R.string.email_sent));
    }
}
