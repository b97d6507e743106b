/*
 * Builds one card per subscription in a vertical container: first the user's current subscription,
 * if there is one, then one card for each other offered subscription. Each card shows the
 * multiplier, the duration, the franchise, the total and the per-day price. The presenter is
 * created in onAttach, asked to load in onViewCreated after the container is found, detached in
 * onDetach, and delivers its data through onSubscriptionsLoaded. Buy buttons appear only when the
 * user has no current subscription, and moving on to payment also needs an active user; otherwise
 * a message is shown.
 */
package ar.gob.fentatix.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.SeeSubscriptionsContract;
import ar.gob.fentatix.models.Subscription;
import ar.gob.fentatix.network.models.SubscriptionsResult;
import ar.gob.fentatix.presenters.SeeSubscriptionsPresenter;
import ar.gob.fentatix.views.activities.BaseActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SeeSubscriptionsFragments extends BaseFragment implements SeeSubscriptionsContract.View {

    /**
     * Cards are appended here; nothing in this class removes earlier ones.
     */
    private LinearLayout mDebitsList;
    private SeeSubscriptionsPresenter mSubscriptionsPresenter;

    public static SeeSubscriptionsFragments newInstance() {
        Bundle args = new Bundle();

        SeeSubscriptionsFragments fragment = new SeeSubscriptionsFragments();
        fragment.setArguments(args);
        return fragment;
    }

    public SeeSubscriptionsFragments() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_see_debits, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.see_payments));

        mDebitsList = view.findViewById(R.id.debitsList);

        mSubscriptionsPresenter.loadSubscriptions();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mSubscriptionsPresenter = new SeeSubscriptionsPresenter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSubscriptionsPresenter.detachView();
    }

    @Override
    public void onSubscriptionsLoaded(boolean isActiveUser, SubscriptionsResult subscriptionsResult) {
        // "#.##" with US symbols gives at most two decimals, a dot separator and no trailing
        // zeros: 12.5 gives "12.5", 10.0 gives "10", 3.456 gives "3.46". It formats every amount
        // and multiplier on the page.
        DecimalFormat df = new DecimalFormat("#.##",
                new DecimalFormatSymbols(Locale.US));

        // A null value means the user has no current subscription, and that card is skipped.
        SubscriptionsResult.UserSubscription mySubscription = subscriptionsResult.subscriptions.userSubscription;
        if(mySubscription != null) {
            Subscription subscription = mySubscription.subscription;

            // Inflating with the container as parent but without attaching applies the container's
            // layout params; the view is added explicitly at the end.
            View subscriptionView = LayoutInflater.from(getContext()).inflate(R.layout.subscription_layout, mDebitsList, false);

            TextView title = subscriptionView.findViewById(R.id.title);
            TextView subscriptionMultiplierValue = subscriptionView.findViewById(R.id.subscriptionMultiplierValue);
            TextView subscriptionMultiplierLabel = subscriptionView.findViewById(R.id.subscriptionMultiplierLabel);
            TextView days = subscriptionView.findViewById(R.id.days);
            TextView franchiseName = subscriptionView.findViewById(R.id.franchiseName);
            TextView franchiseMultiplier = subscriptionView.findViewById(R.id.franchiseMultiplier);
            TextView totalSubscription = subscriptionView.findViewById(R.id.totalSubscription);
            TextView byDay = subscriptionView.findViewById(R.id.byDay);

            // This section is shown only on the current-subscription card.
            subscriptionView.findViewById(R.id.userSubscriptionContainer).setVisibility(View.VISIBLE);
            title.setText(getContext().getString(R.string.my_subscription));

            // VTB is used when its multiplier is nonzero, otherwise VTL, and the label uses the
            // same test so the two always match: vtb 0 with vtl 1.5 shows "1.5" and "VTL".
            subscriptionMultiplierValue.setText(df.format(subscription.vtbMultiplier != 0 ? subscription.vtbMultiplier : subscription.vtlMultiplier));
            subscriptionMultiplierLabel.setText(subscription.vtbMultiplier != 0 ? "VTB" : "VTL");

            days.setText(String.valueOf(subscription.duration));
            franchiseName.setText(subscriptionsResult.franchise.name);
            // The franchise multiplier is shown as a percentage cut to an int: 0.15 gives 15%, and
            // 0.125 gives 12.5, truncated to 12%.
            franchiseMultiplier.setText(String.format(Locale.getDefault(), "%d%%", (int) (subscriptionsResult.franchise.multiplier * 100)));

            // The result object computes the total, and the per-day price divides it by the
            // duration: 300 over 30 days shows "$10".
            float total = subscriptionsResult.getTotalSubscription(subscription);
            totalSubscription.setText("$" + df.format(total));
            byDay.setText("$" + df.format(total/subscription.duration));

            TextView fromTextView = subscriptionView.findViewById(R.id.from);
            // Both dates use the format_parse_hour_date pattern.
            fromTextView.setText(mySubscription.getFormattedStartDate(getString(R.string.format_parse_hour_date)));
            TextView toTextView = subscriptionView.findViewById(R.id.to);
            toTextView.setText(mySubscription.getFormattedEndDate(getString(R.string.format_parse_hour_date)));

            // With showPricePerDay false, the duration and daily price rows are hidden, though
            // their texts are still set.
            if (!subscription.showPricePerDay) {
                subscriptionView.findViewById(R.id.daysDuration).setVisibility(View.GONE);
                subscriptionView.findViewById(R.id.dailyPrice).setVisibility(View.GONE);
            }
            mDebitsList.addView(subscriptionView);
        }

        // Offered subscriptions get the subscription name as their title, an optional discount
        // line and a buy button.
        for (Subscription subscription : subscriptionsResult.subscriptions.otherSubscriptions) {

            View subscriptionView = LayoutInflater.from(getContext()).inflate(R.layout.subscription_layout, mDebitsList, false);

            TextView title = subscriptionView.findViewById(R.id.title);
            TextView subscriptionMultiplierValue = subscriptionView.findViewById(R.id.subscriptionMultiplierValue);
            TextView subscriptionMultiplierLabel = subscriptionView.findViewById(R.id.subscriptionMultiplierLabel);
            TextView days = subscriptionView.findViewById(R.id.days);
            TextView franchiseName = subscriptionView.findViewById(R.id.franchiseName);
            TextView franchiseMultiplier = subscriptionView.findViewById(R.id.franchiseMultiplier);
            TextView totalSubscription = subscriptionView.findViewById(R.id.totalSubscription);
            TextView byDay = subscriptionView.findViewById(R.id.byDay);
            TextView descriptionExtra = subscriptionView.findViewById(R.id.descriptionExtra);

            Button button = subscriptionView.findViewById(R.id.buyButton);
            // Made visible here; the check below hides it again when the user already holds a
            // subscription.
            button.setVisibility(View.VISIBLE);

            title.setText(subscription.name);

            subscriptionMultiplierValue.setText(df.format(subscription.vtbMultiplier != 0 ? subscription.vtbMultiplier : subscription.vtlMultiplier));
            subscriptionMultiplierLabel.setText(subscription.vtbMultiplier != 0 ? "VTB" : "VTL");

            days.setText(String.valueOf(subscription.duration));
            franchiseName.setText(subscriptionsResult.franchise.name);
            franchiseMultiplier.setText(String.format(Locale.getDefault(), "%d%%", (int) (subscriptionsResult.franchise.multiplier * 100)));

            // Only offered cards can show the discount label, and only when showBenefitDiscount is
            // set.
            if (subscription.showBenefitDiscount) {
                descriptionExtra.setVisibility(View.VISIBLE);
                descriptionExtra.setText(subscription.discountLabel);
            }

            if (!subscription.showPricePerDay) {
                subscriptionView.findViewById(R.id.daysDuration).setVisibility(View.GONE);
                subscriptionView.findViewById(R.id.dailyPrice).setVisibility(View.GONE);
            }

            // The click lambda below captures this total, so the payment screen receives the same
            // amount the card shows.
            float total = subscriptionsResult.getTotalSubscription(subscription);
            totalSubscription.setText("$" + df.format(total));
            byDay.setText("$" + df.format(total/subscription.duration));

            // Buying is offered only when the user has no current subscription.
            if (mySubscription == null) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(v -> {
                    // isActiveUser is fixed when this result arrives; inactive users get a message
                    // instead of navigation.
                    if (isActiveUser) {
                        // Opens the payment screen with the subscription id, the result's general
                        // data and the computed total, sliding right to left.
                        getBaseActivity()
                                .replaceFragment(PaymentSubscriptionFragment.newInstance(subscription.id, subscriptionsResult.general, total), true,
                                        BaseActivity.Animations.Companion.getSlideRightToLeft());
                    } else {
                        showMessage(getString(R.string.must_be_active_user_to_buy));
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }

            mDebitsList.addView(subscriptionView);
        }
    }

}
