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
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.peltero.cp.MainActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app with Robolectric as its host: starts the stand-in backend, opens the launcher,
 * then plays one action a line from standard input (see the README) and prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Application app;
    private final Map<WebView, String> pages = new HashMap<>();
    private int toasts;
    private Dialog dialog;
    private ShadowActivity.PermissionsRequest request;
    private ShadowActivity.PermissionsRequest seen;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppRunner.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        MallBackend backend = new MallBackend(NetConfig.create().getAppKey());
        System.setProperty("mall.api", backend.getUrl());
        app = RuntimeEnvironment.getApplication();
        open(Robolectric.buildActivity(MainActivity.class).setup());
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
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
        Activity front = screens.peek().get();
        switch (action) {
            case "grant":
            case "deny":
            case "deny-forever":
                answerPermission(front, action);
                break;
            case "confirm":
            case "cancel":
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
                String[] latLng = argument.split("\\s+");
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(latLng[0]));
                location.setLongitude(Double.parseDouble(latLng[1]));
                LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
                shadowOf(manager).simulateLocation(location);
                break;
            case "wait":
                ShadowLooper.idleMainLooper(Long.parseLong(argument), TimeUnit.SECONDS);
                break;
            case "back":
                front.onBackPressed();
                break;
            case "login":
                LoginActivity login = (LoginActivity) front;
                String[] fields = argument.split("\\s+");
                TextView[] views = {login.merchantNo, login.parentMerchantNo, login.merchantName, login.shopName};
                for (int i = 0; i < fields.length && i < views.length; i++) {
                    views[i].setText(fields[i]);
                }
                login.signIn.performClick();
                break;
            default:
                callBridge(front, action, argument);
        }
        settle();
    }

    private void callBridge(Activity front, String method, String argument) throws Exception {
        Object bridge = shadowOf(webView(front.getWindow().getDecorView())).getJavascriptInterface("MTAppJsbridge");
        for (Method m : bridge.getClass().getMethods()) {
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

    private void answerPermission(Activity front, String answer) {
        if (request == null) {
            System.out.println("no permission was asked for");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            if (answer.equals("grant")) {
                shadowOf(app).grantPermissions(permission);
            } else {
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, answer.equals("deny"));
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        front.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        request = null;
    }

    /**
     * Makes WeChat present: its package with the signature the SDK checks and an SDK version that
     * takes mini programs.
     */
    public static void installWeChat() throws Exception {
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) field.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x25000000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * Runs what the main thread has to do until the app's worker threads have had time to answer.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        screens.push(controller);
    }

    private void report() throws Exception {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if ("com.tencent.mm".equals(next.getComponent() == null ? null : next.getComponent().getPackageName())) {
                Bundle message = next.getExtras();
                byte[] thumb = message.getByteArray("_wxobject_thumbdata");
                System.out.println("WeChat gets mini program " + message.getString("_wxminiprogram_username")
                        + " path " + message.getString("_wxminiprogram_path") + " title " + message.getString("_wxobject_title")
                        + " thumbnail " + (thumb == null ? 0 : thumb.length) + " bytes");
            } else if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                screens.peek().pause().stop();
                open(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
                settle();
            } else if (!"org.robolectric.permissioncontroller".equals(next.getPackage())) {
                System.out.println("starts " + next);
            }
        }
        while (screens.size() > 1 && screens.peek().get().isFinishing()) {
            System.out.println("closes " + screens.pop().pause().stop().destroy().get().getClass().getSimpleName());
            screens.peek().restart().resume();
            settle();
        }
        Activity front = screens.peek().get();
        WebView webView = webView(front.getWindow().getDecorView());
        if (webView != null && shadowOf(webView).getLastLoadedUrl() != null) {
            String url = shadowOf(webView).getLastLoadedUrl();
            String load = url + " " + shadowOf(webView).getReloadInvocations() + "\n";
            String cookies = CookieManager.getInstance().getCookie(url);
            String before = pages.put(webView, load + cookies);
            if (!(load + cookies).equals(before)) {
                if (before == null || !before.startsWith(load)) {
                    System.out.println((before != null && before.startsWith(url + " ") ? "reloads " : "loads ") + url);
                }
                System.out.println("  cookies: " + cookies);
            }
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest instanceof AlertDialog && latest != dialog && latest.isShowing()) {
            dialog = latest;
            System.out.println("dialog: " + ((TextView) latest.findViewById(android.R.id.message)).getText());
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(front).getLastRequestedPermission();
        if (asked != null && asked != seen) {
            request = seen = asked;
            System.out.println("asks for " + String.join(", ", asked.requestedPermissions));
        }
    }

    private static String extras(Intent intent) {
        Bundle extras = intent.getExtras();
        StringBuilder text = new StringBuilder();
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            text.append(key).append('=').append(extras.get(key)).append(' ');
        }
        return text.toString().trim();
    }
}
