package daltedex.matrix.flashlight.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import daltedex.matrix.flashlight.R;

/**
 * Opens the user's mail app with a message to the given address.
 */
public class EmailUtils {

    public static void sendEmail(Activity activity, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.no_email_app, Toast.LENGTH_SHORT).show();
        }
    }
}
