/*
 * Shows a web page chosen by a view id passed in the launching intent. newInstance stores the id
 * under "id", and onCreate maps that id to a screen title and a catalog URL. It then hands the URL
 * to a web view fragment.
 */
package ar.gob.fentatix.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ar.gob.fentatix.R;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.views.fragments.WebViewFragment;

public class WebViewActivity extends BaseActivity {

    public static Intent newInstance(Context context, int urlId) {
        Intent intent =  new Intent(context, WebViewActivity.class);
        intent.putExtra("id", urlId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }

        savedInstanceState.putInt(ARG_ACTIVITY_MODE, MODE_NAVBAR_ONLY);

        super.onCreate(savedInstanceState);

        String url = "";
        // An id missing from the intent reads as 0. That id, and any id not listed below, skips
        // setTitle and leaves the URL empty.
        int id = getIntent().getIntExtra("id", 0);
        switch (id) {
            // These three ids all lead to the contract page, which is loaded through the PDF
            // loader URL.
            case R.id.navTerms:
            case R.id.navTerms2:
            case R.id.seeContractButton:
                this.setTitle(getString(R.string.contract));
                url = ServiceCatalog.PDF_LOADER;
                break;
            case R.id.navHowToSingUp:
                this.setTitle(getString(R.string.how_to_sign_up));
                url = ServiceCatalog.USE_GUIDE_URI;
                break;
        }

        setUpView(WebViewFragment.newInstance(url));
    }
}
