/*
 * Provides a route-entry bar with start and end autocomplete fields that also collects MapPoints
 * in mPoints, with the first point in the start field and the second in the end field. Button and
 * key handlers set up in init edit the fields and report to a single CreateRouteListener. Swapping
 * reverses both the texts and mPoints, the location buttons fill a field with the my-location
 * text, and Enter or a picked suggestion passes the field or text on. showView and hideView slide
 * the whole bar in and out, and the animation listeners set its visibility.
 */
package ar.gob.fentatix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import ar.gob.fentatix.R;
import ar.gob.fentatix.models.MapPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreateRouteBar extends LinearLayoutCompat {

    /**
     * Holds the chosen points in route order, index 0 for the start field and index 1 for the end
     * field; addLocation, clearFields and the swap button all change it.
     */
    public List<MapPoint> mPoints = new ArrayList<>();

    /**
     * Holds the inflate result, which is this view itself because View.inflate returns the root it
     * is given, so its visibility is the whole bar's.
     */
    private View mView;
    private Animation mShowAnim;
    private Animation mHideAnim;
    private AppCompatAutoCompleteTextView mStartET;
    private AppCompatAutoCompleteTextView mEndET;
    public View mFavRoute;

    private CreateRouteListener mListener;

    public interface CreateRouteListener {
        void onItemSelected(String address);

        void onFieldTextChange(View field);

        void onFavorite(boolean isFavorite);

        void onMyLocationSelected(View field);

        void onLocationSwipe();
    }

    public interface RouteBarListener {
        void showRouteBar();

        void hideRouteBar();
    }

    public CreateRouteBar(Context context) {
        super(context);
        init(context);
    }

    public CreateRouteBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CreateRouteBar(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Only inflates the layout; the field lookups, handlers and animations are set up in the
     * three-argument overload, which both attribute constructors use.
     */
    private void init(Context context) {
        mView = inflate(context, R.layout.view_find_route, this);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mView = inflate(context, R.layout.view_find_route, this);
        mFavRoute = mView.findViewById(R.id.favRoute);

        mFavRoute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the button's selected state and reports the new state, so the selected
                // flag mirrors whether the route is marked favourite.
                if (v.isSelected()) {
                    v.setSelected(false);
                    mListener.onFavorite(false);
                } else {
                    v.setSelected(true);
                    mListener.onFavorite(true);
                }
            }
        });

        mStartET = mView.findViewById(R.id.startRoute);
        mEndET = mView.findViewById(R.id.endRoute);
        // Suggestions drop down only once five characters have been typed.
        mStartET.setThreshold(5);
        mEndET.setThreshold(5);

        mShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        mHideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);

        mView.findViewById(R.id.swapLocations).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String start = mStartET.getText().toString();
                mStartET.setText(mEndET.getText().toString());
                mEndET.setText(start);
                // Reversing mPoints keeps the stored points in line with the swapped texts; with a
                // single point the list stays as it is.
                Collections.reverse(mPoints);
                if (mListener != null) {
                    mListener.onLocationSwipe();
                }
            }
        });

        mView.findViewById(R.id.locationStartButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mStartET.setText(getResources().getString(R.string.my_location));
                if (mListener != null) {
                    mListener.onMyLocationSelected(mStartET);
                }
            }
        });

        mView.findViewById(R.id.locationEndButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEndET.setText(getResources().getString(R.string.my_location));
                if (mListener != null) {
                    mListener.onMyLocationSelected(mEndET);
                }
            }
        });

        // Runs on every key event with the Enter code, key down and key up alike. It returns false
        // so the field still gets its normal key handling.
        mStartET.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && mListener != null) {
                    mListener.onFieldTextChange(mStartET);
                }
                return false;
            }
        });

        mEndET.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && mListener != null) {
                    mListener.onFieldTextChange(mEndET);
                }
                return false;
            }
        });

        mShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Makes the bar visible as the slide-in begins so the animation can be seen; the
                // hide animation sets GONE only once it has ended.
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
        // The hide animation starts only after the show animation has been initialised, which
        // happens once it has been run, so a bar that was never shown is left as it is.
        if (mShowAnim.isInitialized()) {
            mView.startAnimation(mHideAnim);
        }
    }

    @Override
    public boolean isShown() {
        // Overrides View.isShown to look only at this bar's own visibility, not at its ancestors'.
        return mView != null && mView.getVisibility() == VISIBLE;
    }

    /**
     * The first point fills the start field and the second fills the end field. A third call
     * while two points are stored starts a new route: the fields are cleared and the new point
     * becomes the start.
     */
    public void addLocation(MapPoint point) {
        if (mPoints.size() == 2) {
            clearFields();
        }
        if (mPoints.isEmpty()) {
            mStartET.setText(point.address);
        } else {
            mEndET.setText(point.address);
        }
        mPoints.add(point);

        // Using INVISIBLE rather than GONE keeps the favourite button's space in the layout while
        // fewer than two points are stored.
        mFavRoute.setVisibility(mPoints.size() == 2 ? VISIBLE : INVISIBLE);
    }

    public void clearFields() {
        // Does nothing, not even clearing mPoints, when the fields were never looked up.
        if (mStartET != null && mEndET != null) {
            mStartET.setText("");
            mEndET.setText("");
            mPoints.clear();
        }
    }

    public void setAdapterToField(AppCompatAutoCompleteTextView field, String[] locations) {
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, locations);
        field.setAdapter(adapter);
        field.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the parent's adapter at the clicked position, which gives
                // the text of the suggestion actually tapped.
                String selected = parent.getAdapter().getItem(position).toString();
                if (mListener != null) {
                    mListener.onItemSelected(selected);
                }
            }
        });
    }

    public void setCreateRouteListener(CreateRouteListener listener) {
        mListener = listener;
    }
}
