package com.peltero.cp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.peltero.cp.base.bean.ShopVip;
import com.peltero.cp.base.bean.UserInfo;
import com.peltero.cp.base.bean.UserInstance;
import com.peltero.cp.run.AppRunner;
import com.peltero.cp.stub.MallBackend;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the stand-in backend, a signed-in merchant, waiting for worker threads.
 */
public class TestHost {
    private static MallBackend backend;

    /**
     * Points the app at the stand-in backend, with the app key it expects, and signs in merchant
     * 10086 (shop "ShopA", parent 10000) with token, or signs out when token is null.
     */
    public static void signIn(String token) throws Exception {
        if (backend == null) {
            backend = new MallBackend("cp-android");
        }
        System.setProperty("mall.api", backend.getUrl());
        System.clearProperty("mall.appKey");
        UserInfo userInfo = new UserInfo();
        ShopVip shopVip = null;
        if (token != null) {
            userInfo.setMerchantNo("10086");
            userInfo.setParentMerchantNo("10000");
            userInfo.setAccessToken(token);
            shopVip = new ShopVip();
            shopVip.setMerchantName("MerchantA");
            shopVip.setShopName("ShopA");
        }
        UserInstance.get().setUserInfo(userInfo);
        UserInstance.get().setShopVip(shopVip);
    }

    /**
     * Runs the main looper until done holds, for 10 seconds at most.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        boolean reached = false;
        for (int i = 0; i < 400 && !(reached = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", reached);
    }

    /**
     * Taps the confirm button of the dialog shown last.
     */
    public static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the permission request that activity has pending, as the system does ("grant",
     * "deny" or "deny-forever"); fails when none is pending.
     *
     * @return the permissions asked for
     */
    public static String[] answerPermissions(Activity activity, String answer) {
        Intent request;
        do {
            request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no permission request is pending", request);
        } while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction()));
        AppRunner.answerPermissions(activity, request, answer);
        shadowOf(Looper.getMainLooper()).idle();
        return request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }

    /**
     * @return the next screen started, past the system's permission requests
     */
    public static Intent started() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent next = app.getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = app.getNextStartedActivity();
        }
        return next;
    }

    /**
     * Forgets a singleton that an earlier test made with its own application.
     */
    public static void reset(Class<?> owner, String field) throws Exception {
        Field instance = owner.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
