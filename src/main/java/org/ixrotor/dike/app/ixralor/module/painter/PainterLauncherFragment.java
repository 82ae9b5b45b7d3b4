/*
 * Hosts a drawing canvas with a bottom control panel and title-bar buttons for clearing, undoing,
 * redoing and saving. The fragment registers as the PaintView's observer, so stroke changes call
 * back into onStrokesChanged, which refreshes whether undo and redo are enabled. Saving opens an
 * action sheet, and the chosen option runs an Rx pipeline that exports the canvas. A message event
 * with key "framework_bitmap_operations" and what 17 reports the result as a toast. Clearing needs
 * confirmation in a dialog, and back presses go to the control panel first.
 */
package org.ixrotor.dike.app.ixralor.module.painter;

import actionsheet.ActionSheet;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.dialog.MessageDialog;

import event.MessageEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.ixralor.painter.BitmapSaver;
import app.ixralor.painter.SaveResultCallback;
import app.ixralor.painter.ShareFileCallback;

import java.util.Map;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseModuleLauncherFragment;

import org.ixrotor.dike.app.ixralor.module.painter.core.PaintControlView;
import org.ixrotor.dike.app.ixralor.module.painter.core.PaintView;

import app.common.MessageSink;
import app.painter.PainterListener;

import save.SaveTarget;

public class PainterLauncherFragment extends BaseModuleLauncherFragment implements View.OnClickListener, PainterListener, ActionSheet.Listener {

    /**
     * Index 0 is the first action-sheet option, the album export, and it is also the id given to
     * that option's BitmapSaver.
     */
    public static final int DEFAULT_VALUE = 0;

    public PaintControlView bottomControlView;
    public PaintView paintView;

    public View undoButton;
    public View redoButton;

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_painter_home;
    }

    @Override
    public final void onInitView(Bundle savedInstanceState, View contentView, int position) {
        super.onInitView(savedInstanceState, contentView, position);

        setTitleLeftAligned();
        showLeftButton();
        setLeftIconBack();
        setRightVisibility(View.VISIBLE);
        setRightIcon(R.drawable.ic_save);
        // These ids are the ones onTitleBarViewClicked matches and the lookups below fetch from
        // the content view.
        addTitleIcon(2, R.id.button_id_clear, R.drawable.ic_clear);
        addTitleIcon(3, R.id.button_id_undo, R.drawable.ic_undo);
        addTitleIcon(4, R.id.button_id_redo, R.drawable.ic_redo);


        undoButton = contentView.findViewById(R.id.button_id_undo);
        redoButton = contentView.findViewById(R.id.button_id_redo);

        bottomControlView = contentView.findViewById(R.id.id_bottom_control_view);

        paintView = contentView.findViewById(R.id.id_pv);
        // Registering here routes PaintView's stroke changes to onStrokesChanged.
        paintView.setPainterObserver(this);

        bottomControlView.setPaintView(paintView);

        // This sets the starting enabled state from the canvas's current undo and redo history.
        updateButtonStates();
    }

    @Override
    public final void onRightClicked() {
        // The "export" tag is matched in onActionSheetResult. Option order sets the indexes: 0 for
        // the album and 1 for another app.
        ActionSheet.show(new String[]{"导出到相册", "导出到其他应用"}, "取消", this, "export");
    }

    @Override
    public final void onActionSheetResult(int actionSheetResultId, String tag) {
        if ("export".equals(tag)) {
            // Index 0 saves to the album and index 1 hands the image to another app. Each index is
            // passed on to its BitmapSaver. Work subscribes on the io scheduler and results come
            // back on the main thread.
            if (DEFAULT_VALUE == actionSheetResultId) {
                Observable.just(paintView).map(SaveTarget.ALBUM).map(
                        new BitmapSaver(this, DEFAULT_VALUE)
                ).subscribeOn(
                        Schedulers.io()
                ).observeOn(
                        AndroidSchedulers.mainThread()
                ).subscribe(
                        new SaveResultCallback(this)
                );
            } else if (1 == actionSheetResultId) {
                // The share path reuses the same threading but ends in ShareFileCallback, not
                // SaveResultCallback. Any other index, such as the cancel button, runs nothing.
                Observable.just(paintView).map(SaveTarget.OTHER_APP).map(
                        new BitmapSaver(this, 1)
                ).subscribeOn(
                        Schedulers.io()
                ).observeOn(
                        AndroidSchedulers.mainThread()
                ).subscribe(
                        new ShareFileCallback(this)
                );
            }
        }
    }

    @Override
    public final boolean handleBackPressed() {
        // The control panel gets the first chance to consume back; only when it returns false does
        // the base class handle it.
        if (bottomControlView.onBackPressed()) {
            return true;
        }

        return super.handleBackPressed();
    }

    @Override
    public final void onClick(View view) {
        // Title-bar buttons are dispatched in onTitleBarViewClicked, not here.
        view.getId();
    }

    @Override
    public final boolean onMessageEvent(MessageEvent event) {
        // Only this key and what value are consumed, and true is returned whatever the result. A
        // result of 1 means success, and the saved path is read from the event's arguments for the
        // toast.
        if ("framework_bitmap_operations".equals(event.key) && 17 == event.what) {
            if (1 == event.result) {
                String file = event.getArg(String.class, -1);
                new MessageSink(getContext(), "保存在：" + file, Toast.LENGTH_LONG).show();
            } else {
                new MessageSink(getContext(), "保存失败", Toast.LENGTH_LONG).show();
            }
            return true;
        }

        return false;
    }

    @Override
    public final void onTitleBarViewClicked(View v) {
        super.onTitleBarViewClicked(v);

        int id = v.getId();

        // Undo and redo fall through to updateButtonStates. Clear returns early because the canvas
        // only changes after the dialog is confirmed.
        if (R.id.button_id_undo == id) {
            paintView.undo();
        } else if (R.id.button_id_redo == id) {
            paintView.redo();
        } else {
            if (R.id.button_id_clear == id) {
                // The canvas counts as already empty when there is nothing to undo, so a toast is
                // shown and no dialog appears.
                if (!paintView.canUndo()) {
                    new MessageSink(getContext(), "当前画布已清空～", Toast.LENGTH_SHORT).show();
                    return;
                }

                String title = getResources().getString(R.string.dialog_title_warning);
                String msg = "是否要清空当前画布？";
                String[] options = new String[]{"取消", "确认"};
                // The "clear" tag links this dialog to onButtonClick, where option index 1 is the
                // confirm button.
                showDialog(title, msg, options, "clear");
            }
            return;
        }

        updateButtonStates();
    }

    @Override
    public final void onButtonClick(MessageDialog dialog, Object tag, Map<String, Object> map, int index) {
        if ("clear".equals(tag)) {
            // Index 0, cancel, leaves the canvas and button states as they were.
            if (1 == index) {
                paintView.clear();
                updateButtonStates();
            }
        }
    }

    @Override
    public final void onStrokesChanged() {
        // PaintView calls this when strokes change, so undo and redo stay in step with the canvas.
        updateButtonStates();
    }

    /**
     * Both buttons come from the title-bar lookups, so onInitView must have run before this is
     * called.
     */
    public final void updateButtonStates() {
        undoButton.setEnabled(paintView.canUndo());
        redoButton.setEnabled(paintView.canRedo());
    }
}
