/*
 * DialogFragment wrapper that, when its dialog is created, builds a
 * ui.dialog.ResourceManagerDialog from the host activity, its child fragment manager and the
 * resources field.
 */
package org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;

import app.util.LibUtils;
import androidx.fragment.app.DialogFragment;

import app.download.HlsDownloadTask;

import java.util.Collection;

public final class ResourceManagerDialog extends DialogFragment {
    /**
     * Read only in onCreateDialog, so it must be set before show; the launcher sets it to null.
     */
    public Collection<HlsDownloadTask> resources;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LibUtils.logErrorWithTag("ResourceManagerFragment", "create dialog");
        return new ui.dialog.ResourceManagerDialog(getActivity(), getChildFragmentManager(), resources);
    }
}
