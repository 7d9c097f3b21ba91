/*
 * Callback taking an integer position and a title string.
 */
package com.lannonix.sis.core.interfaces;

public interface OnItemLongClickListener {
        void onItemLongClick(int position, String title);
    }
