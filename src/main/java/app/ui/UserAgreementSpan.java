/*
 * Clickable text span drawn blue and underlined, like PrivacyPolicySpan. A tap opens WebActivity
 * on a URL read from ConfigStore.
 */
package app.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import config.ConfigStore;

import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.WebActivity;

public final class UserAgreementSpan extends ClickableSpan {

  @Override public final void updateDrawState(TextPaint ds) {
    super.updateDrawState(ds);
    ds.setColor(Color.BLUE);
    ds.setUnderlineText(true);
  }

  @Override public final void onClick(View widget) {
    // ConfigStore is read under url_yhxy with a built-in default URL as the fallback, and the
    // result is cast to String.
    WebActivity.start((String) ConfigStore.get("url_yhxy",
        "https://app.example/yhxy.html", String.class), "用户协议");
  }
}
