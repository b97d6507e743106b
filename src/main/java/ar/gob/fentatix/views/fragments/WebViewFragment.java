/*
 * Hosts a WebView whose address starts as the "url" argument. onViewCreated configures the view,
 * then passes that argument to the presenter, whose answer reaches onTermsLoaded and is loaded
 * into the page. mWebView must be assigned before the presenter is asked, because onTermsLoaded
 * uses it. The presenter exists from onAttach to onDetach.
 */
package ar.gob.fentatix.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.WebViewContract;
import ar.gob.fentatix.presenters.WebViewPresenter;

/**
 * Shows a web page; the presenter turns the viewer prefix into the regulation document address.
 */
public class WebViewFragment extends BaseFragment implements WebViewContract.View {

    private WebViewPresenter mPresenter;
    /**
     * Assigned in onViewCreated; onTermsLoaded depends on it being set first.
     */
    private WebView mWebView;

    public static WebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        // The key "url" is read back in onViewCreated; the two must match.
        args.putString("url", url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView = view.findViewById(R.id.webView);
        // Scripts are enabled so pages that rely on JavaScript run inside the view.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view instead of the browser.
        mWebView.setWebViewClient(new WebViewClient());

        // Relies on the fragment having been made by newInstance, which is what stores the "url"
        // argument; the view is ready before the request so an immediate answer can load.
        mPresenter.getTermsAndConditions(getArguments().getString("url"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPresenter = new WebViewPresenter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.detachView();
    }

    @Override
    public void onTermsLoaded(String url) {
        // Loads the address the presenter hands back, not the raw argument.
        mWebView.loadUrl(url);
    }
}
