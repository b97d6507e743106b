/*
 * Shows a sliding panel with one Station's details: its name, address, status with an active or
 * inactive background, counts of bikes, anchors, tandems and child seats, and a heart that toggles
 * the favourite. setInfo fills the panel and rebinds the heart to the given station. The heart
 * flips that station's favourite flag in place before telling the OnFavoriteSelected listener.
 * showView and hideView run slide animations whose listeners switch the panel's visibility.
 */
package ar.gob.fentatix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.LinearLayoutCompat;

import ar.gob.fentatix.R;
import ar.gob.fentatix.models.Station;

public class InfoWindowBar extends LinearLayoutCompat {

    /**
     * Holds the inflate result, which is this panel itself because View.inflate returns the root
     * it is given.
     */
    private View mView;
    private Animation mShowAnim;
    private Animation mHideAnim;

    OnFavoriteSelected mOnSelectListener;

    public interface OnFavoriteSelected {
        void onFavoriteSelected(Station station);
    }

    public InfoWindowBar(Context context) {
        super(context);
        init(context);
    }

    public InfoWindowBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public InfoWindowBar(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Only inflates the layout; the animations are loaded and wired in the three-argument overload
     * used by the attribute constructors.
     */
    private void init(Context context) {
        mView = inflate(context, R.layout.view_info_window, this);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mView = inflate(context, R.layout.view_info_window, this);
        mShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        mHideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);

        mShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void showView() {
        mView.startAnimation(mShowAnim);
    }

    public void hideView() {
        // Hides only once the show animation has been initialised, which happens when it is first
        // run.
        if (mShowAnim.isInitialized()) {
            mView.startAnimation(mHideAnim);
        }
    }

    @Override
    public boolean isShown() {
        return mView != null && mView.getVisibility() == VISIBLE;
    }

    public void setInfo(Station station) {
        if (mView != null) {
            ((TextView)mView.findViewById(R.id.nameTextView)).setText(station.getName());
            ((TextView)mView.findViewById(R.id.addressTextView)).setText(station.address);
            ((TextView)mView.findViewById(R.id.statusTextView)).setText(
                    station.getStatus(mView.getContext()));

            // An active station gets the active status background, and any other station gets the
            // inactive one.
            int drawable = (station.isActive() ?
                    R.drawable.station_status_background_active : R.drawable.station_status_background_inactive);
            mView.findViewById(R.id.statusTextView).setBackground(
                    AppCompatResources.getDrawable(getContext(), drawable));
            ((TextView)mView.findViewById(R.id.bikesTextView)).setText(
                    String.valueOf(station.availableBikes));
            ((TextView)mView.findViewById(R.id.anchorTextView)).setText(
                    String.valueOf(station.anchor));
            ((TextView)mView.findViewById(R.id.tandemTextView)).setText(
                    String.valueOf(station.tandem));
            ((TextView)mView.findViewById(R.id.childSeatTextView)).setText(
                    String.valueOf(station.withBackseat));

            // The title reads delete for a station already marked favourite and add otherwise,
            // matching the heart icon set below.
            int favTitle = station.favorite ? R.string.delete : R.string.add;
            ((TextView)mView.findViewById(R.id.favoriteTitle)).setText(
                    getContext().getString(favTitle));

            ImageView heart = mView.findViewById(R.id.favoriteImage);
            int imgFavorite = station.favorite ? R.drawable.ic_heart_true : R.drawable.ic_menu_heart;
            heart.setImageDrawable(AppCompatResources.getDrawable(
                    getContext(), imgFavorite));

            // Each call sets a new listener that replaces the old one, so the heart only ever
            // toggles the station from the latest setInfo call.
            heart.setOnClickListener((View v) -> {
                // Flips the flag on the passed Station object before notifying, so the listener
                // sees the new value. The icon and title are then redrawn from it; for example, a
                // favourite station goes to the plain heart and the add title.
                station.favorite = !station.favorite;
                if (mOnSelectListener != null) {
                    mOnSelectListener.onFavoriteSelected(station);
                }
                int heartImg = station.favorite ? R.drawable.ic_heart_true : R.drawable.ic_menu_heart;
                heart.setImageDrawable(AppCompatResources.getDrawable(
                        getContext(), heartImg));
                ((TextView)mView.findViewById(R.id.favoriteTitle)).setText(
                        getContext().getString(station.favorite ? R.string.delete : R.string.add));
            });

        }
    }

    public void setFavStationListener(OnFavoriteSelected listener) {
        mOnSelectListener = listener;
    }
}
