/*
 * Sends share and login requests to WeChat through its open SDK. The constructor looks up the
 * platform's config in ShareManager, creates and registers the IWXAPI with that appId, and throws
 * unless WeChat is installed. share() turns ShareParams into a WXMediaMessage by shareType (1
 * text, 2 image, 4 webpage) and gives it a 150x150 PNG thumbnail through decodeBitmap and
 * toThumbBytes. It then picks the chat or timeline scene from the extras bundle and sends the
 * request. Each rejected case calls listener.onError, finishes the activity and removes this
 * platform from ShareManager. prepare() finishes the activity and sends a SendAuth request.
 */
package app.qq.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;


/**
 * 微信分享模块
 */
public final class WechatShareChannel extends SharePlatform {

    /**
     * Created and registered in the constructor; share and prepare send every request through it.
     */
    public IWXAPI wxApi;

    /**
     * @param context    上下文
     * @param platformId 平台id
     */
    public WechatShareChannel(Context context, String platformId) throws ShareInfoMissingException {
        super(context, platformId);
        //通过平台id获取配置对象
        CacheEntry entry = ShareManager.getShareInfo(platformId);
		// Without a config entry no appId exists, so construction fails through the missingInfo
		// factory.
		if (entry == null) throw ShareInfoMissingException.missingInfo(platformId);
		String appId = entry.appId;
		wxApi = WXAPIFactory.createWXAPI(context, appId, false);
		wxApi.registerApp(appId);
		// Construction only succeeds when WeChat was installed at that moment; otherwise the
		// exception below is thrown.
		if (wxApi.isWXAppInstalled()) return;
		throw new ShareInfoMissingException(platformId
				+ " not installedPlease install Wechat");
    }

    @Override
    public void share(Activity activity, ShareParams shareParams) {
        // The bundle is only read for the share_to_friends flag, yet a null bundle still aborts
        // the share before any message is built.
        final Bundle bundle = shareParams.extras;

        if (bundle == null) {
            if (listener != null) listener.onError();
            if (activity != null) {
                activity.finish();
                activity = null;
            }
            ShareManager.getInstance(context).removePlatform(platformId);
            return;
        }

        final WXMediaMessage mediaMessage = new WXMediaMessage();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        String transaction = null;

        if (1 == shareParams.shareType) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = shareParams.text;
            mediaMessage.mediaObject = textObject;
            mediaMessage.title = shareParams.title;
            mediaMessage.description = shareParams.text;
            req.transaction = createTransaction("text");

        } else if (2 == shareParams.shareType) {
            // imageType 3 carries a Bitmap, 1 a file path, 2 a URL
            if (3 == shareParams.imageType) {
                Bitmap bitmap, thumb;
                bitmap = shareParams.thumbnail;

                if (bitmap == null) {
                    if (listener != null) listener.onError();
                    if (activity != null) {
                        activity.finish();
                        activity = null;
                    }
                    ShareManager.getInstance(context).removePlatform(platformId);
                    return;
                }

                mediaMessage.mediaObject = new WXImageObject(bitmap);
                // The thumbnail is always 150x150, whatever the source aspect ratio. The source is
                // recycled here unless scaling handed it back as the thumbnail, and the thumbnail
                // is recycled inside toThumbBytes.
                thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                if (thumb != bitmap) bitmap.recycle();
                mediaMessage.thumbData = toThumbBytes(thumb);
                transaction = createTransaction("img");
                req.transaction = transaction;
                req.message = mediaMessage;

            } else if (1 == shareParams.imageType) {
                // Picture Sharing
                File pictureFile = new File(shareParams.imagePath);
                Bitmap bitmap = decodeBitmap(shareParams.imagePath, shareParams.imageType);
                // A missing file, or one that does not decode as a picture, ends the share before
                // any request is built.
                if (!pictureFile.exists() || bitmap == null) {
                    if (listener != null) listener.onError();
                    if (activity != null) {
                        activity.finish();
                        activity = null;
                    }
                    ShareManager.getInstance(context).removePlatform(platformId);
                    return;
                }

                WXImageObject imageObject = new WXImageObject();
                imageObject.setImagePath(shareParams.imagePath);
                mediaMessage.mediaObject = imageObject;
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                if (thumb != bitmap) bitmap.recycle();
                mediaMessage.thumbData = toThumbBytes(thumb);
                transaction = createTransaction("img");
                req.transaction = transaction;
                req.message = mediaMessage;

            } else if (2 == shareParams.imageType) {
                // imageType 2 (a URL) is rejected for image shares, although decodeBitmap can
                // fetch URLs and the webpage branch uses that.
                if (listener != null) listener.onError();
                if (activity != null) {
                    activity.finish();
                    activity = null;
                }
                ShareManager.getInstance(context).removePlatform(platformId);
                return;

            } else {
                new StringBuilder("share image type [")
                        .append(shareParams.imageType)
                        .append("] not support");
                // Any imageType other than 1, 2 or 3 ends the share the same way.
                if (listener != null) listener.onError();
                if (activity != null) {
                    activity.finish();
                    activity = null;
                }
                ShareManager.getInstance(context).removePlatform(platformId);
                return;
            }

        } else if (4 == shareParams.shareType) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            // subtitle, not text, carries the page URL; text becomes the description.
            webpageObject.webpageUrl = shareParams.subtitle;
            mediaMessage.mediaObject = webpageObject;
            mediaMessage.title = shareParams.title;
            mediaMessage.description = shareParams.text;

