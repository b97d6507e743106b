/*
 * Shows the result of a subscription payment. The isTourist argument selects the success layout
 * for tourists and the processing layout for everyone else, and the finish button closes the host
 * activity.
 */
package ar.gob.fentatix.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import ar.gob.fentatix.R;

public class PaymentResultFragment extends BaseFragment {

    public static PaymentResultFragment newInstance(boolean isTourist) {
        Bundle args = new Bundle();
        args.putBoolean("isTourist", isTourist);

        PaymentResultFragment fragment = new PaymentResultFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the argument is absent it reads as false, so the processing layout is shown.
        if (getArguments().getBoolean("isTourist", false)) {
            return inflater.inflate(R.layout.fragment_payment_success, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_pocessing_payment, container, false);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This lookup runs for either layout, so both must contain finishButton.
        view.findViewById(R.id.finishButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

    }
}
