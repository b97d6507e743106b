/*
 * Lists sanctions with a type and a formatted date per row, using the same row layout as the debts
 * list, and hands a tapped sanction to the listener. The first parent's context is cached for
 * string lookups during binding.
 */
package ar.gob.fentatix.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.models.Sanction;

import java.util.List;

public class SanctionsAdapter extends RecyclerView.Adapter<SanctionsAdapter.FailureViewHolder> {

    private Context mContext;
    private List<Sanction> mSanctions;
    private OnItemSelectedListener mListener;

    public interface OnItemSelectedListener {
        void onItemSelected(Sanction sanction);
    }

    public SanctionsAdapter(List<Sanction> sanctions, OnItemSelectedListener listener) {
        mSanctions = sanctions;
        mListener = listener;
    }

    @Override
    public FailureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is cached when the first holder is created. onBindViewHolder reads the date
        // pattern from it, and a holder is always created before it is bound.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        return new FailureViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_sanction, parent, false));
    }

    @Override
    public void onBindViewHolder(final FailureViewHolder holder, int position) {
        // The type text is shown as stored, with no resource lookup or formatting.
        holder.typeTextView.setText(mSanctions.get(position).type);
        holder.dateTextView.setText(mSanctions.get(position).getFormattedDate(mContext.getString(R.string.format_parse_date)));
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sanction is resolved by the click-time adapter position, so the item matches
                // the row even after the list shifts.
                mListener.onItemSelected(mSanctions.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSanctions.size();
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
