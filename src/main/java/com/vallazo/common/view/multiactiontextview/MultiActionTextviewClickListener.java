package com.vallazo.common.view.multiactiontextview;

/**
 * Receives the InputObject whose span was tapped.
 */
public interface MultiActionTextviewClickListener {
    void onTextClick(InputObject inputObject);
}
