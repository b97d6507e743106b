/*
 * Holds a presenter's view until detachView clears it. Once the view is detached, getView throws,
 * so asynchronous callbacks check isDetached and return instead of calling getView.
 */
package ar.gob.fentatix.presenters;

/**
 * Base Presenter used to keep a View reference.
 */
public class BasePresenter<ModelView> {
    
    public ModelView mView;
    
    public BasePresenter(ModelView view){
        mView = view;
    }
    
    public ModelView getView() {
        if (mView == null) {
            throw new IllegalStateException("View not attached");
        }
        return mView;
    }
    
    public void detachView() {
        mView = null;
    }
    
    public boolean isDetached() {
        return mView == null;
    }
    
}
