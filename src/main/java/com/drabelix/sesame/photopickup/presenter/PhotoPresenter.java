/*
 * Keeps the selection in selectedList and redraws the whole grid from it after every change, so
 * the list decides what is shown. Thumbnails come first in selection order, then the add cell
 * while fewer than MAX_PHOTOS are picked. initView must run before updateImgGrid, and the host
 * activity must route the two request codes' results to the two result methods.
 */
package com.drabelix.sesame.photopickup.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabelix.sesame.R;
import com.drabelix.sesame.photopickup.bean.ImagePro;
import com.drabelix.sesame.photopickup.view.ImageLookActivity;
import com.drabelix.sesame.photopickup.view.PhotoPickupActivity;
import com.drabelix.sesame.photopickup.widget.SimpleGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the picked photos of a form and shows them in a SimpleGrid with an add cell. The add cell
 * opens the picker (43009), a thumbnail the viewer (289); their results come back through
 * pickPhotoResult and lookImageResult.
 */
public class PhotoPresenter {
    /**
     * Cap on the selection; it hides the add cell and bounds how many the picker may return.
     */
    private static final int MAX_PHOTOS = 9;
    private final Activity mActivity;
    private final List<ImagePro> selectedList = new ArrayList<>();
    private SimpleGrid mGrid;

    public PhotoPresenter(Activity activity) {
        mActivity = activity;
    }

    public void initView(SimpleGrid grid) {
        mGrid = grid;
    }

    public List<ImagePro> getSelectedList() {
        return selectedList;
    }

    public void updateImgGrid() {
        // Each call rebuilds every cell, so the click handlers match the current list.
        mGrid.removeAllViews();
        for (int i = 0; i < selectedList.size(); i++) {
            // Copied into a final for the listener, so each thumbnail opens the viewer at its own
            // picture.
            final int position = i;
            ImageView thumb = new ImageView(mActivity);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mActivity).load(selectedList.get(i).getFullPath()).into(thumb);
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // paths() runs at click time, so the viewer gets the list as it is then.
                    mActivity.startActivityForResult(ImageLookActivity.Companion.intent(mActivity,
                            ImageLookActivity.MODE_EDIT, position, paths()), ImageLookActivity.REQUEST_CODE);
                }
            });
            mGrid.addView(thumb);
        }
        if (selectedList.size() < MAX_PHOTOS) {
            TextView add = (TextView) mActivity.getLayoutInflater().inflate(R.layout.item_add_photo_layout, mGrid, false);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker is told how many more may be picked: with 4 selected it gets 5.
                    Intent intent = new Intent(mActivity, PhotoPickupActivity.class)
                            .putExtra(PhotoPickupActivity.EXTRA_MAX, MAX_PHOTOS - selectedList.size());
                    mActivity.startActivityForResult(intent, PhotoPickupActivity.REQUEST_CODE);
                }
            });
            mGrid.addView(add);
        }
    }

    private ArrayList<String> paths() {
        ArrayList<String> paths = new ArrayList<>();
        for (ImagePro image : selectedList) {
            paths.add(image.getFullPath());
        }
        return paths;
    }

    /** Adds the picker's photos to the selection. */
    public void pickPhotoResult(Intent data) {
        List<ImagePro> picked = PhotoPickupActivity.Companion.getSelectedImgPros(data);
        if (picked != null) {
            // Appended after the current picks; a cancelled picker gives null, and only the grid
            // is redrawn.
            selectedList.addAll(picked);
        }
        updateImgGrid();
    }

    /** The viewer returns the photos left after any were dropped. */
    public void lookImageResult(Intent data) {
        // data must not be null; the returned list replaces the whole selection, so dropped photos
        // disappear.
        List<String> left = data.getStringArrayListExtra(ImageLookActivity.EXTRA_IMAGES);
        if (left != null) {
            selectedList.clear();
            for (String path : left) {
                selectedList.add(new ImagePro(path));
            }
        }
        updateImgGrid();
    }
}
