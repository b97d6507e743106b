package ar.gob.fentatix.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.models.Trip;
import ar.gob.fentatix.utils.AppUtils;

import java.util.List;

/**
 * Adapter class that helps you show all the trips organized for #RecyclerView
 */

public class TripsListAdapter extends RecyclerView.Adapter<TripsListAdapter.TripsViewHolder> {

    public interface TripsListener {
        void onTripSelected(Trip trip);
    }

    private List<Trip> mTrips;
    private TripsListener mListener;
    private String format;

    /**
     * Public constructor that receives the trips to show and the listener
     * notified when one of them is selected
     * @param mTrips #Trip to show
     * @param listener #TripsListener notified on selection
     */
    public TripsListAdapter(List<Trip> mTrips, TripsListener listener) {
        this.mTrips = mTrips;
        this.mListener = listener;
    }

    @Override
    public TripsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The date pattern is read once from resources on the first view holder and reused for
        // every bind afterwards.
        if(format==null){
            format = parent.getResources().getString(R.string.format_parse_date);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_trips, parent, false);
        return new TripsListAdapter.TripsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TripsViewHolder holder, int position) {
        // A trip without an origin station shows an empty origin, so a recycled row does not keep
        // the previous trip's origin.
        if(mTrips.get(position).originStation!=null){
            String origin = mTrips.get(position).originStation.name + "\n" + AppUtils.formatDate(format, mTrips.get(position).getOriginDate());
            holder.fromTextView.setText(origin);
        } else {
            holder.fromTextView.setText("");
        }
        // Same as the origin: a missing destination shows an empty destination.
        if(mTrips.get(position).destStation!=null){
            String destination = mTrips.get(position).destStation.name + "\n" + AppUtils.formatDate(format, mTrips.get(position).getDestDate());
            holder.toTextView.setText(destination);
        } else {
            holder.toTextView.setText("");
        }

        holder.timeTextView.setText(mTrips.get(position).getDurationTrip());
        // The position is read at click time, not bind time, so the listener gets the trip
        // currently in that row even after items move.
        holder.fromTextView.setOnClickListener(v -> mListener.onTripSelected(mTrips.get(holder.getAdapterPosition())));
        // Only the origin text reports a selection; the row itself takes the click and does
        // nothing with it.
        holder.view.setOnClickListener(v -> {
        });
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor is held as is, so it must not be null and changes to
        // it need a notify call to show.
        return mTrips.size();
    }

    static class TripsViewHolder extends RecyclerView.ViewHolder {
        TextView fromTextView;
        TextView toTextView;
        TextView timeTextView;
        View view;

        TripsViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;
            fromTextView = itemView.findViewById(R.id.fromTextView);
            toTextView = itemView.findViewById(R.id.toTextView);
            timeTextView = itemView.findViewById(R.id.timeTextView);
        }
    }
}
