package framework;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import org.ixrotor.dike.app.ixralor.R;

/**
 * Base of the title/dialog activities. onCreate runs the hooks in this order: setWindowBackground,
 * initTitleBar, onPrepare, then the view (getLayoutRes(), with getContentLayoutId() placed in its
 * R.id.content container; without a frame layout the content layout is the whole view), then
 * onCreateContent.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowBackground(savedInstanceState);
        initTitleBar();
        onPrepare();
        int layoutRes = getLayoutRes();
        int contentLayoutId = getContentLayoutId();
        if (layoutRes != 0) {
            setContentView(layoutRes);
            ViewGroup content = findViewById(R.id.content);
            if (contentLayoutId != 0 && content != null) {
                getLayoutInflater().inflate(contentLayoutId, content, true);
            }
        } else if (contentLayoutId != 0) {
            setContentView(contentLayoutId);
        }
        onCreateContent(savedInstanceState);
    }

    public void setWindowBackground(Bundle savedInstanceState) {
    }

    public void initTitleBar() {
    }

    public void onPrepare() {
    }

    public int getLayoutRes() {
        return 0;
    }

    public int getContentLayoutId() {
        return 0;
    }

    public void onCreateContent(Bundle savedInstanceState) {
    }

    /** False once the activity is finishing or destroyed. */
    public boolean isRunning() {
        return !isFinishing() && !isDestroyed();
    }

    public Context getContext() {
        return this;
    }
}
