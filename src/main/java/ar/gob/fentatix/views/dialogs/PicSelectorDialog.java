/*
 * Lets the user pick a picture source by tapping a camera icon or a gallery icon. Each tap first
 * notifies the listener set with setOnItemSelectedListener, if there is one, and then closes the
 * dialog. With no listener, either tap just dismisses.
 */
package ar.gob.fentatix.views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ar.gob.fentatix.R;

/**
 * Dialog used to choose between camera and gallery as picture source,
 * the choice is returned using #PicSelectorListener
 */

public class PicSelectorDialog extends BaseDialogFragment {

    /**
     * Optional; null means taps only close the dialog.
     */
    PicSelectorListener mListener;

    public static PicSelectorDialog newInstance() {
        PicSelectorDialog dialog = new PicSelectorDialog();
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
        return inflater.inflate(R.layout.fragment_dialog_pic_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.cameraIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before dismiss, so it runs while the dialog is still
                // showing.
                if(mListener != null) {
                    mListener.onCameraSelected();
                }
                dismiss();
            }
        });

        view.findViewById(R.id.galleryIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onGallerySelected();
                }
                dismiss();
            }
        });
    }

    /**
     * Must be set before the user taps an icon, or that choice is not reported.
     */
    public void setOnItemSelectedListener(PicSelectorListener listener) {
        mListener = listener;
    }

    public interface PicSelectorListener {
        void onCameraSelected();
        void onGallerySelected();
    }
}
