package com.peltero.cp.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.peltero.cp.MainActivity;
import com.peltero.cp.R;
import com.peltero.cp.network.NetConfig;
import com.peltero.cp.stub.LoginActivity;
import com.peltero.cp.stub.MallBackend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app with Robolectric as its host: starts the stand-in backend, opens the launcher,
 * then plays one action a line from standard input (see the README) and prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    /**
     * The stack of open screens, with the front one at peek(). It is never empty after the
     * launcher opens, because report only pops while more than one screen is left.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Application app;
    /**
     * For each WebView, the last recorded state as "url reloadCount", a newline, then the cookies.
     * It is used to print loads and cookie changes only when they differ.
     */
    private final Map<WebView, String> pages = new HashMap<>();
    /**
     * For each note key, the text printed last for it.
     */
    private final Map<Object, String> shown = new HashMap<>();
    /**
     * The toast count already reported, so that only a new toast gets printed.
     */
    private int toasts;
    /**
     * The AlertDialog reported last; confirm and cancel press its buttons.
     */
    private Dialog dialog;
    /**
     * The pending permission request, and the screen that was in front when report saw it. Both
     * are kept until a grant, deny or deny-forever answers them.
     */
    private Intent request;
    private Activity requester;

    public static void main(String[] args) {
        // Runs run() under Robolectric's runner, prints each failure's trace, and exits with 0
        // only when the run succeeded.
        Result result = JUnitCore.runClasses(AppRunner.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The backend is built with the same app key that the app reads from NetConfig.
        MallBackend backend = new MallBackend(NetConfig.create().getAppKey());
        System.setProperty("mall.api", backend.getUrl());
        app = RuntimeEnvironment.getApplication();
        open(Robolectric.buildActivity(MainActivity.class).setup());
        // Reports what the launcher did on startup, such as redirects or permission requests,
        // before any input is read.
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            // Splits the line into the action and the rest of the line, so an argument keeps its
            // inner spaces. For example, "error -6 net::ERR_FAILED" gives action "error" and
            // argument "-6 net::ERR_FAILED".
            String[] words = line.trim().split("\\s+", 2);
            // A blank line splits into a single empty word, and it is skipped without an echo or a
            // report.
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("$ " + line.trim());
            act(words[0], words.length > 1 ? words[1] : null);
            report();
        }
        backend.stop();
    }

    private void act(String action, String argument) throws Exception {
        // All actions act on the screen that is in front when the line is read.
        Activity front = screens.peek().get();
        switch (action) {
            case "grant":
            case "deny":
            case "deny-forever":
                if (request == null) {
                    System.out.println("no permission was asked for");
                    break;
                }
                answerPermissions(requester, request, action);
                // The request is answered once. A second answer finds nothing to answer and says
                // so.
                request = null;
                break;
            case "confirm":
            case "cancel":
                // Only the remembered AlertDialog is pressed, and only while it is still showing.
                if (dialog == null || !dialog.isShowing()) {
                    System.out.println("no dialog is shown");
                    break;
                }
                ((AlertDialog) dialog).getButton(action.equals("confirm")
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                break;
            case "broadcast":
                app.sendBroadcast(new Intent(argument));
                break;
            case "wechat":
                installWeChat();
                break;
            case "location":
                // The argument is "latitude longitude". For example, "location 31.2 121.5"
                // simulates a GPS fix at latitude 31.2 and longitude 121.5.
                String[] latLng = argument.split("\\s+");
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(latLng[0]));
                location.setLongitude(Double.parseDouble(latLng[1]));
                LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
                shadowOf(manager).simulateLocation(location);
                break;
            case "wait":
                // Advances the main looper's clock by whole seconds, which runs delayed posts that
                // fall due. A wait longer than YLocationManager's 10-second TIMEOUT makes it
                // answer with no fix.
                ShadowLooper.idleMainLooper(Long.parseLong(argument), TimeUnit.SECONDS);
                break;
            case "back":
                front.onBackPressed();
                break;
            case "login":
                if (!(front instanceof LoginActivity)) {
                    System.out.println("the sign-in screen is not in front");
                    break;
                }
                LoginActivity login = (LoginActivity) front;
                // The words fill the four fields in order. "login M1 P1" sets only merchantNo and
                // parentMerchantNo, ignores extra words, and leaves the other fields as they were.
                String[] fields = argument.split("\\s+");
                TextView[] views = {login.merchantNo, login.parentMerchantNo, login.merchantName, login.shopName};
                for (int i = 0; i < fields.length && i < views.length; i++) {
                    views[i].setText(fields[i]);
                }
                login.signIn.performClick();
                break;
            case "tap":
                // getIdentifier returns 0 for an unknown name, which is treated like a view that
                // is not shown.
                int id = front.getResources().getIdentifier(argument, "id", front.getPackageName());
                View view = id == 0 ? null : front.findViewById(id);
                if (view == null || !view.isShown()) {
                    System.out.println("no " + argument + " is shown");
                } else {
                    view.performClick();
                }
                break;
            default:
                // Any other action needs a WebView on the front screen. "page", "link" and "error"
                // stand in for the WebView's own events, and every other word is a call on the
                // page's bridge.
                WebView webView = webView(front.getWindow().getDecorView());
                if (webView == null) {
                    System.out.println("no page is in front");
                } else if (action.equals("page")) {
                    loadPage(webView, argument);
                } else if (action.equals("link")) {
                    // The WebView asks the app first and follows the link itself when the app leaves it.
                    if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, argument)) {
                        System.out.println("the WebView follows the link");
                        webView.loadUrl(argument);
                    }
                } else if (action.equals("error")) {
                    String[] error = argument.split("\\s+", 2);
                    // Without a description, code -8 gets net::ERR_TIMED_OUT and every other code
                    // gets net::ERR_NAME_NOT_RESOLVED, which is the text Utils.ignoreError
                    // matches.
                    reportError(webView, true, Integer.parseInt(error[0]), error.length > 1 ? error[1]
                            : error[0].equals("-8") ? "net::ERR_TIMED_OUT" : "net::ERR_NAME_NOT_RESOLVED");
                } else {
                    callBridge(webView, action, argument);
                }
        }
        // Lets the main thread and the app's workers finish what the action set off before report
        // reads the result.
        settle();
    }

    /**
     * The WebView reports that the page at url loaded: started, fully loaded, finished, in its history.
     */
    private static void loadPage(WebView webView, String url) {
        // The calls follow a WebView's order: started, progress at 100, history entry, then
        // finished. This way page callbacks see a complete load.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        shadowOf(webView).pushEntryToHistory(url);
        client.onPageFinished(webView, url);
    }

    /**
     * The WebView reports an error of its page (mainFrame) or of a resource in it, as Android does
     * from API 23: the client's default answer hands a main-frame error on to the older
     * onReceivedError as well.
     */
    public static void reportError(WebView webView, final boolean mainFrame, final int code, final String description) {
        // The error is reported against the URL the WebView loaded last.
        final String url = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().onReceivedError(webView, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        }, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public CharSequence getDescription() {
                return description;
            }
        });
    }

    private void callBridge(WebView webView, String method, String argument) throws Exception {
        // The page bridge is found by the name the app registers, MTAppJsbridge.
        Object bridge = shadowOf(webView).getJavascriptInterface("MTAppJsbridge");
        for (Method m : bridge.getClass().getMethods()) {
            // Picks the first public method with this name that takes one parameter when an
            // argument is given, or none when it is not. getMethods also lists inherited methods,
            // and it gives them in no set order.
            if (m.getName().equals(method) && m.getParameterCount() == (argument == null ? 0 : 1)) {
                if (argument == null) {
                    m.invoke(bridge);
                } else {
                    m.invoke(bridge, argument);
                }
                return;
            }
        }
        System.out.println("the bridge has no " + method);
    }

    /**
     * Answers a permission request as the system's permission controller does: it records the
     * answer ("grant", "deny" with the rationale left on, "deny-forever") and hands the result
     * back to the activity for the request's intent.
     */
    public static void answerPermissions(Activity requester, Intent request, String answer) {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The array starts as all zeros, which equals PERMISSION_GRANTED, so a grant needs no
        // entries written.
        int[] results = new int[permissions.length];
        for (int i = 0; i < results.length; i++) {
            if (answer.equals("grant")) {
                shadowOf(app).grantPermissions(permissions[i]);
            } else {
                // "deny" leaves the rationale on, so the app may ask again. "deny-forever" turns
                // it off, as after a permanent refusal.
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[i], answer.equals("deny"));
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        // The result goes back through the original request intent, so the activity gets its
        // matching request code.
        shadowOf(requester).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /**
     * Makes WeChat present: its package with the signature the SDK checks and an SDK version that
     * takes mini programs.
     */
    public static void installWeChat() throws Exception {
        // The signature is read from the WeChat SDK's own field, so the installed package passes
        // the SDK's check whatever the value is.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) field.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // Without this metadata entry, the SDK does not see a version that takes mini programs.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x25000000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * Runs what the main thread has to do until the app's worker threads have had time to answer.
     */
    public static void settle() throws InterruptedException {
        // Each of the 20 rounds runs what the main thread has queued, then sleeps 25 ms, about
        // half a second in all. This gives the worker threads time to post their answers.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A last pass runs posts that arrived during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the views depth-first in child order. It returns the first WebView found, or null
     * when there is none.
     */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void open(ActivityController<? extends Activity> controller) {
        System.out.println("opens " + controller.get().getClass().getSimpleName() + " " + extras(controller.get().getIntent()));
        // The new screen goes in front of the stack.
        screens.push(controller);
    }

    private void report() throws Exception {
        // Empties the queue of activity starts. Each start is read as a WeChat share, a screen of
        // this app, a permission request, or anything else.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if ("com.tencent.mm".equals(next.getComponent() == null ? null : next.getComponent().getPackageName())) {
                Bundle message = next.getExtras();
                // These are the extras the WeChat SDK writes. Only the thumbnail's size is
                // printed, so a missing thumbnail shows as 0 bytes.
                byte[] thumb = message.getByteArray("_wxobject_thumbdata");
                System.out.println("WeChat gets mini program " + message.getString("_wxminiprogram_username")
                        + " path " + message.getString("_wxminiprogram_path") + " title " + message.getString("_wxobject_title")
                        + " thumbnail " + (thumb == null ? 0 : thumb.length) + " bytes");
            } else if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                // The current screen is paused and stopped before the new one is set up, as when a
                // real screen is covered.
                screens.peek().pause().stop();
                open(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
                settle();
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                request = next;
                requester = screens.peek().get();
                System.out.println("asks for " + String.join(", ", next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            } else {
                System.out.println(("starts " + next.getAction() + (next.getData() == null ? "" : " " + next.getData()) + " " + extras(next)).trim());
            }
        }
        // Closes finishing screens from the front down, but never the last one. Each screen
        // uncovered is restarted and resumed, then settled, so its answer to coming back runs.
        while (screens.size() > 1 && screens.peek().get().isFinishing()) {
            System.out.println("closes " + screens.pop().pause().stop().destroy().get().getClass().getSimpleName());
            screens.peek().restart().resume();
            settle();
        }
        Activity front = screens.peek().get();
        WebView webView = webView(front.getWindow().getDecorView());
        if (webView != null && shadowOf(webView).getLastLoadedUrl() != null) {
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url.startsWith("javascript:")) {
                System.out.println("runs " + url);
                // A javascript: URL runs in the page and leaves the page where it is.
                url = pages.get(webView).substring(0, pages.get(webView).indexOf(' '));
                ReflectionHelpers.setField(shadowOf(webView), "lastUrl", url);
            }
            // The reload count is part of the key, so a reload of the same URL registers as a
            // change.
            String load = url + " " + shadowOf(webView).getReloadInvocations() + "\n";
            String cookies = CookieManager.getInstance().getCookie(url);
            String before = pages.put(webView, load + cookies);
            if (!(load + cookies).equals(before)) {
                // Prints a load only when the URL or reload count changed. It says "reloads" when
                // the earlier record has the same URL and a different count. For example, going
                // from "u 0" to "u 1" prints "reloads u". Checking for the URL followed by a space
                // keeps a longer URL with the same start from matching.
                if (before == null || !before.startsWith(load)) {
                    System.out.println((before != null && before.startsWith(url + " ") ? "reloads " : "loads ") + url);
                }
                // Cookies print on every change, including a cookie change on a page that did not
                // reload.
                System.out.println("  cookies: " + cookies);
            }
        }
        // Only the latest toast is printed, even if several came since the last report.
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // A newly showing AlertDialog becomes the one that confirm and cancel act on. A dialog
        // already reported is not printed again.
        if (latest instanceof AlertDialog && latest != dialog && latest.isShowing()) {
            dialog = latest;
            System.out.println("dialog: " + ((TextView) latest.findViewById(android.R.id.message)).getText());
        }
        TextView title = front.findViewById(R.id.tv_title);
        TextView titleButton = front.findViewById(R.id.msg_right);
        View error = front.findViewById(R.id.h5_web_err);
        boolean loading = false;
        for (Dialog shownDialog : ShadowDialog.getShownDialogs()) {
            // Any showing dialog that is not an AlertDialog counts as the loading dialog.
            loading |= shownDialog.isShowing() && !(shownDialog instanceof AlertDialog);
        }
        // The constant key "loading" keeps one record for the whole run, unlike the view keys,
        // which are tied to each screen.
        note("loading", "loading dialog " + (loading ? "shown" : "closed"), "loading dialog closed");
        // A screen with a title bar is expected to also have its msg_right button.
        if (title != null) {
            note(title, "title: " + title.getText(), "title: ");
            note(titleButton, "title button: " + (titleButton.isShown() ? titleButton.getText() : "none"), "title button: none");
        }
        if (error != null) {
            note(error, "error view " + (error.isShown() ? "shown" : "hidden"), "error view hidden");
        }
    }

    /**
     * Prints text when it differs from what was printed last for key, or, the first time, from quiet.
     */
    private void note(Object key, String text, String quiet) {
        String before = shown.put(key, text);
        // On the first call for a key, the quiet text stands in for what was printed before. So a
        // screen that starts in its usual state, such as with the error view hidden, prints
        // nothing until that state changes.
        if (!Objects.equals(before == null ? quiet : before, text)) {
            System.out.println(text);
        }
    }

    private static String extras(Intent intent) {
        Bundle extras = intent.getExtras();
        StringBuilder text = new StringBuilder();
        // The keys are sorted so that the printed extras come out in a stable order, such as "a=1
        // b=2". An intent without extras gives an empty string.
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            text.append(key).append('=').append(extras.get(key)).append(' ');
        }
        return text.toString().trim();
    }
}