            Bitmap bitmap = shareParams.thumbnail;
            // With no ready bitmap, imagePath is decoded by imageType; imageType 3 or an unknown
            // type gives null here.
            if (bitmap == null)
                bitmap = decodeBitmap(shareParams.imagePath, shareParams.imageType);

            // Unlike image shares, a webpage share goes ahead without thumbData when no usable
            // bitmap exists; a recycled bitmap cannot be scaled, so it is skipped too.
            if (bitmap != null && !bitmap.isRecycled()) {
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                if (thumb != bitmap) bitmap.recycle();
                mediaMessage.thumbData = toThumbBytes(thumb);
            }
            transaction = createTransaction("webpage");
            req.transaction = transaction;
            req.message = mediaMessage;

        } else {
            // Any other shareType, 3 included, is rejected.
            if (listener != null) listener.onError();
            if (activity != null) {
                activity.finish();
                activity = null;
            }
            ShareManager.getInstance(context).removePlatform(platformId);
            return;
        }

        // getBoolean returns false when the key is absent, so only an explicit true sends to the
        // timeline; false or a missing key sends to a single chat.
        req.scene = bundle.getBoolean("share_to_friends") ?
                SendMessageToWX.Req.WXSceneTimeline :
                SendMessageToWX.Req.WXSceneSession;
        // The text branch sets only the transaction, so this assignment is what attaches the
        // message for text shares.
        req.message = mediaMessage;
        wxApi.sendReq(req);
    }

    /**
     * The id is the type followed by the current time in milliseconds, such as "webpage" then that
     * number; two calls within the same millisecond give equal ids.
     */
    public String createTransaction(String type) {
        return new StringBuilder(type)
                .append(System.currentTimeMillis())
                .toString();
    }

    @Override
    public void prepare(Activity activity) {
        // The activity is finished before the request goes out, so the auth result cannot come
        // back to it.
        if (activity != null) activity.finish();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes this state string back in its auth response, so the handler can match the
        // reply to this request.
        req.state = "dshare_wechat_auth";
        wxApi.sendReq(req);
    }

    /**
     * PNG ignores the quality value of 100. The input bitmap is recycled, so callers must not use
     * it afterwards. Closing a ByteArrayOutputStream has no effect, so the catch never runs.
     */
    public byte[] toThumbBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bitmap.recycle();
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * pathType 1 decodes a local file and 2 fetches a URL on the calling thread; any other type,
     * or any exception during the fetch, yields null.
     */
    public Bitmap decodeBitmap(String path, int pathType) {

        Bitmap bitmap = null;

        if (1 == pathType)
            bitmap = BitmapFactory.decodeFile(path);
        else if (2 == pathType) {
            try {
                URL url = new URL(path);
                InputStream is = url.openStream();
                bitmap = BitmapFactory.decodeStream(is);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }
}
