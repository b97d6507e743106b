/*
 * Lists tickets with a formatted creation date and a subject per row, and hands the tapped ticket
 * to the listener. The context is cached from the first parent in onCreateViewHolder and used
 * during binding for the date pattern.
 */
package ar.gob.fentatix.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.models.Ticket;

import java.util.List;

public class TicketsAdapter extends RecyclerView.Adapter<TicketsAdapter.TicketViewHolder> {

    private List<Ticket> mTickets;
    private TicketsListener mListener;
    private Context mContext;

    public interface TicketsListener {
        void onTicketSelected(Ticket ticket);
    }

    public TicketsAdapter(List<Ticket> tickets, TicketsListener listener) {
        mTickets = tickets;
        mListener = listener;
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the first parent's context is stored. Binding depends on it being set, which holds
        // because a holder is always created before it is bound.
        if (mContext == null)
            mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tickets, parent, false);

        return new TicketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TicketViewHolder holder, int position) {
        String dateCreated = mTickets.get(position).getFormattedDate(mContext.getString(R.string.format_parse_date));
        holder.dateTextView.setText(dateCreated);
        // The subject field is shown directly as the row title.
        holder.titleTextView.setText(mTickets.get(position).subject);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ticket is looked up at click time by adapter position, so a tap maps to the
                // current item even after the list changes.
                mListener.onTicketSelected(mTickets.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTickets.size();
    }

    static class TicketViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView dateTextView;
        TextView titleTextView;

        TicketViewHolder(View view) {
            super(view);
            this.view = view;
            dateTextView = view.findViewById(R.id.dateTextView);
            titleTextView = view.findViewById(R.id.titleTextView);
        }
    }
}
