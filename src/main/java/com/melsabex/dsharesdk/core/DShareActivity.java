/*
 * Hosts a share or login for a platform that ShareManager looks up by the id in the intent. start
 * packs the mode, params and platform id into the intent. onCreate resolves the platform, sets
 * itself as the platform's activity and runs share or prepare, finishing at once when the id
 * resolves to no platform. Later activity results and new intents go to the same platform, looked
 * up again each time from the launch intent's id.
 */
package com.melsabex.dsharesdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.qq.login.ShareManager;
import app.qq.login.ShareParams;
import app.qq.login.SharePlatform;

/**
 * The screen a share or login runs in: mode 1 shares the params through the platform, mode 2 logs
 * in. Results that come back to it (activity results, new intents) go to the platform, which
 * finishes it when the operation ends.
 */
public class DShareActivity extends Activity {

    public static void start(Context context, int mode, ShareParams params, String platformId) {
        Intent intent = new Intent(context, DShareActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("params", params);
        intent.putExtra("platform", platformId);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public SharePlatform platform() {
        return ShareManager.getInstance(this).getPlatform(getIntent().getStringExtra("platform"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity does not start the operation a second time, and it does not set
        // itself on the platform either.
        if (savedInstanceState != null) {
            return;
        }
        SharePlatform platform = platform();
        if (platform == null) {
            finish();
            return;
        }
        platform.activity = this;
        // The mode defaults to 1, so any value other than 2, including a missing extra, shares.
        if (getIntent().getIntExtra("mode", 1) == 2) {
            platform.prepare(this);
        } else {
            platform.share(this, getIntent().getParcelableExtra("params"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SharePlatform platform = platform();
        if (platform != null) {
            // A new intent carries no request or result code, so 0 and 0 are passed with it.
            platform.onActivityResult(this, 0, 0, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharePlatform platform = platform();
        if (platform != null) {
            platform.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
