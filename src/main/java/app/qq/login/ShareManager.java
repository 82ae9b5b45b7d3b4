/*
 * Routes share requests to per-platform handlers, building each one lazily and caching it by
 * platform id until the handler finishes and removes itself. The share method and the handler's
 * message path both keep the work on the main thread. Off that thread, a request is packed into a
 * Message and posted to a main-looper Handler, which replays it. On the main thread, the platform
 * receives the listener and DShareActivity is started with the platform id. A static map keeps
 * per-platform settings, and the constructor seeds empty entries for qq, wechat and sina.
 */
package app.qq.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melsabex.dsharesdk.core.DShareActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.common.Holder;

public final class ShareManager {
    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    public static volatile ShareManager instance;
    /**
     * Monitor that guards creation of the first instance in getInstance.
     */
    public static byte[] lock = new byte[1];
    /**
     * Its contents map caches SharePlatform objects by id, and its context is used to build new
     * ones.
     */
    public Holder platforms;
    public ShareHandler handler;
    /**
     * Each platform's share settings by platform id (DShareSdk.putShareInfo); a platform without
     * an entry is unavailable.
     */
    public static final Map<String, CacheEntry> shareInfo = new HashMap<>();

    public static void putShareInfo(String platformId, CacheEntry entry) {
        shareInfo.put(platformId, entry);
    }

    public static CacheEntry getShareInfo(String platformId) {
        return shareInfo.get(platformId);
    }

    /**
     * Runs on the main looper. What 1 replays share with the packed arguments. What 2 hands the
     * listener to the platform and starts DShareActivity in mode 2 with no params.
     */
    public final class ShareHandler extends Handler {

        @Override
        public final void handleMessage(Message message) {
            int what = message.what;
            if (what == 1) {
                Object[] args = (Object[]) message.obj;
                ShareManager.this.share((Context) args[0], (String) args[1], (ShareParams) args[2], (ShareListener) args[3]);
            } else if (what == 2) {
                Object[] args = (Object[]) message.obj;
                Context context = (Context) args[0];
                String platformId = (String) args[1];
                EmptyShareListener emptyShareListener = (EmptyShareListener) args[2];
                ShareManager shareManager = ShareManager.this;
                Objects.requireNonNull(shareManager);
                // When this code is not on the main looper, the same request is re-posted to this
                // handler instead of being handled here.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    SharePlatform platform = shareManager.getPlatform(platformId);
                    if (platform != null) {
                        platform.listener = emptyShareListener;
                        DShareActivity.start(context, 2, null, platformId);
                    }
                    return;
                }
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = new Object[]{context, platformId, emptyShareListener};
                sendMessage(msg);
            }
        }

        public ShareHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Returns the cached platform or builds one for the four known ids. An unknown id, or a
     * constructor throwing ShareInfoMissingException, gives null and caches nothing, so the next
     * call tries again.
     */
    public final SharePlatform getPlatform(String platformId) {
        Holder holder = this.platforms;
        SharePlatform sharePlatform = (SharePlatform) ((Map) holder.contents).get(platformId);
        if (sharePlatform == null) {
            Context context = (Context) holder.context;
            if ("qq".equals(platformId)) {
                try {
                    // keeps the catch below valid whatever the constructor declares
                    if (false) {
                        throw (ShareInfoMissingException) null;
                    }
                    sharePlatform = new QqLoginHandler(context, platformId);
                } catch (ShareInfoMissingException e) {
                    sharePlatform = null;
                }
            } else if ("wechat".equals(platformId)) {
                try {
                    sharePlatform = new WechatShareChannel(context, platformId);
                } catch (ShareInfoMissingException e2) {
                    sharePlatform = null;
                }
            } else if ("sina".equals(platformId)) {
                try {
                    sharePlatform = new WeiboShareChannel(context, platformId);
                } catch (ShareInfoMissingException e3) {
                    sharePlatform = null;
                }
            } else if ("local".equals(platformId)) {
                sharePlatform = new SystemShare(context, platformId);
            } else {
                sharePlatform = null;
            }
            if (sharePlatform != null) {
                ((Map) holder.contents).put(platformId, sharePlatform);
            }
        }
        return sharePlatform;
    }

    /**
     * If no platform can be built, a non-null listener gets onError at once. Otherwise the
     * listener replaces any earlier one on the platform before the activity starts.
     */
    public final void share(Context context, String platformId, ShareParams shareParams, ShareListener shareListener) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            SharePlatform platform = getPlatform(platformId);
            if (platform == null) {
                if (shareListener != null) {
                    shareListener.onError();
                }
            } else {
                platform.listener = shareListener;
                DShareActivity.start(context, 1, shareParams, platformId);
            }
        } else {
            // Arguments are packed in the order handleMessage unpacks them: context, id, params,
            // listener.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = new Object[]{context, platformId, shareParams, shareListener};
            handler.sendMessage(msg);
        }
    }

    /**
     * Seeding only fills ids that are missing, so settings put before the first getInstance call
     * are kept.
     */
    public ShareManager(Context context) {
        this.platforms = new Holder(context, 7);
        this.handler = new ShareHandler(Looper.getMainLooper());
        // The app's share channels. Their app keys are not in the project, so these entries stay
        // empty.
        for (String id : new String[]{"qq", "wechat", "sina"}) {
            if (getShareInfo(id) == null) {
                putShareInfo(id, new CacheEntry());
            }
        }
    }

    /**
     * Double-checked locking. Only the first call's context is used; later calls ignore their
     * argument.
     */
    public static ShareManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ShareManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Drops the cached platform so the next request builds a fresh one. SharePlatform's outcome
     * methods call this when a share ends.
     */
    public final void removePlatform(String platformId) {
        ((Map) this.platforms.contents).remove(platformId);
    }
}
