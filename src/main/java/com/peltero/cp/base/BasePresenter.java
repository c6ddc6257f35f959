/*
 * Holds the listener type for the two-button alert.
 */
package com.peltero.cp.base;

public class BasePresenter {

    public interface OnDialogClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
