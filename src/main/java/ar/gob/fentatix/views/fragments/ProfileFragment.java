/*
 * Builds the profile screen: a menu of option rows generated from a table, a toggle between weekly
 * and monthly trip charts, and user details filled in once the presenter delivers them. The
 * presenter is created in onAttach and detached in onDetach. onViewCreated binds every view, asks
 * the presenter for the user, and repaints any user already cached on the fragment. The callbacks
 * onUserLoaded and onStatsLoaded write straight into fields bound in onViewCreated, so they rely
 * on those views already being bound.
 */
package ar.gob.fentatix.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.UserContract;
import ar.gob.fentatix.models.Statistics;
import ar.gob.fentatix.models.User;
import ar.gob.fentatix.presenters.UserPresenter;
import ar.gob.fentatix.views.activities.BaseActivity;
import ar.gob.fentatix.views.dialogs.MyTokenDialog;
import ar.gob.fentatix.widgets.BarChartView;

import com.facebook.drawee.view.SimpleDraweeView;

public class ProfileFragment extends BaseFragment implements UserContract.View {
    /**
     * Option ids are stored as view tags, then read back by the click listener and by
     * findViewWithTag in onUserLoaded, so each id must be distinct.
     */
    private static final int MENU_OPTION_SANCTIONS = 0;
    private static final int MENU_OPTION_SUBSCRIPTIONS = 1;
    private static final int MENU_OPTION_EDIT = 2;
    private static final int MENU_OPTION_DEBITS = 3;
    private static final int MENU_OPTION_TOKEN = 4;

    SimpleDraweeView mProfileImage;
    TextView mFullNameTV;
    TextView mEmailTV;
    TextView mPersonId;
    View mPendingApproval;
    View mDocumentApproval;
    BarChartView daysBarChart;
    BarChartView monthsBarChart;
    /**
     * Last user delivered by the presenter. The edit option needs it, and onViewCreated reapplies
     * it when the fragment instance outlives its view.
     */
    User mUserResult;
    UserPresenter mUserPresenter;

