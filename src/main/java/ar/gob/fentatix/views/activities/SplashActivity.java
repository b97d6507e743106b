package ar.gob.fentatix.views.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.SplashContract;
import ar.gob.fentatix.models.User;
import ar.gob.fentatix.network.models.AppSettingsResult;
import ar.gob.fentatix.presenters.SplashPresenter;
import ar.gob.fentatix.services.push.MessageReceiverService;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Launcher: shows the splash image from the app settings, then opens the main menu when a session
 * is stored, or the login otherwise.
 */
public class SplashActivity extends AppCompatActivity implements SplashContract.View {

    private SplashPresenter mPresenter;
    /**
     * Set once the user has been requested, so the settings success and failure paths never both
     * request it.
     */
    private boolean mUserRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mPresenter = new SplashPresenter(this);
        // The user is loaded only after settings answer, whether with success or failure.
        mPresenter.loadAppSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public void onSettingsSuccess(AppSettingsResult config) {
        if (config != null && config.appSettings != null && config.appSettings.splashImage != null) {
            ((SimpleDraweeView) findViewById(R.id.splashImage)).setImageURI(config.appSettings.splashImage);
        }
        loadUser();
    }

    @Override
    public void onLoadUserFailure(Exception e) {
        // Without settings the app still starts; a failure of the user request comes after the
        // stored user has already been handled.
        loadUser();
    }

    private void loadUser() {
        if (mUserRequested) return;
        mUserRequested = true;
        mPresenter.loadUser();
    }

    @Override
    public void onUserLoaded(User user) {
        // The stored user arrives first and decides; the server's answer only refreshes the cache.
        if (isFinishing()) return;

        // A guest goes to the login screen, hosted by SimpleActivity.
        Intent intent = user != null ? MainMenuActivity.newInstance(this)
                : SimpleActivity.newInstance(this, R.id.navLogin);
        // A notification tapped in the system tray opened the app; the next screen shows it.
        startActivity(MessageReceiverService.Companion.cloneNotificationIntent(getIntent(), intent));
        // Finished so back never returns to the splash.
        finish();
    }
}
