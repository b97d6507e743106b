/*
 * Collects a hand-drawn signature under today's date and returns it to the calling activity as the
 * path of a PNG file. setUpSignDrawer puts a fresh drawing view into the container, both at start
 * and whenever the clear control is tapped. The Done menu item saves once write-storage permission
 * is held, either at once or later through the permission callback with request code 121. Saving
 * writes the image, sets RESULT_OK with the path in the "signature" extra, and finishes the
 * activity.
 */
package ar.gob.fentatix.views.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ar.gob.fentatix.R;
import ar.gob.fentatix.utils.AppUtils;

import com.mukesh.DrawingView;

import java.util.Calendar;

public class SignContractFragment extends BaseFragment {

    /**
     * Replaced on every reset, so it always points at the view currently in the container.
     */
    private DrawingView mDrawingView;
    private FrameLayout mDrawerContainer;

    public static SignContractFragment newInstance() {
        Bundle args = new Bundle();

        SignContractFragment fragment = new SignContractFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SignContractFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_contract, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without this, onCreateOptionsMenu is not called and the Done item never appears.
        setHasOptionsMenu(true);
        setTitle(getString(R.string.sign_here));

        TextView dateTextView = view.findViewById(R.id.dateTextView);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based
        dateTextView.setText(String.format(getString(R.string.format_date),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.YEAR)));

        mDrawerContainer = view.findViewById(R.id.drawerContainer);
        setUpSignDrawer();

        view.findViewById(R.id.cleanSign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing works by rebuilding the drawing view rather than erasing the old one.
                setUpSignDrawer();
            }
        });
    }

    private void setUpSignDrawer() {
        // The old view is removed first so that only one drawingView exists and findViewById
        // returns the new one.
        if (mDrawerContainer.getChildCount() > 0) {
            mDrawerContainer.removeAllViews();
        }

        LayoutInflater.from(getContext()).inflate(R.layout.view_drawer, mDrawerContainer);

        mDrawingView = mDrawerContainer.findViewById(R.id.drawingView);
        // Each new instance needs its pen set up and coloured black again.
        mDrawingView.initializePen();
        mDrawingView.setPenColor(Color.BLACK);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.actionDone) {
            // When this returns false, saving waits for onRequestPermissionsResult with the same
            // code, 121.
            if(AppUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 121)) {
                saveImage();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void saveImage() {
        // The path handed back ends in "/signature.png", which matches the "signature" name and
        // PNG format passed to saveImage below.
        String outputPath = AppUtils.getPrivateExternalRootDirectory(requireContext(), Environment.DIRECTORY_PICTURES);
        String fullPath = outputPath + "/signature.png";
        // The activity's launching intent is reused to carry the result.
        Intent result = requireActivity().getIntent();
        result.putExtra("signature", fullPath);
        mDrawingView.saveImage(outputPath, "signature", Bitmap.CompressFormat.PNG, 100);
        // The result is set before finish so the caller receives it.
        requireActivity().setResult(Activity.RESULT_OK, result);
        requireActivity().finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Saves only when the first requested permission was granted and the code is the 121 used
        // in onOptionsItemSelected.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(requestCode == 121) {
                saveImage();
            }
        }
    }

}
