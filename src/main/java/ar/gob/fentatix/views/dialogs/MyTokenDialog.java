/*
 * Shows the user's token state by making exactly one of three containers visible: the token with
 * its remaining minutes, a generate option, or a buy option. Which one appears is decided by the
 * presenter through the showToken, tokenIsExpired and noSubscription callbacks. The presenter is
 * made in onAttach and asked for the token at the end of onViewCreated, after every view it
 * updates has been looked up. The generate button asks the presenter for a new token. The buy
 * button dismisses the dialog and then forwards the click to the listener given to
 * setOnBuyClicked. The loader methods are replaced to use a circular loader inside this layout's
 * own container.
 */
package ar.gob.fentatix.views.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.MyTokenContract;
import ar.gob.fentatix.models.Token;
import ar.gob.fentatix.presenters.MyTokenPresenter;

import java.util.Calendar;

/**
 * Dialog used to show the current token, generate a new one when it expired
 * or go to buy a subscription when there is none
 */

public class MyTokenDialog extends BaseDialogFragment implements MyTokenContract.View {

    Button mBuyButton;
    Button mGenerate;
    TextView mDescription;
    TextView mTokenTV;
    TextView mExpireInTV;

    View.OnClickListener mOnClickListener;
    MyTokenPresenter mMyTokenPresenter;

    /**
     * Hides the base class's mView. It is assigned in onCreateView, so the methods here can use it
     * as soon as the layout is inflated.
     */
    View mView;

    public static MyTokenDialog newInstance() {
        MyTokenDialog dialog = new MyTokenDialog();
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
        mView = inflater.inflate(R.layout.fragment_dialog_generate_token, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTokenTV = view.findViewById(R.id.tokenTV);
        mExpireInTV = view.findViewById(R.id.expireInTV);
        mDescription = view.findViewById(R.id.descriptionTextView);
        mBuyButton = view.findViewById(R.id.buyButton);
        mBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the click is forwarded to the optional listener.
                dismiss();

                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });

        mGenerate = view.findViewById(R.id.generateButton);
        mGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyTokenPresenter.createToken();
            }
        });

        // Called last, so every view the presenter's callbacks touch is already assigned.
        mMyTokenPresenter.loadToken();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Made on attach, which comes before onViewCreated, so the presenter exists when loadToken
        // and the generate button use it.
        mMyTokenPresenter = new MyTokenPresenter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the presenter's reference to this view once the fragment leaves its activity.
        mMyTokenPresenter.detachView();
    }

    public void setOnBuyClicked(View.OnClickListener listener) {
        mOnClickListener = listener;
    }
    @Override
    public void showToken(Token token) {
        // Each of the three state methods shows one container and hides the other two.
        mView.findViewById(R.id.tokenContainer).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.generateContainer).setVisibility(View.GONE);
        mView.findViewById(R.id.buyContainer).setVisibility(View.GONE);
        mTokenTV.setText(token.pin);
        // expiration is shifted back three hours before computing the remaining minutes
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(token.getExpiration().getTime());
        calendar.add(Calendar.HOUR, -3);

        // The difference in milliseconds divided by 1000 and then by 60 gives whole minutes. For
        // example, an expiration 4 hours from now becomes 1 hour after the shift, which is
        // 3,600,000 ms, or 60 minutes.
        int min = (int) (calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000 / 60;
        mExpireInTV.setText(String.format(getString(R.string.expire_in_min), min));
    }

    @Override
    public void noSubscription() {
        mView.findViewById(R.id.tokenContainer).setVisibility(View.GONE);
        mView.findViewById(R.id.generateContainer).setVisibility(View.GONE);
        mView.findViewById(R.id.buyContainer).setVisibility(View.VISIBLE);
    }

    @Override
    public void tokenIsExpired() {
        mView.findViewById(R.id.tokenContainer).setVisibility(View.GONE);
        mView.findViewById(R.id.generateContainer).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.buyContainer).setVisibility(View.GONE);
    }

    @Override
    public void showLoaderView() {
        // Inflates the circular loader into loaderViewContainer, but only if the container has no
        // loader yet.
        View containerView = mView.findViewById(R.id.loaderViewContainer);
        if (containerView != null && containerView.findViewById(R.id.loaderView) == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_loader_circular, (ViewGroup) containerView, true);
        }
    }

    @Override
    public void hideLoaderView() {
        // Removes the whole loaderViewContainer from its parent, not just the loader. After this,
        // showLoaderView finds no container and shows nothing.
        View loaderView = mView.findViewById(R.id.loaderViewContainer);
        if (loaderView != null) {
            ((ViewGroup) loaderView.getParent()).removeView(loaderView);
        }
    }
}
