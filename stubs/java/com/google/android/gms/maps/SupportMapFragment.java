/*
 * Stand-in for Google Maps (play-services-maps; its renderer needs Google Play services, which
 * Robolectric lacks): a fragment holding one GoogleMap. Its view is an empty FrameLayout; nothing
 * is drawn. The map does not depend on the view, so getMapAsync hands it over at once when the
 * fragment is attached (it has a context), otherwise as soon as its view is created. This also
 * covers a child map fragment whose view is not recreated when its parent reuses its own view.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    // One map for the fragment's whole life, so a retained fragment keeps its markers and lines.
    private final GoogleMap mMap = new GoogleMap();

    // Callbacks asked for before the fragment was attached.
    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<OnMapReadyCallback> callbacks = new ArrayList<>(mPendingCallbacks);
        mPendingCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks)
            callback.onMapReady(mMap);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getContext() != null)
            callback.onMapReady(mMap);
        else
            mPendingCallbacks.add(callback);
    }
}
