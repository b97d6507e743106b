/*
 * onCreateView supplies the shared layout, and onViewCreated binds the message and a vertical list
 * with dividers. A subclass must call super.onViewCreated before touching either view. It then
 * calls showList once its data arrives.
 */
package ar.gob.fentatix.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.R;

import java.util.List;

/**
 * A screen with a vertical list, or a message when there is nothing to list.
 */
public abstract class SimpleListFragment extends BaseFragment {

    protected TextView mTVMessage;
    protected RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTVMessage = view.findViewById(R.id.messageTextView);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Declares that adapter changes never resize the list view itself.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), layoutManager.getOrientation()));
    }

    /**
     * Shows the list, or the message when the list is null or empty.
     */
    protected void showList(List<?> items, RecyclerView.Adapter<?> adapter, int emptyMessage) {
        // A null or empty list leaves the list without an adapter and shows the message from the
        // given string resource id.
        if (items != null && !items.isEmpty()) {
            mRecyclerView.setAdapter(adapter);
        } else {
            mTVMessage.setVisibility(View.VISIBLE);
            mTVMessage.setText(emptyMessage);
        }
    }
}
