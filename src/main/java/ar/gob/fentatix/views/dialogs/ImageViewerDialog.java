/*
 * Shows one image full screen, from either a drawable resource id or an image URI, depending on
 * which factory made the dialog. A non-zero mRes selects the resource layout and an ImageView.
 * Otherwise the document layout is used and a SimpleDraweeView loads mImageUri. A tap anywhere on
 * the dialog closes it.
 */
package ar.gob.fentatix.views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ar.gob.fentatix.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Class used to show image resource in full screen using an OnClickListener
 * to dismiss it
 */

public class ImageViewerDialog extends BaseDialogFragment {

    /**
     * 0 means no resource was given, and it selects the URI path.
     */
    private int mRes;
    private String mImageUri;

    public static ImageViewerDialog newInstance(int res) {
        ImageViewerDialog dialog = new ImageViewerDialog();
        Bundle args = new Bundle();
        args.putInt("res", res);
        args.putBoolean(ARG_BLURRING_BACKGROUND, true);
        dialog.setArguments(args);
        return dialog;
    }

    public static ImageViewerDialog newInstance(String imageUri) {
        ImageViewerDialog dialog = new ImageViewerDialog();
        Bundle args = new Bundle();
        args.putString("imageUri", imageUri);
        args.putBoolean(ARG_BLURRING_BACKGROUND, true);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A dialog made from a URI has no "res" argument, so this falls back to 0.
        mRes = getArguments().getInt("res", 0);
        mImageUri = getArguments().getString("imageUri");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mRes != 0) {
            return inflater.inflate(R.layout.fragment_dialog_image_resource, container, false);
        }
        return inflater.inflate(R.layout.fragment_dialog_document_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // R.id.image is an ImageView in the resource layout and a SimpleDraweeView in the document
        // layout. Each branch casts to match the layout chosen in onCreateView.
        if(mRes != 0) {
            ((ImageView) view.findViewById(R.id.image)).setImageDrawable(getResources().getDrawable(mRes));
        }else{
            ((SimpleDraweeView) view.findViewById(R.id.image)).setImageURI(mImageUri);
        }

        // The whole root view dismisses on click, on top of the background tap handled by the base
        // class.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
