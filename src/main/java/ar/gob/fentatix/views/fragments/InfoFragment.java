/*
 * Shows an information list whose content depends on the "type" argument. The presenter is created
 * in onAttach. onViewCreated reads the type, and for the two FAQ menu ids it sets the title and
 * asks for FAQs. onFaqsLoaded turns each FAQ into a question and answer pair for
 * InformationAdapter, and any other type leaves the list without an adapter.
 */
package ar.gob.fentatix.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.InformationContract;
import ar.gob.fentatix.models.Faq;
import ar.gob.fentatix.network.models.FaqsResult;
import ar.gob.fentatix.presenters.InformationPresenter;
import ar.gob.fentatix.views.adapters.InformationAdapter;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends BaseFragment implements InformationContract.View {

    RecyclerView mRecyclerView;

    InformationPresenter mInformationPresenter;

    /**
     * The type is compared against menu item ids, so callers pass one such as R.id.navFaqs.
     */
    public static InfoFragment newInstance(int infoType) {
        Bundle args = new Bundle();
        args.putInt("type", infoType);
        InfoFragment fragment = new InfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // A missing "type" key reads as 0, which matches no case.
        int infoType = getArguments().getInt("type");
        switch (infoType) {
            case R.id.navFaqs:
            case R.id.navFaqs2:
                setTitle(getString(R.string.faqs));
                mInformationPresenter.loadFaqs();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so the presenter exists before onViewCreated calls loadFaqs.
        mInformationPresenter = new InformationPresenter(this);
    }

    @Override
    public void onFaqsLoaded(FaqsResult faqsResult) {
        List<InformationAdapter.Information> informationList = new ArrayList<>();
        // One list entry per FAQ, in the order received.
        for (Faq faq : faqsResult.faqs) {
            InformationAdapter.Information information = new InformationAdapter.Information(faq.question, faq.answer);
            informationList.add(information);
        }

        mRecyclerView.setAdapter(new InformationAdapter(informationList));
    }
}
