/*
 * Lists debts in a RecyclerView, one row per entry of the given list, with a formatted date and a
 * status line, and reports a tapped row's debt to the listener. The context comes from the first
 * parent seen in onCreateViewHolder and is reused for string lookups in onBindViewHolder.
 */
package ar.gob.fentatix.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.models.Debt;

import java.util.List;

public class DebtsAdapter extends RecyclerView.Adapter<DebtsAdapter.FailureViewHolder> {

    private Context mContext;
    private List<Debt> mDebts;
    private OnItemSelectedListener mListener;

    public interface OnItemSelectedListener {
        void onItemSelected(Debt debt);
    }

    public DebtsAdapter(List<Debt> debts, OnItemSelectedListener listener) {
        mDebts = debts;
        mListener = listener;
    }

    @Override
    public FailureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is cached so that onBindViewHolder, which gets no parent, can read string
        // resources. Binding relies on a holder having been created first, which RecyclerView does
        // before any bind.
        if (mContext == null) {
            mContext = parent.getContext();
        }

        return new FailureViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_sanction, parent, false));
    }

    @Override
    public void onBindViewHolder(final FailureViewHolder holder, int position) {
        String date = mDebts.get(position).getFormattedExpDate(mContext.getString(R.string.format_parse_date));
        // Only debts whose status is not "charge_paid" get the date wrapped in the expiration-date
        // format; paid debts show the bare date.
        if(!"charge_paid".equals(mDebts.get(position).status)) {
            date = String.format(mContext.getString(R.string.expiration_date), date);
        }
        holder.dateTextView.setText(date);
        holder.typeTextView.setText(String.format(mContext.getString(R.string.format_status),
                mDebts.get(position).getStatus(mContext)));
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than at bind time, so the row reports
                // the right debt after items shift.
                mListener.onItemSelected(mDebts.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDebts.size();
    }

    static class FailureViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView dateTextView;
        TextView typeTextView;

        FailureViewHolder(View view) {
            super(view);
            this.view = view;
            dateTextView = view.findViewById(R.id.dateTextView);
            typeTextView = view.findViewById(R.id.typeTextView);
        }
    }
}
