package com.vallazo.weclub.activity;

import android.content.Intent;
import android.os.Bundle;

import com.vallazo.weclub.R;
import com.vallazo.weclub.fragment.PhotoAlbumFragment;

/**
 * Album list of the old picker PhotoSelectActivity, shown by PhotoAlbumFragment. The picker is
 * brought back to the front with the chosen album ("code" 100 and "folderPath", or "code" 200 for
 * the latest photos), so both screens keep their state between switches.
 */
public class PhotoAlbumActivity extends DataLoadActivity implements PhotoAlbumFragment.OnPhotoAlbumListener {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_photo_select2;
    }

    @Override
    protected void init() {
        PhotoAlbumFragment photoAlbumFragment = new PhotoAlbumFragment();
        // "latest_count" and "latest_first_img" come only with the first switch.
        photoAlbumFragment.setArguments(getIntent().getExtras());
        photoAlbumFragment.setOnPhotoAlbumListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.photo_select_content, photoAlbumFragment).commit();
    }

    @Override
    public void onAlbumSelect(Bundle bundle) {
        Intent intent = new Intent(this, PhotoSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Back to the picker without a code, so it keeps its photos.
     */
    @Override
    public void onAlbumCancel() {
        onAlbumSelect(new Bundle());
    }

    @Override
    public void onBackPressed() {
        onAlbumCancel();
    }
}
