package com.vallazo.common.view.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds a page's view once, then fills it with the data at a position.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
