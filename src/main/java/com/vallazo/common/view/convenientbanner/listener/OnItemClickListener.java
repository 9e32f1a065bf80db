package com.vallazo.common.view.convenientbanner.listener;

/**
 * Receives the index, in the list given to setPages, of the tapped page.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
