/*
 * Runs a camera screen where the user marks a rectangle and has the text inside it recognized by
 * ML Kit's Chinese recognizer. Calls must go in order: onPrepare creates the executor, recognizer,
 * result listener and permission list, and registers the permission launcher that onInitView later
 * needs. onInitView then either starts the camera or asks for the missing permissions, and
 * startCamera runs CameraBindTask on the main thread once the camera provider is ready. A click
 * takes a picture through ImageCaptureCallback, which crops it to regionView's rectangle and
 * reports to OcrResultListener. On success a dialog shows the text, and its first button copies
 * the text to the clipboard through onButtonClick.
 */
package org.ixrotor.dike.app.ixralor.module.textrecognition;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.util.LibUtils;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageCapture;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import app.dialog.DialogFactory;
import app.dialog.MessageDialog;
import app.util.DisplayInfo;

import base.AppContext;

import camera.CameraBindTask;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseModuleLauncherFragment;
import org.ixrotor.dike.app.ixralor.module.textrecognition.views.RecognitionRegionView;

public class TextRecognitionLauncherFragment extends BaseModuleLauncherFragment implements View.OnClickListener {
    public static final int NO_FLAGS = 0;

    /**
     * Stays null until something assigns it, and onClick ignores the button while it is null.
     */
    public ImageCapture imageCapture;
    /**
     * Single worker thread for takePicture, so ImageCaptureCallback.onCaptureSuccess runs off the
     * main thread. onDestroy shuts it down.
     */
    public ExecutorService executor;
    public ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Always holds CAMERA. WRITE_EXTERNAL_STORAGE is added only on API 28 (P) and below.
     */
    public LinkedList<String> permissions;

    public TextRecognizer textRecognizer;
    /**
     * One listener serves three paths: recognizer success, recognizer failure, and capture errors
     * posted by ImageCaptureCallback.onError.
     */
    public OcrResultListener resultListener;

    public PreviewView viewFinder;
    public RecognitionRegionView regionView;

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_text_recognition_home;
    }

    @Override
    public final void onPrepare(@Nullable Bundle savedInstanceState) {
        super.onPrepare(savedInstanceState);
        executor = Executors.newSingleThreadExecutor();
        ChineseTextRecognizerOptions options = new ChineseTextRecognizerOptions.Builder().build();
        textRecognizer = TextRecognition.getClient(options);
        resultListener = new OcrResultListener();
        permissions = new LinkedList<>();
        permissions.add(Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Registration happens during creation because the Activity Result API rejects registering
        // once the fragment is past that point. onInitView launches this registered
        // launcher later.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                LinkedList<String> deniedList = new LinkedList<>();
                boolean canAskAgain = false;
                Set<Map.Entry<String, Boolean>> entrySet = result.entrySet();
                for (Map.Entry<String, Boolean> entry : entrySet) {
                    Boolean granted = entry.getValue();
                    // A permission counts as denied when its map value is false. Only denied
                    // entries affect canAskAgain.
                    if (!granted) {
                        deniedList.add(entry.getKey());
                        // The OR means one denial that can still be asked about is enough to
                        // trigger a retry. When all denials are permanent, canAskAgain stays false
                        // and nothing happens.
                        canAskAgain |= shouldShowRequestPermissionRationale(entry.getKey());
                    }
                }
                // An empty result map also counts as fully granted and starts the camera. A retry
                // asks again only for the denied subset, and this same callback handles that
                // answer. Once every denial is for good the system answers at once, so it is not
                // asked again.
                if (deniedList.size() == 0) {
                    // all permissions are granted
                    startCamera();
                } else if (canAskAgain) {
                    // retry unpermitted permissions
                    permissionLauncher.launch(deniedList.toArray(new String[deniedList.size()]));
                }
            }
        });
    }

    @Override
    public final void onInitView(@Nullable Bundle savedInstanceState, @NonNull View mainView, int position) {
        super.onInitView(savedInstanceState, mainView, position);
        viewFinder = mainView.findViewById(R.id.viewFinder);
        regionView = mainView.findViewById(R.id.recognition_rv);

        mainView.findViewById(R.id.image_recognize_button).setOnClickListener(this);

        boolean granted = true;
        // Stops at the first permission that is not granted. The request that follows then sends
        // the whole list, including permissions already granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(AppContext.instance, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            startCamera();
        } else {
            permissionLauncher.launch(permissions.toArray(new String[permissions.size()]));
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_recognize_button: {
                if (null != imageCapture) {
                    // Each click builds a new callback and queues another capture on the
                    // single-thread executor, so rapid clicks run one after another.
                    imageCapture.takePicture(executor, new ImageCaptureCallback(TextRecognitionLauncherFragment.this));
                }
                break;
            }
            default:
        }
    }

    @Override
    public final void onDestroy() {
        // shutdown lets a queued capture finish but refuses new ones. The launcher is unregistered
        // before the superclass teardown.
        executor.shutdown();
        permissionLauncher.unregister();
        super.onDestroy();
    }

    // binds the camera once the provider is ready
    public final void startCamera() {
        AppContext context = AppContext.instance;
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(context);
        // The listener runs on the main executor once the provider future completes.
        // CameraBindTask receives both this fragment and the future.
        cameraProviderFuture.addListener(new CameraBindTask(this, cameraProviderFuture), ContextCompat.getMainExecutor(AppContext.instance));
    }

    public final class OcrResultListener implements OnSuccessListener<Text>, OnFailureListener {
        @Override
        public final void onSuccess(Text text) {
            String recognizedText = text.getText();
            LibUtils.logErrorWithTag("test_ocr", "text=" + recognizedText);

            final String [] buttons = new String [] {"复制全部", "取消"};
            // The fragment handles the buttons, and the tag "RecognitionResult" is what
            // onButtonClick matches. Index 0 is the copy button and index 1 is the cancel button.
            final MessageDialog resultDialog = DialogFactory.create(TextRecognitionLauncherFragment.this.getBaseActivity(),
                    "识别结果", recognizedText, buttons, TextRecognitionLauncherFragment.this, "RecognitionResult");
            resultDialog.type = 2;
            resultDialog.setWidth(DisplayInfo.getInstance(AppContext.instance).screenWidth - 100);
            resultDialog.controller.scrollable = true;
            resultDialog.controller.autoDismiss = true;
            // Stored under "result", the key that onButtonClick reads from controlValues when
            // copying.
            resultDialog.putExtra("result", recognizedText);
            resultDialog.show();
        }

        @Override
        public final void onFailure(Exception exception) {
            LibUtils.logErrorWithTag("test_ocr", "exception=" + exception.getStackTrace());
            Toast.makeText(AppContext.instance, "文字提取失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onButtonClick(MessageDialog dialog, Object tag, Map<String, Object> controlValues, int buttonIndex) {
        // Ignores any dialog whose tag differs. Cancel (index 1) and any other index do nothing
        // beyond what the dialog itself does.
        if ("RecognitionResult".equals(tag)) {
            switch (buttonIndex) {
                case 0: {
                    ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("result", controlValues.get("result").toString());
                    manager.setPrimaryClip(clipData);
                    Toast.makeText(AppContext.instance, "复制成功~", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 1: {
                    break;
                }
            }
        }
    }
}
