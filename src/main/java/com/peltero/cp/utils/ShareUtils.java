package com.peltero.cp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.peltero.mt.sdk.LogUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ShareUtils {
    private static final int THUMB_SIZE = 120;

    /**
     * Sends the mall's mini program (its id is the setting mall.miniProgram) at path to WeChat,
     * with webpageUrl for WeChat versions without mini programs and the image at imageUrl as its
     * thumbnail. Fetches the image, so it is called off the main thread.
     */
    public static void shareMtMiniProgrem(IWXAPI api, Context context, String webpageUrl, String title,
                                          String description, String imageUrl, String path) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = webpageUrl;
        miniProgram.userName = System.getProperty("mall.miniProgram", "gh_0000000000ab");
        miniProgram.path = path;
        WXMediaMessage message = new WXMediaMessage(miniProgram);
        message.title = title;
        message.description = description;
        message.thumbData = thumbnail(imageUrl);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * WeChat sends no mini program without a thumbnail: when the image can't be had, it is a
     * plain white one.
     */
    private static byte[] thumbnail(String imageUrl) {
        Bitmap thumb;
        try (InputStream in = new URL(imageUrl).openStream()) {
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                image.write(buffer, 0, n);
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size());
            thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        } catch (Exception e) {
            LogUtil.e("thumbnail of " + imageUrl + ": " + e);
            thumb = Bitmap.createBitmap(THUMB_SIZE, THUMB_SIZE, Bitmap.Config.RGB_565);
            thumb.eraseColor(Color.WHITE);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
