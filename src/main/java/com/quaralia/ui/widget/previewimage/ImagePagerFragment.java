/*
 * Hosts a ViewPager of image paths loaded through Glide. onCreate builds the path list from the
 * "PATHS" string array and the "ARG_CURRENT_ITEM" index in its arguments, and hands that same list
 * to an ImagePagerAdapter. onCreateView attaches the adapter and opens the start page.
 * setPhotosAndPosition refills the shared list in place and needs the view to exist; onDestroy
 * empties and drops the list and detaches the adapter from the pager.
 */
package com.quaralia.ui.widget.previewimage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.ui.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagePagerFragment extends Fragment {
    /**
     * Shared with the adapter built in onCreate, so updates must mutate this list rather than
     * replace it.
     */
    public ArrayList<String> paths;
    public ViewPager viewPager;
    public ImagePagerAdapter adapter;
    public int currentItem = 0;

    public ArrayList<String> getPaths() {
        return paths;
    }


    public ViewPager getViewPager() {
        return viewPager;
    }


    public void setPhotosAndPosition(List<String> paths, int currentItem) {
        this.paths.clear();
        this.paths.addAll(paths);
        this.currentItem = currentItem;
        // Needs onCreateView to have run, since viewPager is only assigned there.
        viewPager.setCurrentItem(currentItem);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paths = new ArrayList<>();

        Bundle bundle = getArguments();
        if (bundle != null) {
            String[] pathArrays = bundle.getStringArray("PATHS");
            paths.clear();
            if (pathArrays != null) {
                // Replacing the list is fine here because the adapter is created afterwards and
                // receives this new instance.
                paths = new ArrayList<>(Arrays.asList(pathArrays));
            }
            // Falls back to 0 when the key is absent.
            currentItem = bundle.getInt("ARG_CURRENT_ITEM");
        }
        adapter = new ImagePagerAdapter(Glide.with(this), paths);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.__picker_picker_fragment_image_pager, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_photos);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentItem);
        // Keeps up to five pages on each side of the current one alive, trading memory for
        // smoother swiping.
        viewPager.setOffscreenPageLimit(5);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        paths.clear();
        paths = null;
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
    }

}
