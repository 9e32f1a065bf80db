package com.vallazo.common.view.alertview;

/**
 * Receives the AlertView that was tapped and the item position: 0 and up count the items in
 * order (destructive first, then others), -1 is cancel.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
