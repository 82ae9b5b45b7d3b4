/*
 * Lets the user type marquee text and tune speed and font size on a live preview, then opens
 * DisplayActivity with those settings. Both seek bars share one listener, and each progress value
 * is divided by 100 to give the ratio MarqueeTextView expects, so progress 50 becomes 0.5. The
 * same conversion feeds the preview and the launch bundle, so the full-screen view starts from
 * what the preview showed. Pressing OK with empty text shows a toast and navigates nowhere.
 */
package org.ixrotor.dike.app.ixralor.module.marquee;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import navigation.Navigator;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseModuleLauncherFragment;

import app.util.DisplayInfo;

import app.common.MessageSink;

public class MarqueeLauncherFragment extends BaseModuleLauncherFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * These keys are the ones DisplayActivity reads back from its intent.
     */
    public final static String KEY_TEXT = "key_text";
    public final static String KEY_SPEED = "key_speed";
    public final static String KEY_TEXT_SIZE = "key_text_size";

    public MarqueeTextView mMarqueeTV;
    public EditText mTextEt;
    public SeekBar mFontSizeSeekBar;
    public SeekBar mSpeedSeekBar;

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_marquee_home;
    }

    @Override
    public final void onInitView(Bundle savedInstanceState, View contentView, int position) {
        super.onInitView(savedInstanceState, contentView, position);

        mMarqueeTV = contentView.findViewById(R.id.id_marquee_tv);
        int w = DisplayInfo.getInstance(getContext()).screenWidth;
        // The preview takes the screen's aspect ratio turned sideways. On a 1080 by 1920 screen,
        // 1080 * 1080 = 1166400, and integer division by 1920 gives 607 px.
        int h = w * w / DisplayInfo.getInstance(getContext()).screenHeight;
        ViewGroup.LayoutParams p = mMarqueeTV.getLayoutParams();
        // getLayoutParams returns the view's own params object, so setting its height changes the
        // preview's params directly.
        p.height = h;

        mTextEt = contentView.findViewById(R.id.id_et_input);
        mTextEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit updates the preview, including deleting all the text.
                mMarqueeTV.setText(s.toString());
            }
        });

        mFontSizeSeekBar = contentView.findViewById(R.id.id_seekbar_fontsize);
        mFontSizeSeekBar.setOnSeekBarChangeListener(this);

        mSpeedSeekBar = contentView.findViewById(R.id.id_seekbar_speed);
        mSpeedSeekBar.setOnSeekBarChangeListener(this);

        // This applies the seek bars' starting progress from the layout, so the preview matches
        // them before any drag. Ratios above 1 are clamped by MarqueeTextView.
        mMarqueeTV.setSpeed(mSpeedSeekBar.getProgress() / 100.f);
        mMarqueeTV.setTextSize(mFontSizeSeekBar.getProgress() / 100.f);

        contentView.findViewById(R.id.id_btn_ok).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (R.id.id_btn_ok == id) {
            final String text = mTextEt.getText().toString();
            // Empty input stops here with a short toast, and nothing is launched.
            if (TextUtils.isEmpty(text)) {
                new MessageSink(getContext(), "请输入滚动内容", Toast.LENGTH_SHORT).show();
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString(KEY_TEXT, text);
            bundle.putFloat(KEY_TEXT_SIZE, mFontSizeSeekBar.getProgress() / 100.f);
            // The keys and the divide-by-100 conversion match what the preview received from the
            // seek bars.
            bundle.putFloat(KEY_SPEED, mSpeedSeekBar.getProgress() / 100.f);

            Navigator.getInstance().navigate(DisplayActivity.class, bundle);
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The shared listener tells the two bars apart by id. fromUser is ignored, so changes made
        // in code also update the preview.
        int id = seekBar.getId();
        if (R.id.id_seekbar_speed == id) {
            mMarqueeTV.setSpeed(progress / 100.f);
        } else if (R.id.id_seekbar_fontsize == id) {
            mMarqueeTV.setTextSize(progress / 100.f);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
