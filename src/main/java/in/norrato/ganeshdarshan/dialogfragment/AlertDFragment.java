/*
 * Builds its dialog from the arguments set in newInstance, so the title and message survive the
 * fragment being recreated; the key argument travels with them.
 */
package in.norrato.ganeshdarshan.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A message dialog with a title and one OK button that dismisses it.
 */
public class AlertDFragment extends DialogFragment {

    public static AlertDFragment newInstance(String key, String title, String message) {
        AlertDFragment fragment = new AlertDFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is set only through newInstance; a fragment made with the bare constructor
        // would throw here.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing through the fragment's dismiss also removes the fragment from
                        // its manager.
                        dismiss();
                    }
                }).create();
    }
}
