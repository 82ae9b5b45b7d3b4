/*
 * Clickable text span for the privacy policy link, drawn blue and underlined on top of the default
 * styling from super.updateDrawState. A tap launches WebActivity.
 */
package app.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import config.ConfigStore;

import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.WebActivity;

public final class PrivacyPolicySpan extends ClickableSpan {

  @Override public final void updateDrawState(TextPaint ds) {
    super.updateDrawState(ds);
    ds.setColor(Color.BLUE);
    ds.setUnderlineText(true);
  }

  @Override public final void onClick(View widget) {
    // Opens the privacy policy URL from ConfigStore with a fixed page title.
    WebActivity.start(ConfigStore.getPrivacyPolicyUrl(), "隐私政策");
  }
}
