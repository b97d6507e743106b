/*
 * Lists routes, showing start and end text passed through AppUtils.fixStreet and a duration in
 * minutes, and reports the tapped route to the listener. Strings are read from each row view's own
 * context, so no context field is cached.
 */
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

public class RoutesListAdapter extends RecyclerView.Adapter<RoutesListAdapter.TripsViewHolder> {

    private List<Route> mRoutes;
    private RoutesListener mListener;

    public interface RoutesListener {
        void onRouteSelected(Route route);
    }

    /**
     * The list is held by reference, not copied, so changes the caller makes need a notify call
     * before they show.
     */
    public RoutesListAdapter(List<Route> routes, RoutesListener listener) {
        mRoutes = routes;
        mListener = listener;
    }

    @Override
    public TripsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_trips, parent, false);

        return new TripsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TripsViewHolder holder, int position) {
        holder.fromTextView.setText(AppUtils.fixStreet(mRoutes.get(position).from));
        holder.toTextView.setText(AppUtils.fixStreet(mRoutes.get(position).to));
        // The cast to int truncates rather than rounds, so a value of 12.9 would show as 12
        // minutes.
        String minutes = String.format(holder.view.getContext().getString(R.string.format_min), (int) (mRoutes.get(position).getDurationInMin()));
        holder.timeTextView.setText(minutes);

        // Each bind replaces the row's listener. The route is looked up by the click-time adapter
        // position, not the bind position.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRouteSelected(mRoutes.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRoutes.size();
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
