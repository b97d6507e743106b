/*
 * Gives the app's dialogs a shared look and behavior: a title-less custom style, a transparent
 * window over either a blurred screenshot of the host activity or a translucent gray background,
 * dismissal when that background is tapped, and the loader and message operations of
 * BaseDialogContract.View. Subclasses inflate their own layout in onCreateView and must call
 * super.onViewCreated. That layout must contain a backgroundImage view, and a coordinatorLayout
 * for the loader and the snackbar. Blurring is turned on per dialog through the
 * ARG_BLURRING_BACKGROUND argument. Arguments must always be set, because onViewCreated reads them
 * without a null check.
 */
package ar.gob.fentatix.views.dialogs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.BaseDialogContract;
import ar.gob.fentatix.utils.GraphicUtils;

import com.google.android.material.snackbar.Snackbar;

public class BaseDialogFragment extends DialogFragment implements BaseDialogContract.View {

    final public static String ARG_TITLE = "arg_title";
    final public static String ARG_MESSAGE = "arg_message";
    final public static String ARG_MAIN_BUTTON_TEXT = "arg_main_button_text";
    final public static String ARG_SECONDARY_BUTTON_TEXT = "arg_secondary_button_text";
    final public static String ARG_BLURRING_BACKGROUND = "arg_blurring_background";
    private static final String SAVED_BITMAP_BACKGROUND_IMAGE = "bitmap_background_image";
    /**
     * Blurred screenshot made at most once per instance. If onViewCreated runs again, the cached
     * bitmap is reused instead of taking a new screenshot.
     */
    Bitmap mBlurredBitmap;
    /**
     * Root view kept by onViewCreated. It is null before that, so showLoaderView, hideLoaderView
     * and showMessage must only be called once the view exists.
     */
    View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // show dialog without title
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // making background transparent so we can change it to images
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mView = view;

        // check for background blurring
        boolean shouldBlur = getArguments().getBoolean(ARG_BLURRING_BACKGROUND, false);
        // Blurring needs API 17 or later. On older devices, or when the argument is false,
        // mBlurredBitmap stays null and the gray branch below is used.
        if (shouldBlur && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            View contentView = getActivity().getWindow().findViewById(android.R.id.content);
            // just generate blur if it wasn't generated yet
            if (mBlurredBitmap == null && contentView.getWidth() > 0) {
                // The width check above skips the screenshot while the activity content has not
                // been laid out yet. The dialog then falls back to the gray background.
                Bitmap screenshot = GraphicUtils.screenShot(contentView);
                mBlurredBitmap = GraphicUtils.blurImage(getContext(), screenshot);
            }
        }

        if (mBlurredBitmap != null) {
            BitmapDrawable dr = new BitmapDrawable(getResources(), mBlurredBitmap);
            view.findViewById(R.id.backgroundImage).setBackground(dr);
            // Create an animation instance from an AnimationSet defined in an XML file.
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_fade_in);

            // Display View1 with the custom Animation.
            view.findViewById(R.id.backgroundImage).startAnimation(animation);
        } else {
            // The fallback color goes on the whole root view, not on backgroundImage.
            view.setBackgroundColor(getResources().getColor(R.color.transparentGray));
        }

        // Tapping the background outside the dialog's content closes the dialog in both the
        // blurred and the gray case.
        view.findViewById(R.id.backgroundImage).setOnClickListener(v -> dismiss());
    }

    /**
     * Manage entrance and exit animations of the dialog
     *
     * @param transit  Action to be performed in the transaction
     * @param enter    If it will be animated like entering or exiting
     * @param nextAnim #Animation id resource
     * @return dialog animation
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A nextAnim of 0 means the transaction carries no animation resource, so null is returned
        // and no custom animation runs.
        if (nextAnim != 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            return animation;
        } else {
            return null;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Calls to show on an instance that is already added are ignored, so the same fragment is
        // never added twice, for example on a double tap.
        if (!isAdded()) {
            super.show(manager, tag);
        }
    }

    @Override
    public void showLoaderView() {
        View containerView = mView.findViewById(R.id.coordinatorLayout);
        // Inflates the loader only if none is present yet, so repeated calls never stack loaders.
        // A layout without coordinatorLayout makes this a no-op.
        if (containerView != null && containerView.findViewById(R.id.loaderView) == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_loader, (ViewGroup) containerView, true);
        }
    }

    @Override
    public void hideLoaderView() {
        View loaderView = mView.findViewById(R.id.loaderView);
        // Does nothing when no loader is shown. Otherwise the loader is removed from whatever
        // parent it was inflated into.
        if (loaderView != null) {
            ((ViewGroup) loaderView.getParent()).removeView(loaderView);
        }
    }

    @Override
    public void showMessage(String message) {
        // Unlike the loader methods, this has no null check, so the layout must contain a
        // CoordinatorLayout with this id.
        Snackbar snackbar = Snackbar
                .make((CoordinatorLayout) mView.findViewById(R.id.coordinatorLayout), message, Snackbar.LENGTH_LONG);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        // snackbar_text is the Material library's id for the snackbar's message view. It is
        // recolored white to stand out on the dark background.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
