/*
 * Shows a bottom panel for a station in one of two modes. setDistanceInfo shows a distance
 * together with bike and walking buttons, while setETAInfo shows the distance plus an estimated
 * time with those buttons hidden. setMediumToStationButton binds both buttons to a station and
 * forwards taps to the OnMediumToStationSelected listener. setButtonSelected highlights the chosen
 * mode, and the slide-out animation clears both highlights when it ends.
 */
package ar.gob.fentatix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import ar.gob.fentatix.R;
import ar.gob.fentatix.models.Station;

public class InfoWindowBottomBar extends LinearLayoutCompat {

    private View mView;
    private TextView mDistanceTV;
    private TextView mEstimatedTimeTV;
    private Animation mShowAnim;
    private Animation mHideAnim;
    private LinearLayout mBikeButton;
    private LinearLayout mWalkingButton;

    OnMediumToStationSelected mOnSelectListener;

    public interface OnMediumToStationSelected {
        void onBicyclingSelected(Station station);
        void onWalkingSelected(Station station);
    }

    public InfoWindowBottomBar(Context context) {
        super(context);
        init(context);
    }

    public InfoWindowBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public InfoWindowBottomBar(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Only inflates the layout; the child views and animations are looked up in the three-argument
     * overload used by the attribute constructors.
     */
    private void init(Context context) {
        mView = inflate(context, R.layout.bottom_view_info_window, this);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mView = inflate(context, R.layout.bottom_view_info_window, this);
        mDistanceTV = mView.findViewById(R.id.distanceTextView);
        mEstimatedTimeTV = mView.findViewById(R.id.estimatedTimeTextView);
        mBikeButton = mView.findViewById(R.id.bikeToStationLayout);
        mWalkingButton = mView.findViewById(R.id.walkingToStationLayout);

        mShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        mHideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);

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
                // Clearing the mode highlights here means that, the next time the panel is shown,
                // no mode appears chosen until setButtonSelected is called.
                mBikeButton.setSelected(false);
                mWalkingButton.setSelected(false);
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
        // Starts the slide-out whether or not the show animation has ever run.
        mView.startAnimation(mHideAnim);
    }

    @Override
    public boolean isShown() {
        return mView != null && mView.getVisibility() == VISIBLE;
    }

    public void setMediumToStationButton(final Station station) {
        // Each call replaces both click listeners, so taps always refer to the station from the
        // latest call.
        mBikeButton.setOnClickListener((View v) -> {
            mOnSelectListener.onBicyclingSelected(station);
        });
        mWalkingButton.setOnClickListener((View v) -> {
           mOnSelectListener.onWalkingSelected(station);
        });
    }

    public void setButtonSelected(String mode) {
        // Only the exact strings bicycling and walking change anything. Any other mode leaves both
        // buttons as they were, and a null mode throws a NullPointerException from the string
        // switch.
        switch (mode) {
            case "bicycling":
                mBikeButton.setSelected(true);
                mWalkingButton.setSelected(false);
                break;
            case "walking":
                mWalkingButton.setSelected(true);
                mBikeButton.setSelected(false);
                break;
        }
    }

    public void setDistanceInfo(float distance) {
        if (mView != null) {
            Context context = mView.getContext();
            String distanceText;
            // Treats distance as metres, showing 1000 or more in kilometres. For example, 1500
            // goes to the kilometre format as 1.5, while 850 goes to the metre format as 850.
            if (distance >= 1000) {
                distanceText = String.format(
                        context.getString(R.string.distance_to_kms), distance / 1000);
            } else {
                distanceText = String.format(
                        context.getString(R.string.distance_to_mts), distance);
            }

            mDistanceTV.setText(distanceText);
            // Distance mode hides the time and shows the two mode buttons, the reverse of what
            // setETAInfo does.
            mEstimatedTimeTV.setVisibility(GONE);
            mBikeButton.setVisibility(VISIBLE);
            mWalkingButton.setVisibility(VISIBLE);
        }
    }

    public void setETAInfo(float distance, float estimatedTime) {
        if (mView != null) {
            mDistanceTV.setText(parseDistance(distance));
            mEstimatedTimeTV.setText(parseDuration(estimatedTime));
            mEstimatedTimeTV.setVisibility(VISIBLE);
            mBikeButton.setVisibility(GONE);
            mWalkingButton.setVisibility(GONE);
        }
    }

    /**
     * Uses the same metre and kilometre split as setDistanceInfo but returns the text. The format
     * strings receive a float, so they must take a floating-point argument.
     */
    public String parseDistance(float distance) {
        if (distance >= 1000) {
            return String.format(
                    this.getContext().getString(R.string.distance_to_kms), distance / 1000);
        } else {
            return String.format(
                    getContext().getString(R.string.distance_to_mts), distance);
        }
    }

    public String parseDuration(float estimatedTime) {
        // Passes the time as a float format argument, so the string resource must take a
        // floating-point argument.
        return getContext().getString(R.string.estimated_time_mins,
                estimatedTime);
    }

    public void setMediumToStationListener(OnMediumToStationSelected listener) {
        mOnSelectListener = listener;
    }
}
