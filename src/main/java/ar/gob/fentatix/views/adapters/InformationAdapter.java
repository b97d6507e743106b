/*
 * Renders a list of title/body pairs held by the nested Information class, and a row whose title
 * is null hides its title view. No click handling is attached, so the rows are display-only.
 */
package ar.gob.fentatix.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.R;

import java.util.List;

public class InformationAdapter extends RecyclerView.Adapter<InformationAdapter.InformationViewHolder> {

    /**
     * The list is kept by reference, so later changes to the caller's list show only after a
     * notify call.
     */
    private List<Information> mInformationList;

    public InformationAdapter(List<Information> informationList) {
        mInformationList = informationList;
    }

    @Override
    public InformationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_information, parent, false);
        return new InformationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final InformationViewHolder holder, int position) {
        // A recycled holder may carry a hidden title from an earlier row, so the visible branch
        // has to reset visibility as well as the text.
        if (mInformationList.get(position).title == null) {
            holder.titleTextView.setVisibility(View.GONE);
        } else {
            holder.titleTextView.setVisibility(View.VISIBLE);
            holder.titleTextView.setText(mInformationList.get(position).title);
        }
        holder.bodyTextView.setText(mInformationList.get(position).body);
    }

    @Override
    public int getItemCount() {
        return mInformationList.size();
    }

    static class InformationViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView titleTextView;
        TextView bodyTextView;

        InformationViewHolder(View view) {
            super(view);
            this.view = view;
            titleTextView = view.findViewById(R.id.titleTextView);
            bodyTextView = view.findViewById(R.id.bodyTextView);
        }
    }

    /**
     * Plain holder for one row. Title may be null to give a body-only row, and both fields are
     * public and mutable.
     */
    public static class Information {
        public String title;
        public String body;

        public Information(String title, String body) {
            this.title = title;
            this.body = body;
        }
    }
}
