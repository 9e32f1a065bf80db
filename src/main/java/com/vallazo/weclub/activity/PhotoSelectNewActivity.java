/*
 * Hosts two fragments, one for picking photos and one for choosing an album, in a single
 * container. It switches between them by hiding one and showing the other, so the hidden fragment
 * keeps its state. Album choices go back into the photo fragment. A confirmed pick returns the
 * paths to the caller with setResult and finishes.
 */
package com.vallazo.weclub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.vallazo.weclub.R;
import com.vallazo.weclub.fragment.PhotoAlbumFragment;
import com.vallazo.weclub.fragment.PhotoSelectFragment;

import java.util.ArrayList;

public class PhotoSelectNewActivity extends DataLoadActivity implements PhotoSelectFragment.OnPhotoSelectListener,
        PhotoAlbumFragment.OnPhotoAlbumListener {

    private PhotoSelectFragment photoSelectFragment;
    private PhotoAlbumFragment photoAlbumFragment;
    private Fragment currentFragment;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_photo_select2;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        photoSelectFragment = new PhotoSelectFragment();
        // The photo fragment gets this activity's extras, so options the caller set reach it.
        photoSelectFragment.setArguments(getIntent().getExtras());
        photoAlbumFragment = new PhotoAlbumFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.photo_select_content, photoSelectFragment).commit();
        currentFragment = photoSelectFragment;
    }

    private void setListener() {
        photoSelectFragment.setOnPhotoSelectListener(this);
        photoAlbumFragment.setOnPhotoAlbumListener(this);
    }

    public void switchContent(Fragment to) {
        if (currentFragment != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The album fragment slides in from the left and the photo fragment from the right.
            if (to == photoAlbumFragment) {
                transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_from_right);
            } else {
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);
            }
            // The album fragment is added on first use; after that hide and show reuse the same
            // instances rather than replacing them.
            if (!to.isAdded()) {
                transaction.hide(currentFragment).add(R.id.photo_select_content, to).commit();
            } else {
                transaction.hide(currentFragment).show(to).commit();
            }
            currentFragment = to;
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the album fragment returns to the photo fragment instead of closing the
        // activity.
        if (currentFragment != photoSelectFragment) {
            switchContent(photoSelectFragment);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onAlbumSelect(Bundle bundle) {
        photoSelectFragment.updateAlbumPhotos(bundle);
        switchContent(photoSelectFragment);
    }

    @Override
    public void onAlbumCancel() {
        switchContent(photoSelectFragment);
    }

    @Override
    public void onPhotoSelectAlbum(Bundle bundle) {
        if (bundle != null) {
            // Arguments are set only when a bundle is given; otherwise the fragment keeps whatever
            // it had before.
            photoAlbumFragment.setArguments(bundle);
        }
        switchContent(photoAlbumFragment);
    }

    @Override
    public void onPhotoSelect(ArrayList<String> paths) {
        Intent intent = new Intent();
        // The result uses the same code scheme as PhotoSelectActivity: 100 when a path list is
        // attached, 101 when it is null.
        intent.putExtra("code", paths != null ? 100 : 101);
        intent.putStringArrayListExtra("path", paths);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPhotoCancel() {
        finish();
    }
}
