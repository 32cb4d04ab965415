/*
 * Shows the neighbour tab by inflating a fixed layout; there is no data or logic. newInstance
 * hands out one static instance that is created on the first call.
 */
package com.elvino.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvino.family.jin.R;

/**
 * 邻居页.
 */
public class LjFragment extends Fragment {
    private static LjFragment newFragment;

    /**
     * Like the other tabs, one instance is shared for the whole process.
     */
    public static LjFragment newInstance() {
        if (newFragment == null) {
            newFragment = new LjFragment();
        }
        return newFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.lj_layout, container, false);
    }
}
