/*
 * Requests five runtime permissions (storage read and write, camera, SMS sending, phone state)
 * together under one request code, and reacts to the result. checkAndroidVersion starts the flow
 * on Android M and later. If any permission is missing, it shows a Snackbar whose ENABLE action
 * re-requests when a rationale is due, and otherwise requests directly. The Activity must pass its
 * onRequestPermissionsResult callback to the method of the same name, which offers the Snackbar
 * again when camera or storage read was refused. openOverlaySettings separately opens the system
 * screen for the draw-over-other-apps permission.
 */
package dashboard.velvotra.Permission;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;

public class Permission {
    /**
     * Request code shared by every requestPermissions call here and checked in
     * onRequestPermissionsResult, so results carrying any other code are ignored.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 123;

    //    =================================permission======================================//
    public void checkAndroidVersion(Activity mActivity) {
        // Runtime permission requests exist only from API 23 (M); on older versions the
        // permissions are granted at install and nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission(mActivity);
        }
    }

    private void checkPermission(Activity mActivity) {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals 0 only when all
        // five are granted. For example, one denied permission makes it -1, and the request goes
        // ahead.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                + ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                + ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.SEND_SMS)
                + ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE)
                + ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;

        // A rationale is due when the user refused one of these earlier without choosing not to be
        // asked again. In that case the request waits until the user taps ENABLE.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.SEND_SMS) ||
                ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_PHONE_STATE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Snackbar.make(mActivity.findViewById(android.R.id.content),
                    "Please Grant Permissions to upload profile photo",
                    Snackbar.LENGTH_LONG).setAction("ENABLE",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                mActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.CAMERA, Manifest.permission.SEND_SMS,
                                                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PERMISSIONS_MULTIPLE_REQUEST);
                            }
                        }
                    }).show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The array order fixes the order of grantResults: 0 storage read, 1 camera, 2
                // SMS, 3 phone state, 4 storage write. onRequestPermissionsResult reads the
                // results by these indexes.
                mActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA, Manifest.permission.SEND_SMS,
                                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_MULTIPLE_REQUEST);
            }
        }
    }

    public void onRequestPermissionsResult(Activity mActivity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_MULTIPLE_REQUEST) {
            // An empty result array means the request was cancelled, and it is ignored.
            if (grantResults.length > 0) {
                boolean writeExternalFile = grantResults[4] == PackageManager.PERMISSION_GRANTED;
                boolean readPhoneStatePermission = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                boolean SMSPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                boolean cameraPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean readExternalFile = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                // Only camera and storage read decide whether to prompt again. Refusing only SMS,
                // phone state or storage write shows nothing.
                if (!cameraPermission || !readExternalFile) {
                    Snackbar.make(mActivity.findViewById(android.R.id.content),
                            "Please Grant Permissions to upload profile photo",
                            Snackbar.LENGTH_LONG).setAction("ENABLE",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        mActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.CAMERA, Manifest.permission.SEND_SMS,
                                                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                PERMISSIONS_MULTIPLE_REQUEST);
                                    }
                                }
                            }).show();
                }
            }
        }
    }

    public void openOverlaySettings(Activity mActivity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mActivity.getPackageName()));
        try {
            // Request code 99 marks the overlay screen's return in onActivityResult. If no
            // activity handles this settings action, the exception is swallowed and nothing
            // happens.
            mActivity.startActivityForResult(intent, 99);
        } catch (ActivityNotFoundException e) {
        }
    }

    //================================Finished Permission================================//

}
