/*
 * Draws a simple bar chart from a list of StatsTrips. It inflates a chart layout into itself, then
 * adds a label, a value text and a coloured bar for each stat in ascending index order, with each
 * bar's height scaled against the largest amount. Each call to buildChart rebuilds all three rows
 * from scratch. mBarType is read during the build to pick the bar margins and colour, so it must
 * be set before the call.
 */
package ar.gob.fentatix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.models.StatsTrips;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Ordering;

import java.util.List;

public class BarChartView extends LinearLayout {

    ///////////////////////////////////////////////////////////////////////////
    //
    // Fields
    //
    ///////////////////////////////////////////////////////////////////////////
    
    public static int TYPE_DAYS = 0;
    public static int TYPE_MONTHS = 1;
    
    /**
     * Chooses the style used by buildChart: TYPE_DAYS gives 40-pixel side margins and the light
     * blue colour, and any other value gives 20-pixel margins and the primary dark colour.
     */
    public int mBarType = TYPE_DAYS;
    
    ///////////////////////////////////////////////////////////////////////////
    //
    // Lifecycle
    //
    ///////////////////////////////////////////////////////////////////////////
    
    public BarChartView(Context context) {
        super(context);
    }
    
    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Builders
    //
    ///////////////////////////////////////////////////////////////////////////

    public void buildChart(List<StatsTrips> theStats) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflates the chart layout into this view on the first call only; later calls refill it.
        if (findViewById(R.id.barsContainer) == null)
            LayoutInflater.from(getContext()).inflate(R.layout.layout_barchart, this, true);
        
        LinearLayout layoutXData = findViewById(R.id.xData);
        LinearLayout layoutXValue = findViewById(R.id.xValue);
        LinearLayout layoutData = findViewById(R.id.barsContainer);

        // Clears the three rows so that a repeated call shows only the new stats instead of
        // appending them to the old ones.
        if (layoutData.getChildCount() > 0) {
            layoutData.removeAllViews();
        }
        if(layoutXData.getChildCount() > 0){
            layoutXData.removeAllViews();
        }
        if(layoutXValue.getChildCount() > 0){
            layoutXValue.removeAllViews();
        }

        // Starting at 1 keeps the divisor positive. With empty input or all amounts zero, bars get
        // height 0 rather than dividing by zero, and amounts below 1 are scaled against 1 rather
        // than against each other.
        float maxValue = 1.0f;

        for(StatsTrips stat: theStats) {
            if (stat.amount > maxValue) {
                maxValue = stat.amount;
            }
        }

        // Sorts by index into a new list, so the caller's list keeps its order and the bars run
        // left to right by ascending index.
        theStats = FluentIterable.from(theStats).toSortedList(new Ordering<StatsTrips>() {
            @Override
            public int compare(StatsTrips left, StatsTrips right) {
                return left.index - right.index;
            }
        });

        for(StatsTrips stat: theStats) {
            // The same weight-1 params go on both the label and the value view, which gives every
            // stat an equal-width column in both rows.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);

            TextView tv = new TextView(getContext());
            tv.setLayoutParams(params);
            tv.setText(stat.label);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            layoutXData.addView(tv);
            
            TextView tvValue = new TextView(getContext());
            tvValue.setLayoutParams(params);
            tvValue.setText(String.valueOf(stat.amount));
            tvValue.setGravity(Gravity.CENTER_HORIZONTAL);
            layoutXValue.addView(tvValue);
            
            LinearLayout barLayout = new LinearLayout(getContext());
            float multiplier = stat.amount / maxValue;
            // Scales the container's declared layout height, so bars get pixel heights only when
            // that height is a fixed size. For example, amounts 3 and 6 in a 200-pixel container
            // give a max of 6 and heights of 100 and 200.
            float height = multiplier * layoutData.getLayoutParams().height;

            params = new LinearLayout.LayoutParams(10, (int)height, 1);
            int margin = 20;
            if (mBarType == TYPE_DAYS) {
                margin = 40;
            }
            params.setMargins(margin, 0, margin, 0);
            barLayout.setLayoutParams(params);

            if (mBarType == TYPE_DAYS) {
                barLayout.setBackgroundColor(getResources().getColor(R.color.light_blue));
            } else {
                barLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            }
            barLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            layoutData.addView(barLayout);
        }
    }
}
