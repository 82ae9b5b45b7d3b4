/*
 * Shares text and pictures to Weibo through the Sina SDK. The constructor installs the SDK with
 * the AuthInfo built from this platform's ShareManager config and clears StyleableAttrs.enabled.
 * share() builds a WeiboMultiMessage by shareType (1 text, 2 image, 3 text with image). The image
 * comes from a bitmap (imageType 3) or a one-element URI list (imageType 1). The message is sent
 * through a fresh WbShareHandler. The result intent comes back in onActivityResult, which hands it
 * to the handler with this object as the callback. The three WbShareCallback methods map to
 * handleSuccess, onCancel and handleError.
 */
package app.qq.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.ArrayList;

import app.net.http.StyleableAttrs;

/**
 * 微博分享模块
 */
public final class WeiboShareChannel extends SharePlatform implements WbShareCallback {

    /**
     * Created anew by each share, bound to that share's activity; onActivityResult creates it
     * only when no share has.
     */
    public WbShareHandler shareHandler;

    /**
     * @param context    上下文
     * @param platformId 平台id
     */
    public WeiboShareChannel(Context context, String platformId) throws ShareInfoMissingException {
        super(context, platformId);
        //通过平台id获取配置对象
        CacheEntry entry = ShareManager.getShareInfo(platformId);
        // Without a config entry there is no appKey, redirect URL or scope for AuthInfo, so
        // construction fails.
        if (entry == null) throw ShareInfoMissingException.missingInfo(platformId);
        AuthInfo info = new AuthInfo(context, entry.appKey, entry.redirectUrl, entry.scope);
        //install WeiboSDK
        WbSdk.install(context, info);
        // This clears a process-wide static flag in another package as a side effect of creating
        // the channel.
        StyleableAttrs.enabled = false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // This covers a result delivered before this instance has shared; the handler is then
        // bound to the activity receiving the result.
        if (shareHandler == null) {
            shareHandler = new WbShareHandler(activity);
            shareHandler.registerApp();
        }
        // The handler reads the result intent and calls back one of the onWbShare methods below on
        // this object.
        shareHandler.doResultIntent(data, this);
    }

    @Override
    public void share(Activity activity, ShareParams shareParams) {
        WeiboMultiMessage msg = new WeiboMultiMessage();

        if (1 == shareParams.shareType) {
            TextObject textObject = new TextObject();
            textObject.text = shareParams.text;
            textObject.title = shareParams.title;
            // subtitle becomes the action URL of a plain text share.
            textObject.actionUrl = shareParams.subtitle;
            msg.textObject = textObject;

        } else if (2 == shareParams.shareType) {
            // imageType 3 carries a Bitmap, imageType 1 a file path
            if (3 == shareParams.imageType) {
                ImageObject imageObject = new ImageObject();
                // The thumbnail bitmap is sent as the full image and is not checked for null here.
                imageObject.setImageObject(shareParams.thumbnail);
                msg.imageObject = imageObject;

            } else if (1 == shareParams.imageType) {
                // Picture Sharing
                MultiImageObject multiImageObject = new MultiImageObject();
                ArrayList<Uri> uris = new ArrayList<Uri>();
                // imagePath is parsed as a URI, so a bare file path gives a URI without a scheme.
                uris.add(Uri.parse(shareParams.imagePath));
                multiImageObject.setImageList(uris);
                msg.multiImageObject = multiImageObject;

            } else {
                new StringBuilder("share image type [")
                        .append(shareParams.imageType)
                        .append("] not support");
                // Error path: notify the listener, then finish activity and clear it so it
                // cannot be finished twice, then drop this platform from ShareManager.
                if (listener != null) listener.onError();
                if (activity != null) {
                    activity.finish();
                    activity = null;
                }
                ShareManager.getInstance(context).removePlatform(platformId);
                return;
            }

        } else if (3 == shareParams.shareType) {
            // Text with an image: unlike shareType 1, only the text is set, with no title or
            // action URL.
            TextObject textObject = new TextObject();
            textObject.text = shareParams.text;
            msg.textObject = textObject;

            if (3 == shareParams.imageType) {
                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(shareParams.thumbnail);
                msg.imageObject = imageObject;

            } else if (1 == shareParams.imageType) {
                // Picture Sharing
                MultiImageObject multiImageObject = new MultiImageObject();
                ArrayList<Uri> uris = new ArrayList<Uri>();
                uris.add(Uri.parse(shareParams.imagePath));
                multiImageObject.setImageList(uris);
                msg.multiImageObject = multiImageObject;

            } else {
                new StringBuilder("share image type [")
                        .append(shareParams.imageType)
                        .append("] not support");
                if (listener != null) listener.onError();
                if (activity != null) {
                    activity.finish();
                    activity = null;
                }
                ShareManager.getInstance(context).removePlatform(platformId);
                return;
            }

        } else {
            new StringBuilder("share type [")
                    .append(shareParams.shareType)
                    .append("] not support");
            // Any shareType other than 1, 2 or 3, webpage 4 included, is rejected here.
            if (listener != null) listener.onError();
            if (activity != null) {
                activity.finish();
                activity = null;
            }
            ShareManager.getInstance(context).removePlatform(platformId);
            return;
        }

        // Bound to the activity passed to this share, not to one an earlier share ran in.
        shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();
        // The handler is registered before sending, and the outcome arrives later through
        // onActivityResult.
        shareHandler.shareMessage(msg, false);
    }

    /**
     * Nothing to prepare: unlike the WeChat channel, this leaves the activity open for the share
     * result.
     */
    @Override
    public void prepare(Activity activity) {
    }

    @Override
    public void onWbShareSuccess() {
        // Success is reported with code 1 through handleSuccess.
        handleSuccess(1, "分享成功", null);
    }

    @Override
    public void onWbShareCancel() {
        onCancel();
    }

    @Override
    public void onWbShareFail() {
        // Failure goes through handleError as a ShareResult with code 2, an empty detail string
        // and 0.
        handleError(new ShareResult(2, "分享失败", "", 0));
    }

}
