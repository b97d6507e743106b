/*
 * Shows the details of one ticket in a dialog with a blurred background. newInstance stores the
 * ticket as a serializable argument under the key "ticket", and onViewCreated reads it back to
 * fill the header image, date, subject, origin and message. The response button calls an optional
 * listener that the caller sets with setOnClickListener.
 */
package ar.gob.fentatix.views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.models.Ticket;

import com.facebook.drawee.view.SimpleDraweeView;

public class TicketDetailDialog extends BaseDialogFragment {

    public interface OnResponseButtonListener {
        void onResponseSelected();
    }

    /**
     * This is a plain field and is not stored in the arguments, so it is empty again whenever the
     * system rebuilds the fragment through the empty constructor.
     */
    private OnResponseButtonListener mListener;

    public TicketDetailDialog() {
    }

    public static TicketDetailDialog newInstance(Ticket ticket) {
        TicketDetailDialog fragment = new TicketDetailDialog();
        Bundle args = new Bundle();
        // The key "ticket" must match the key that onViewCreated uses to read the ticket back.
        args.putSerializable("ticket", ticket);
        args.putBoolean(ARG_BLURRING_BACKGROUND, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_ticket_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SimpleDraweeView mHeaderImage = view.findViewById(R.id.headerImage);
        TextView mTVDate = view.findViewById(R.id.dateTextView);
        TextView mTVTitle = view.findViewById(R.id.titleTextView);
        TextView mTVOrigin = view.findViewById(R.id.originTextView);
        TextView mTVDescription = view.findViewById(R.id.descriptionTextView);

        Ticket ticket = (Ticket) getArguments().getSerializable("ticket");
        // With no ticket, every view keeps its layout default and the response button gets no
        // click handler.
        if (ticket != null) {
            // Without a file, the header keeps whatever image the layout gives it.
            if (ticket.file != null) {
                mHeaderImage.setImageURI(ticket.file);
            }
            mTVDate.setText(ticket.getFormattedDate(getString(R.string.format_parse_date)));
            mTVTitle.setText(formatString(R.string.ticket_subject_format, ticket.subject));
            mTVOrigin.setText(formatString(R.string.ticket_origin_format, ticket.procedence));
            mTVDescription.setText(ticket.message);

            Button mResponseButton = view.findViewById(R.id.responseButton);
            mResponseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is checked when the button is tapped, not when it is bound, so
                    // it may be set after the dialog is shown; with none set, the tap does
                    // nothing.
                    if (mListener != null) {
                        mListener.onResponseSelected();
                    }
                }
            });
        }
    }

    /**
     * Looks up the format resource and fills it with the given values in order, for example
     * ticket_subject_format with ticket.subject.
     */
    private String formatString(int format, Object... objects) {
        return String.format(getString(format), objects);
    }


    /**
     * Returns this so the call can be chained onto newInstance before show.
     */
    public TicketDetailDialog setOnClickListener(OnResponseButtonListener listener) {
        mListener = listener;
        return this;
    }
}
