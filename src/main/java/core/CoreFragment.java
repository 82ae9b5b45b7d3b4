package core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import event.MessageEvent;

import org.ixrotor.dike.app.ixralor.R;

/**
 * Base of the app's fragments. The view is getLayoutId(), with getContentLayoutId() placed in its
 * R.id.content container (or, without one, used as the whole view). The hooks run in this order:
 * onPrepare once, then onInitView for each new view. Bus replies arrive in onMessageEvent and back
 * presses in handleBackPressed.
 */
public abstract class CoreFragment extends Fragment implements MessageEvent.Receiver {

    private boolean prepared;

    public abstract int getLayoutId();

    public int getContentLayoutId() {
        return 0;
    }

    public void onPrepare(Bundle savedInstanceState) {
    }

    public void onInitView(Bundle savedInstanceState, View root, int position) {
    }

    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public boolean onMessageEvent(MessageEvent event) {
        return false;
    }

    public boolean hasTitleBar() {
        return false;
    }

    public boolean isRunning() {
        return isAdded();
    }

    public final MessageEvent.Receiver getMessageReceiver() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (!prepared) {
            prepared = true;
            onPrepare(savedInstanceState);
        }
        View root = inflater.inflate(getLayoutId(), container, false);
        int contentLayoutId = getContentLayoutId();
        if (contentLayoutId != 0) {
            ViewGroup content = root.findViewById(R.id.content);
            if (content != null) {
                inflater.inflate(contentLayoutId, content, true);
            } else {
                root = inflater.inflate(contentLayoutId, container, false);
            }
        }
        onInitView(savedInstanceState, root, 0);
        return root;
    }
}
