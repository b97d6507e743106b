/*
 * Lists stations, each with a two-color name line, a status label and background, an address, bike
 * and anchor counts, and the distance from a given location, and passes a tapped station to the
 * listener. One constructor copies any collection into a new list, and the other keeps a given
 * list by reference. The location is fixed at construction, and when it is null every row shows
 * the undetermined-distance text.
 */
package ar.gob.fentatix.views.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.models.Station;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StationsAdapter extends RecyclerView.Adapter<StationsAdapter.StationViewHolder> {

    private List<Station> mStations;
    private StationsListener mListener;
    /**
     * This may be null. Only the constructors set it, so rows keep showing the distance from the
     * location given then.
     */
    private Location mLocation;

    public interface StationsListener {
        void onStationSelected(Station station);
    }

    /**
     * Copies the collection into an ArrayList to get indexed access, so later changes to the
     * source collection are not seen.
     */
    public StationsAdapter(Collection<Station> stations, StationsListener listener, Location actualLocation) {
        mStations = new ArrayList<>(stations);
        mListener = listener;
        mLocation = actualLocation;
    }

    /**
     * A List argument selects this more specific overload, which keeps the caller's list itself.
     * The caller's changes therefore reach the rows after a notify call.
     */
    public StationsAdapter(List<Station> stations, StationsListener listener, Location actualLocation) {
        mStations = stations;
        mListener = listener;
        mLocation = actualLocation;
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stations, parent, false);
        return new StationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StationViewHolder holder, int position) {
        
        Resources res = holder.view.getResources();
        Station station = mStations.get(position);
        
        // Name and description are joined with one space. For example, name "Plaza" (5 chars) and
        // description "012" give "Plaza 012", colored textColor over 0–5 and textGray over 5–9, so
        // the gray span also covers the space.
        String nameWithCode = station.getName() + " " + station.description;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(nameWithCode);
        spannableString.setSpan(new ForegroundColorSpan(res.getColor(R.color.textColor)), 0, station.getName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(res.getColor(R.color.textGray)), station.getName().length(), nameWithCode.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.nameTextView.setText(spannableString);

        holder.statusTextView.setText(station.getStatus(holder.getContext()));
        holder.statusTextView.setBackground(station.getStatusBackground(holder.getContext()));

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onStationSelected(mStations.get(holder.getAdapterPosition()));
            }
        });
        holder.addressTextView.setText(station.address);
        holder.cyclesQtyTextView.setText(String.format(res.getString(R.string.bikes_number), station.getAvailableBikes()));
        holder.anchorsQtyTextView.setText(String.format(res.getString(R.string.anchors_number), station.getAnchor()));

        // distanceTo returns meters. A distance of 1000 m or more is shown in kilometers and
        // anything below in meters: 1534.0 m passes 1.534 to the km format, while 870.5 m stays in
        // meters.
        if (mLocation != null) {
            float distance = mLocation.distanceTo(station.getLocation());
            String distanceText;
            if (distance >= 1000) {
                distanceText = String.format(holder.getContext().getString(R.string.distance_to_kms), distance / 1000);
            } else {
                distanceText = String.format(holder.getContext().getString(R.string.distance_to_mts), distance);
            }
            holder.distanceTextView.setText(distanceText);
        } else {
            holder.distanceTextView.setText(holder.getContext().getString(R.string.undetermined));
        }

    }

    @Override
    public int getItemCount() {
        return mStations.size();
    }

    static class StationViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView nameTextView;
        TextView statusTextView;
        TextView addressTextView;
        TextView anchorsQtyTextView;
        TextView cyclesQtyTextView;
        TextView distanceTextView;

        StationViewHolder(View view) {
            super(view);
            this.view = view;
            nameTextView = view.findViewById(R.id.nameTextView);
            statusTextView = view.findViewById(R.id.statusTextView);
            addressTextView = view.findViewById(R.id.addressTextView);
            anchorsQtyTextView = view.findViewById(R.id.anchorsQtyTextView);
            cyclesQtyTextView = view.findViewById(R.id.cyclesQtyTextView);
            distanceTextView = view.findViewById(R.id.distanceTextView);
        }

        /**
         * Shortcut to the item view's context, used for the status and distance strings.
         */
        public Context getContext() {
            return view.getContext();
        }
    }
}
