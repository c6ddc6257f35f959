/*
 * Base screen that gives subclasses a loading dialog built on first use, toasts from any thread, a
 * two-button alert and the manifest's app id. The dialog methods check isFinishing first so that
 * no window is shown for an activity that is going away.
 */
package com.peltero.cp.base;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.ViewGroup;
import android.widget.Toast;

import com.peltero.cp.R;
import com.peltero.mt.sdk.MtProgressBar;

public class BaseActivity extends AppCompatActivity {
    /**
     * Built on the first showLoading and then reused; later calls only change whether it can be
     * cancelled and show it again.
     */
    private AppCompatDialog loadingDialog;

    /**
     * msg is not displayed, because the dialog holds only a progress bar.
     */
    public void showLoading(boolean cancelable, String msg) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new AppCompatDialog(this, R.style.Customer_Loading_Mt);
            // 46 dp in pixels: at density 3.0 this is 138 px, and the cast truncates any fraction.
            int size = (int) (46 * getResources().getDisplayMetrics().density);
            loadingDialog.setContentView(new MtProgressBar(this), new ViewGroup.LayoutParams(size, size));
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public void closeLoading() {
        // There is nothing to dismiss if showLoading never ran.
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the toast on the main thread, whichever thread calls.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Confirm calls onPositiveClick and cancel calls onNegativeClick; when cancelable is true,
     * back or a tap outside closes the dialog without calling either one.
     */
    public void dialogAlertCallback(String msg, boolean cancelable, final BasePresenter.OnDialogClickListener listener) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveClick();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeClick();
                    }
                })
                .setCancelable(cancelable)
                .show();
    }

    /**
     * @return the WeChat app id, the manifest's WX_APPID meta-data
     */
    public String getAPPID() {
        // Reads the meta-data bundle of this app's own package; "" is returned only when the
        // package lookup fails.
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("WX_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
