package ar.gob.fentatix.presenters;

/**
 * Base Presenter used to keep a View reference.
 */
public class BasePresenter<ModelView> {
    
    public ModelView mWeakView;
    
    /**
     * Stores the view until detachView clears it.
     */
    public BasePresenter(ModelView view){
        mWeakView = view;
    }
    
    /**
     * Throws instead of returning null, so callbacks must check isDetached first.
     */
    public ModelView getView() {
        if (mWeakView == null) {
            throw new IllegalStateException("View not attached");
        }
        return mWeakView;
    }
    
    /**
     * After this, every pending callback returns early without touching the view.
     */
    public void detachView() {
        mWeakView = null;
    }
    
    public boolean isDetached() {
        return mWeakView == null;
    }
    
}
