/*
 * Dialog that lists R.array.attachment_options and runs one action per row for the
 * ChatDetailActivity given through setActivity. setActivity must be called before the dialog is
 * shown, because every branch uses that activity. The gallery and recorder choices are started
 * from the activity, so their results reach the activity's onActivityResult with request codes
 * 204, 205 and 203. The location choice checks fine location permission first and then hands the
 * last cached fix to activity.getLocationDetail.
 */
package com.jalnetec.app.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;

import com.jalnetec.app.activity.AudioRecorderActivity;
import com.jalnetec.app.activity.ChatDetailActivity;
import com.fenrotro.jalnetec.R;

/**
 * The chat's attach choices: a picture (204) or a video (205) from the gallery, a recorded audio
 * (203) and the device's last known location.
 */
public class AttachmentFragment extends DialogFragment {

    /**
     * Must be set before a row is tapped, or each branch fails on null.
     */
    ChatDetailActivity activity;

    public void setActivity(ChatDetailActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(R.array.attachment_options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index in attachment_options, so the array order must
                        // match these cases; any index above 3 does nothing.
                        switch (which) {
                            case 0:
                                activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 204);
                                break;
                            case 1:
                                activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 205);
                                break;
                            case 2:
                                activity.startActivityForResult(new Intent(activity, AudioRecorderActivity.class), 203);
                                break;
                            case 3:
                                sendLocation();
                                break;
                        }
                    }
                })
                .create();
    }

    private void sendLocation() {
        // Without permission this call only asks for it, using code 1053 on the activity, and
        // returns without sending a location.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1053);
            return;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Reads only cached fixes, GPS first and then network; when both are empty,
        // getLocationDetail receives null.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        activity.getLocationDetail(location);
    }
}
