/*
 * Runs the registration wizard. Four step fragments take turns in the R.id.pagerView container.
 * Each Next asks the shown step for its data map, merges that map into mRegisterArgs and advances
 * mPosition. Moving past the fourth step sends the merged map to the presenter's registerUser.
 * Back pops the fragment back stack in step with mPosition. On success the email is put into the
 * activity's own intent and returned with RESULT_OK.
 */
package ar.gob.fentatix.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.OnBoardingContract;
import ar.gob.fentatix.models.User;
import ar.gob.fentatix.presenters.OnBoardingRegisterPresenter;
import ar.gob.fentatix.views.activities.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class OnBoardingRegisterFragment extends BaseFragment implements OnBoardingContract.View {

    ViewPager mViewPager;

    /**
     * Holds the index of the shown step, 0 to 3, or 4 once registration has been requested.
     */
    int mPosition = 0;

    OnBoardingRegisterPresenter mPresenter;

    Button mButton;

    /**
     * Collects every step's data. putAll lets a later step overwrite a key an earlier one set.
     */
    Map<String, Object> mRegisterArgs;

    public static OnBoardingRegisterFragment newInstance() {
        Bundle args = new Bundle();
        OnBoardingRegisterFragment fragment = new OnBoardingRegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The map is rebuilt each time the view is created, so any data collected earlier is
        // dropped.
        mRegisterArgs = new HashMap<>();
        setTitle(getString(R.string.register));

        mButton = view.findViewById(R.id.nextButton);
        mButton.setOnClickListener(v -> onNext());

        setPage(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPresenter = new OnBoardingRegisterPresenter(this);
    }

    public void setPage(int page) {
        Fragment item = getItem(page);
        // Step 0 is not put on the back stack, so popping from step 1 goes back to step 0 and not
        // to an empty container. Back on step 0 finishes the activity instead.
        boolean addToBackStack = !(page == 0);
        getBaseActivity().replaceFragment(R.id.pagerView, item, addToBackStack, BaseActivity.Animations.Companion.getSlideRightToLeft());
    }

    @Override
    public void onNext() {
        // The fragment now in pagerView must implement StepView, or this cast throws.
        OnBoardingContract.StepView stepView = (OnBoardingContract.StepView) getFragmentManager().findFragmentById(R.id.pagerView);

        Map<String, Object> data = stepView.getViewData();
        // A null map leaves the position, the page and the args unchanged.
        if (data != null) {
            mRegisterArgs.putAll(data);
            // Positions 0 to 2 each show the next step. At 3, Next becomes 4 and registers. At 4
            // the position stays 4, so each further Next sends registerUser again.
            mPosition = (mPosition < 4) ? mPosition + 1 : mPosition;

            if (mPosition == 4) {
                mPresenter.registerUser(mRegisterArgs);
            } else {
                setPage(mPosition);
                if (mPosition == 3) mButton.setText(getString(R.string.finalize));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After a failed or pending registration the fourth step is still shown, at index 3.
        if (mPosition == 4) mPosition = 3;
        // Going back from 4 first becomes 3, then pops to 2. Going back from 1 pops to 0, and
        // going back from 0 closes the activity.
        if (mPosition == 0) {
            getActivity().finish();
        } else {
            getFragmentManager().popBackStack();
            mPosition--;
        }

        if (mPosition < 4) {
            // The button reads finalize only on step 3, so any move back restores the Next label.
            mButton.setText(getString(R.string.next));
        }
    }

    @Override
    public void onFinish() {
        if (mViewPager.getCurrentItem() > 3) {
            mPresenter.registerUser(mRegisterArgs);
        }
    }


    @Override
    public void onRegisterSuccess(User user) {
        // The result is returned in the activity's own intent under "email", which
        // LoginFragment.onActivityResult reads.
        getActivity().getIntent().putExtra("email", user.email);
        getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
        getActivity().finish();
    }

    private Fragment getItem(int position) {
        switch (position) {
            case 0:
                return RegisterStep1Fragment.newInstance();
            case 1:
                return RegisterStep2Fragment.newInstance();
            case 2:
                // An earlier step must have put an Integer under user_type_id, because the cast
                // unboxes it. A value of 1 selects the persona física variant of step 3.
                boolean isPersonaFisica = (int) mRegisterArgs.get("user_type_id") == 1;
                return RegisterStep3Fragment.newInstance(isPersonaFisica);
            case 3:
                return RegisterStep4Fragment.newInstance();
        }
        // Positions outside 0 to 3 give null.
        return null;
    }
}