    /**
     * The bundle is empty; the fragment takes no arguments.
     */
    public static ProfileFragment newInstance() {
        Bundle args = new Bundle();
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.title_profile));

        mProfileImage = view.findViewById(R.id.profileImage);
        mFullNameTV = view.findViewById(R.id.fullName);
        mEmailTV = view.findViewById(R.id.email);
        mPersonId = view.findViewById(R.id.personId);
        mPendingApproval = view.findViewById(R.id.pendingApproval);
        mDocumentApproval = view.findViewById(R.id.pendingDocuments);

        // One listener serves every option row. It identifies the row by the Integer tag set
        // during inflation, and the unboxing cast fails if a row has no tag.
        View.OnClickListener optionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acá pregunto qué le pasé como tag, por más que tenga el view, no lo tengo nombrado...
                int optionIndex = (Integer) v.getTag();

                switch (optionIndex) {
                    case MENU_OPTION_SANCTIONS:
                        getBaseActivity().replaceFragment(SanctionsFragment.newInstance(), true,
                                BaseActivity.Animations.Companion.getSlideRightToLeft());
                        break;

                    case MENU_OPTION_SUBSCRIPTIONS:
                        getBaseActivity().replaceFragment(SeeSubscriptionsFragments.newInstance(), true,
                                BaseActivity.Animations.Companion.getSlideRightToLeft());
                        break;

                    case MENU_OPTION_DEBITS:
                        getBaseActivity().replaceFragment(DebtsFragment.newInstance(), true,
                                BaseActivity.Animations.Companion.getSlideRightToLeft());
                        break;

                    // Until a user has loaded, tapping edit does nothing.
                    case MENU_OPTION_EDIT:
                        if (mUserResult != null)
                            getBaseActivity().replaceFragment(EditProfileFragment.newInstance(mUserResult), true,
                                BaseActivity.Animations.Companion.getSlideRightToLeft());
                        break;

                    case MENU_OPTION_TOKEN:
                        MyTokenDialog dialog = MyTokenDialog.newInstance();
                        // The dialog's buy action opens the same subscriptions screen as the
                        // subscriptions row.
                        dialog.setOnBuyClicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getBaseActivity().replaceFragment(SeeSubscriptionsFragments.newInstance(), true,
                                        BaseActivity.Animations.Companion.getSlideRightToLeft());
                            }
                        });
                        dialog.show(getFragmentManager(), "MyTokenDialog");
                        break;
                }
            }
        };

        // Each row is {option id, icon resource, label resource}. Array order is the on-screen
        // order.
        int[][] options = {
                new int[]{ MENU_OPTION_SANCTIONS, R.drawable.ic_sanctions, R.string.sanctions },
                new int[]{ MENU_OPTION_SUBSCRIPTIONS, R.drawable.ic_profile_subscription, R.string.see_payments },
                new int[]{ MENU_OPTION_EDIT, R.drawable.ic_profile_edit, R.string.edit_profile },
                new int[]{ MENU_OPTION_DEBITS, R.drawable.ic_profile_debts, R.string.pending_debts },
                new int[]{ MENU_OPTION_TOKEN, R.drawable.ic_profile_pin, R.string.your_token }
        };

        LinearLayout optionsLinear = view.findViewById(R.id.optionsLinear);

        for (int i = 0, l = options.length; i < l; i++) {
            int[] option = options[i];
            // The row is inflated with its parent for layout params but not attached, because
            // addView below attaches it.
            View adapterView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_profile_option, optionsLinear, false);
            ((ImageView)adapterView.findViewById(R.id.icon)).setImageResource(option[1]);
            ((TextView)adapterView.findViewById(R.id.text)).setText(getString(option[2]));
            adapterView.setOnClickListener(optionClickListener);
            adapterView.setTag(option[0]);

            // This checks the position (the fifth row, the token option), not the tag. Reordering
            // the table would hide a different row. The row stays hidden until onUserLoaded shows
            // it for tourists.
            if (i == 4)
                adapterView.setVisibility(View.GONE);

            optionsLinear.addView(adapterView);
        }

        daysBarChart = view.findViewById(R.id.daysBarChart);
        // The chart type is set here, before buildChart receives data in onStatsLoaded.
        daysBarChart.mBarType = BarChartView.TYPE_DAYS;
        monthsBarChart = view.findViewById(R.id.monthsBarChart);
        monthsBarChart.mBarType = BarChartView.TYPE_MONTHS;

        // Shows one chart and hides the other. The starting visibility comes from the layout.
        View.OnClickListener useButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.weeklyUseButton:
                        daysBarChart.setVisibility(View.VISIBLE);
                        monthsBarChart.setVisibility(View.GONE);
                        break;
                    case R.id.monthlyUseButton:
                        daysBarChart.setVisibility(View.GONE);
                        monthsBarChart.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };

        view.findViewById(R.id.weeklyUseButton).setOnClickListener(useButtonClickListener);
        view.findViewById(R.id.monthlyUseButton).setOnClickListener(useButtonClickListener);

        // If mUserResult survived from an earlier view, the screen is repainted at once instead of
        // waiting for the presenter's callback.
        mUserPresenter.loadUser();
        if (mUserResult != null)
            onUserLoaded(mUserResult);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is created here because onViewCreated, which runs later, calls loadUser on
        // it.
        mUserPresenter = new UserPresenter(this);
    }

    @Override
    public void onUserLoaded(User result) {
        mUserResult = result;
        // These banners are only ever made visible, never hidden again. A later user who has
        // signed leaves an earlier banner showing for the life of the view.
        if (!result.signedContract)
            mPendingApproval.setVisibility(View.VISIBLE);

        if (!result.docConfirmed)
            mDocumentApproval.setVisibility(View.VISIBLE);

        mProfileImage.setImageURI(result.profileImage);
        mFullNameTV.setText(result.getFullName());
        mEmailTV.setText(result.email);
        // The identification is inserted into the localized person_id_format string.
        mPersonId.setText(String.format(getString(R.string.person_id_format), result.identification));

        // MENU_OPTION_TOKEN is autoboxed to an Integer, and it matches the tag set on the fifth
        // row because Integer equality compares values. The getView check skips this step when no
        // view exists.
        if (mUserResult.isTourist()) {
            if (getView() != null)
                getView().findViewWithTag(MENU_OPTION_TOKEN).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStatsLoaded(Statistics stats) {
        // Weekly data feeds the days chart and monthly data feeds the months chart, matching the
        // types set in onViewCreated.
        daysBarChart.buildChart(stats.tripsByWeek);
        monthsBarChart.buildChart(stats.tripsByMonth);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching stops the presenter from calling back into a fragment that is no longer
        // attached.
        mUserPresenter.detachView();
    }
}
