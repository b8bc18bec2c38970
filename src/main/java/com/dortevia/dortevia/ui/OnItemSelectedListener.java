package com.dortevia.dortevia.ui;

/**
 * Callback that receives the position of the item the user picked.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int position);
}
