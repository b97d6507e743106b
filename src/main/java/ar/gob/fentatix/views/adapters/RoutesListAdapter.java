package ar.gob.fentatix.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.models.Route;
import ar.gob.fentatix.utils.AppUtils;

import java.util.List;

/**
 * Lists routes as origin, destination and duration; tapping reports the route.
 */
public class RoutesListAdapter extends RecyclerView.Adapter<RoutesListAdapter.TripsViewHolder> {

    private List<Route> mTrips;
    private RoutesListener mListener;

    public interface RoutesListener {
        void onRouteSelected(Route trip);
    }

    public RoutesListAdapter(List<Route> trips, RoutesListener listener) {
        mTrips = trips;
        mListener = listener;
    }

    @Override
    public TripsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_trips, parent, false);

        return new TripsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TripsViewHolder holder, int position) {
        holder.fromTextView.setText(AppUtils.fixStreet(mTrips.get(position).from));
        holder.toTextView.setText(AppUtils.fixStreet(mTrips.get(position).to));
        // The duration is truncated to whole minutes, so 12.9 shows as 12.
        String minutes = String.format(holder.view.getContext().getString(R.string.format_min), (int) (mTrips.get(position).getDurationInMin()));
        holder.timeTextView.setText(minutes);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRouteSelected(mTrips.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTrips.size();
    }

    static class TripsViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView fromTextView;
        TextView toTextView;
        TextView timeTextView;

        TripsViewHolder(View view) {
            super(view);
            this.view = view;
            fromTextView = view.findViewById(R.id.fromTextView);
            toTextView = view.findViewById(R.id.toTextView);
            timeTextView = view.findViewById(R.id.timeTextView);
        }
    }
}
