package app.navbar.floating.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

/**
 * Asks for a set of permissions before a feature opens. When all are granted already it reports
 * the grant at once and shows nothing; otherwise its message has a button that requests them, and
 * the request's result reports a grant or a denial.
 */
public class PermissionDialog extends DialogFragment {

    public interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied();
    }

    public static final int REQUEST_CODE = 7;
    public String[] permissions;
    public String message;
    public PermissionCallback callback;

    public void setup(String[] permissions, String message, PermissionCallback callback) {
        this.permissions = permissions;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (String permission : permissions) {
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        setShowsDialog(false);
        callback.onPermissionsGranted();
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("Grant", null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set here so the click does not close the dialog before the result comes back.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestPermissions(permissions, REQUEST_CODE);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) callback.onPermissionsGranted();
        else callback.onPermissionsDenied();
        dismiss();
    }
}
