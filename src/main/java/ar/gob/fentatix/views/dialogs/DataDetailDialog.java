/*
 * Shows a detail card built from a DataModel passed in the arguments: a header image, a date, a
 * title, up to three descriptions and an optional button. Callers make the model with buildModel,
 * set the optional fields imgUri, buttonName and buttonColor directly, then pass it to
 * newInstance. onViewCreated reads the model back and fills the views. desc2, desc3 and the button
 * are only made visible when their values are non-null; otherwise they keep the visibility the
 * layout gives them.
 */
package ar.gob.fentatix.views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import ar.gob.fentatix.R;
import ar.gob.fentatix.utils.AppUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.Date;

public class DataDetailDialog extends BaseDialogFragment {

    public static DataDetailDialog newInstance(DataModel model) {
        DataDetailDialog dialog = new DataDetailDialog();
        Bundle args = new Bundle();
        // The "dataModel" key must match the one read in onViewCreated. Storing the model as
        // Serializable lets it travel with the fragment's arguments.
        args.putSerializable("dataModel", model);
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
        return inflater.inflate(R.layout.fragment_dialog_station_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SimpleDraweeView headerImage = view.findViewById(R.id.headerImage);
        TextView dateTextView = view.findViewById(R.id.dateTextView);
        TextView titleTextView = view.findViewById(R.id.titleTextView);
        TextView desc1TextView = view.findViewById(R.id.desc1TextView);
        TextView desc2TextView = view.findViewById(R.id.desc2TextView);
        TextView desc3TextView = view.findViewById(R.id.desc3TextView);
        AppCompatButton button = view.findViewById(R.id.button);

        DataModel model = (DataModel) getArguments().getSerializable("dataModel");
        if (model != null) {
            // A null imgUri leaves the layout's default header image in place.
            if(model.imgUri != null) {
                headerImage.setImageURI(model.imgUri);
            }
            // The date string is shown exactly as stored; getDate parses it separately when a Date
            // is needed.
            dateTextView.setText(model.date);
            titleTextView.setText(model.title);
            desc1TextView.setText(model.desc1);
            if (model.desc2 != null) {
                desc2TextView.setVisibility(View.VISIBLE);
                desc2TextView.setText(model.desc2);
            }
            if (model.desc3 != null) {
                desc3TextView.setVisibility(View.VISIBLE);
                desc3TextView.setText(model.desc3);
            }
            if (model.buttonName != null) {
                button.setVisibility(View.VISIBLE);
                button.setText(model.buttonName);
            }
            if(model.buttonName != null){
                // buttonColor is passed as a color resource id, so whenever buttonName is set,
                // buttonColor must hold a valid color resource.
                button.setSupportBackgroundTintList(ContextCompat.getColorStateList(getContext(), model.buttonColor));
            }
        }
    }

    /**
     * The returned model has null buttonName and imgUri and a buttonColor of 0. Callers set these
     * afterwards when they need an image or a button.
     */
    public static DataModel buildModel(String date, String title, String desc1, String desc2, String desc3) {
        return new DataModel(date, title, desc1, desc2, desc3);
    }

    /**
     * Plain mutable holder. Every field is a String or an int, so the whole model can be
     * serialized into the dialog's arguments.
     */
    public static class DataModel implements Serializable {
        public String date;
        public String title;
        public String desc1;
        public String desc2;
        public String desc3;
        public String buttonName;
        public String imgUri;
        public int buttonColor;

        public DataModel(String date, String title, String desc1, String desc2, String desc3) {
            this.date = date;
            this.title = title;
            this.desc1 = desc1;
            this.desc2 = desc2;
            this.desc3 = desc3;
        }

        /**
         * Parses the stored date string with AppUtils.parseDate each time it is called; the parse
         * format is defined there.
         */
        public Date getDate() {
            return AppUtils.parseDate(date);
        }
    }
}
