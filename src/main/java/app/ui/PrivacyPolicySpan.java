package app.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.ads.AdsConfigHolder;

import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.WebActivity;

public final class PrivacyPolicySpan extends ClickableSpan {

  /**
   * Link colour and underline are set after super so they override the default link style.
   */
  @Override public final void updateDrawState(TextPaint ds) {
    super.updateDrawState(ds);
    ds.setColor(Color.BLUE);
    ds.setUnderlineText(true);
  }

  @Override public final void onClick(View widget) {
    // Opens the privacy policy URL from AdsConfigHolder with a fixed page title.
    WebActivity.start(AdsConfigHolder.getPrivacyPolicyUrl(), "隐私政策");
  }
}
