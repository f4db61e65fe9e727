package cn.daltedex.colibrow.incomingcall.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import cn.daltedex.colibrow.incomingcall.R;

import java.io.InputStream;
import java.lang.reflect.Field;

public class CallUtils {

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether one of this app's notification listeners has been granted access. */
    public static boolean isNotificationListenerEnabled(Context context) {
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(flat)) {
            return false;
        }
        for (String name : flat.split(":")) {
            if (name.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }

    /** The value of the static int field of that name in the R class given, 0 when it has none. */
    public static int getResourceId(String name, Class clazz) {
        try {
            Field field = clazz.getField(name);
            return field.getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** The contact's display name for the number; empty when the number is not a contact. */
    public static CharSequence getContactName(Context context, String number) {
        String name = "";
        if (TextUtils.isEmpty(number)) {
            return name;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name == null ? "" : name;
    }

    /**
     * The contact's photo for the number when lookUp is set and it has one, else the default
     * caller avatar.
     */
    public static Bitmap getAvatarBitmap(Context context, String number, boolean lookUp) {
        if (lookUp && !TextUtils.isEmpty(number)) {
            Cursor cursor = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(cursor.getLong(0)));
                    InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contact);
                    if (in != null) {
                        Bitmap photo = BitmapFactory.decodeStream(in);
                        in.close();
                        if (photo != null) {
                            return photo;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.acb_phone_default_caller_avatar);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
