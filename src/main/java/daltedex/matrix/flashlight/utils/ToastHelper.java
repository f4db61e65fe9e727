package daltedex.matrix.flashlight.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void show(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
