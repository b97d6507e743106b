/*
 * Lists failure records in a RecyclerView, showing date, station name and station address per row,
 * and passes a tapped row's failure to the listener. The context comes from the first parent in
 * onCreateViewHolder and is reused in onBindViewHolder for the date format string.
 */
package ar.gob.fentatix.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.models.Failure;

import java.util.List;

public class FailureHistoryAdapter extends RecyclerView.Adapter<FailureHistoryAdapter.FailureViewHolder> {

    Context mContext;
    LayoutInflater mInflater;
    List<Failure> mFailures;
    OnItemSelectedListener mListener;

    public interface OnItemSelectedListener {
        void onItemSelected(Failure failure);
    }

    public FailureHistoryAdapter(List<Failure> failures, OnItemSelectedListener listener) {
        mFailures = failures;
        mListener = listener;
    }

    @Override
    public FailureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the first parent's context is kept; later holders reuse it for inflation and date
        // formatting.
        if (mContext == null) {
            mContext = parent.getContext();
        }

        return new FailureViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_failure_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final FailureViewHolder holder, int position) {
        // The date pattern comes from resources and is handed to getFormattedDate.
        holder.dateTextView.setText(mFailures.get(position).getFormattedDate(mContext.getString(R.string.format_parse_date)));
        holder.stationTextView.setText(mFailures.get(position).getStationName());
        holder.addressTextView.setText(mFailures.get(position).getStationAddress());
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read when the click happens, so a row reports its current
                // item even after inserts or removals above it.
                mListener.onItemSelected(mFailures.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFailures.size();
    }

    static class FailureViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView dateTextView;
        TextView stationTextView;
        TextView addressTextView;

        FailureViewHolder(View view) {
            super(view);
            this.view = view;
            dateTextView = view.findViewById(R.id.dateTextView);
            stationTextView = view.findViewById(R.id.stationTextView);
            addressTextView = view.findViewById(R.id.addressTextView);
        }
    }
}
