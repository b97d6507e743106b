/*
 * Reads or creates the user's token. loadToken asks a new MyTokenInteractor for the current token
 * and picks one of three view outcomes from the reply. createToken requests a new token and shows
 * its pin. Both calls show the loader first and skip their callbacks once the view is detached.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.MyTokenContract;
import ar.gob.fentatix.interactors.MyTokenInteractor;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.network.models.TokenResult;

/**
 * Presenter used to manage user's token
 */

public class MyTokenPresenter extends BasePresenter<MyTokenContract.View> implements MyTokenContract.Presenter {
    public MyTokenPresenter(MyTokenContract.View view) {
        super(view);
    }
    
    @Override
    public void loadToken() {
        getView().showLoaderView();
        MyTokenInteractor interactor = new MyTokenInteractor();
        interactor.loadToken(new OnServiceListener<TokenResult>() {
            @Override
            public void onSuccess(TokenResult result) {
                if (isDetached()) return;
                getView().hideLoaderView();
                // The order of checks matters: subscription is checked before the pin, so a reply
                // without a subscription leads to noSubscription even when a pin is present. With
                // a subscription, a null pin is treated as expired.
                if (!result.subscription) getView().noSubscription();
                else if (result.pin == null) getView().tokenIsExpired();
                else getView().showToken(result.pin);
            }
            
            @Override
            public void onFailure(Exception e) {
                if (isDetached()) return;
                // On failure only the loader is hidden and no message is shown, unlike
                // createToken.
                getView().hideLoaderView();
            }
        });
    }
    
    @Override
    public void createToken() {
        getView().showLoaderView();
        MyTokenInteractor interactor = new MyTokenInteractor();
        interactor.createToken(new OnServiceListener<TokenResult>() {
            @Override
            public void onSuccess(TokenResult result) {
                if (isDetached()) return;
                getView().hideLoaderView();
                // The pin is shown without the subscription or null checks that loadToken makes.
                getView().showToken(result.pin);
            }
            
            @Override
            public void onFailure(Exception e) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().showMessage(e.getMessage());
            }
        });
    }
}
