/*
 * Fragment base that forwards toasts, loading and route navigation to its host activity. mContext
 * is set in onAttach, so these calls need the fragment to be attached to a BaseActivity; with any
 * other context the cast in base() fails.
 */
package com.peltero.cp.base;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * A fragment of a BaseActivity: toasts, loading and navigation go through its activity.
 */
public class BaseFrag extends Fragment {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private BaseActivity base() {
        return (BaseActivity) mContext;
    }

    public void showToast(String msg) {
        base().showToast(msg);
    }

    public void showLoading(boolean cancelable, String msg) {
        base().showLoading(cancelable, msg);
    }

    public void closeLoading() {
        base().closeLoading();
    }

    /**
     * Lets callers chain withString before navigation to add extras to the screen they open.
     */
    public Route build(String path) {
        return new Route(path);
    }

    public void navigation(String path) {
        navigation(build(path));
    }

    public void navigation(Route route) {
        route.navigation(mContext);
    }
}
