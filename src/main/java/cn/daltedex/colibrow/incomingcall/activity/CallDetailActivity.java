/*
 * Shows a full-screen preview of one incoming-call style, picked by the title passed in the
 * STYLE_TITLE extra, with a sample caller name and number. onCreate sets up an immersive window,
 * registers a refresh receiver, resolves the style and then calls bindViews(true). bindViews draws
 * the preview as a GIF (downloading it first if it is not cached) or as one of several native
 * animated views, and it wires the apply, back and tap-to-toggle controls. Applying a style saves
 * its title in the call settings and broadcasts the switch action that BasePreviewFragment listens
 * for. A refresh broadcast calls bindViews(false), which rebuilds the preview without showing the
 * unlock or trial dialogs again.
 */
package cn.daltedex.colibrow.incomingcall.activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.Logger;
import cn.daltedex.colibrow.incomingcall.download.GifDownloader;
import cn.daltedex.colibrow.incomingcall.download.UrlProvider;
import cn.daltedex.colibrow.incomingcall.helper.CallShowHelper;
import cn.daltedex.colibrow.incomingcall.listener.ApplyListener;
import cn.daltedex.colibrow.incomingcall.utils.ButtonStyle;
import cn.daltedex.colibrow.incomingcall.utils.CallTimeUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;
import cn.daltedex.colibrow.incomingcall.view.DiyLayout;
import cn.daltedex.colibrow.incomingcall.view.HorizontalProgressBar;
import cn.daltedex.colibrow.incomingcall.view.LedContainerView;
import cn.daltedex.colibrow.incomingcall.view.SpurtAnimLayout;
import cn.daltedex.colibrow.incomingcall.view.TechnologicalAnimationView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CallDetailActivity extends AppCompatActivity {

    /**
     * Set by initStyle from the intent title; every bindViews pass reads it, so it must be set
     * before the first bind.
     */
    private CallViewStyleEnum style;
    private HorizontalProgressBar progressBar;
    private BroadcastReceiver refreshReceiver;


    private LinearLayout applyButton;
    private LinearLayout unlockButton;
    private LinearLayout backButton;
    /**
     * Static, so once the trial dialog has been shown it stays suppressed for every later instance
     * of this activity in the same process.
     */
    private static boolean isDialogShown = false;
    private TextView applyText;

    private SpurtAnimLayout spurtLayout;
    private ApplyListener applyManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView is called, so this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Hides the status and navigation bars and lays content out beneath them; the
            // immersive flag keeps them hidden until the user swipes.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        setContentView(R.layout.activity_layout_call_detail);
        // The receiver is registered here and unregistered in onDestroy.
        registerRefreshReceiver();
        initStyle();
        bindViews(true);
        CallShowHelper.initialize(getApplicationContext());
    }

    private void initStyle() {
        // The title comes from BasePreviewFragment's click handler; getStyleByTitle maps it back
        // to an enum value.
        String title = getIntent().getStringExtra("STYLE_TITLE");
        style = CallViewStyleEnum.getStyleByTitle(title);
        applyManager = CallViewManager.getInstance(this).getCallSettings();
        Logger.log("vz-CallDetailActivity", "initDatas initDatas: " + style);
    }

    private void bindViews(boolean init) {
        LinearLayout shadow = (LinearLayout) findViewById(R.id.shadow);
        ImageView mDefaultPic = (ImageView) findViewById(R.id.mDefaultPic);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        progressBar = (HorizontalProgressBar) findViewById(R.id.progressBar);
        LinearLayout download_container = (LinearLayout) findViewById(R.id.download_container);
        GifImageView gifContainer = (GifImageView) findViewById(R.id.gifContainer);
        DiyLayout nativeContainer = (DiyLayout) findViewById(R.id.nativeContainer);

        ImageView avatar = (ImageView) findViewById(R.id.avastar);
        ImageView accept_btn = (ImageView) findViewById(R.id.accept_btn);
        backButton = (LinearLayout) findViewById(R.id.btnBack);
        ImageView reject_btn = (ImageView) findViewById(R.id.reject_btn);
        TextView phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        TextView contactName = (TextView) findViewById(R.id.contractName);


        applyText = (TextView) findViewById(R.id.tvApply);
        TextView unlockText = (TextView) findViewById(R.id.tvUnlock);
        applyButton = (LinearLayout) findViewById(R.id.btnApply);
        unlockButton = (LinearLayout) findViewById(R.id.btnUnlock);
        // Runs before any click or apply logic, so a later apply success can still replace the
        // background set here.
        applyStyleColors();

        // Dialogs appear only on the first bind, not on a refresh rebind.
        if (init) {
            // For a time-locked style with lockedDays of 3, the unlock label is formatted with 3
            // and the normal unlock dialog is offered; with 0 days the label keeps its layout text
            // and the last-unlock dialog is offered instead.
            if (CallTimeUtils.isTimeLocked(style)) {
                int lockedDays = style.getLockedDays();
                if (lockedDays > 0) {
                    unlockText.setText(String.format(getResources().getString(R.string.unlock_button), lockedDays));
                }
                showUnlockDialog(lockedDays == 0);
            } else if (!CallViewManager.getInstance(this).isCallShowEnabled()) {
                showTryDialog();
            }
        }

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context context = CallDetailActivity.this;
                ApplyListener manager = CallViewManager.getInstance(context).getCallSettings();
                // The success path runs only when onApply returns false.
                if (!manager.onApply(CallDetailActivity.this)) {
                    CallViewManager.getInstance(context).getCallLogger().recordEvent("Apply_Click_Pv");

                    applyText.setText(getResources().getString(R.string.apply_success));
                    applyText.setTextColor(getResources().getColor(R.color.white));
                    applyButton.setBackgroundResource(R.drawable.button_unlock);
                    // The title is saved before the switch broadcast goes out, so the fragment's
                    // refresh reads the new style.
                    manager.setCallStyle(style.getTitle());
                    Intent intent = new Intent();
                    intent.setAction("cn.daltedex.colibrow.incomingcall.switch");
                    sendBroadcast(intent);

                    //应用主题
                    Context appContext = getApplicationContext();
                    CallShowHelper.applyChanges(appContext);

                    Toast.makeText(appContext, appContext.getString(R.string.apply_success), Toast.LENGTH_SHORT).show();
                }

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Taps do nothing while the progress bar is visible, that is, while the GIF is still
        // downloading.
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (progressBar.getVisibility() != VISIBLE) {
                    // The back button is toggled first. For a cached, non-built-in GIF, the branch
                    // below sets it again to match the action button. For example, with back and
                    // apply both visible, one tap hides back, then hides apply and hides back
                    // again; the next tap shows both.
                    if (backButton.getVisibility() == VISIBLE) {
                        backButton.setVisibility(View.GONE);
                    } else {
                        backButton.setVisibility(View.VISIBLE);
                    }
                    if (GifDownloader.hasCachedGif(style.getTitle()) && !GifDownloader.isBuiltIn(style.getSourceName())) {

                        // Uses the same test as showApplyButton, so the tap toggles whichever of
                        // unlock or apply was made visible.
                        if (style.isInitLocked() && style.getLockedDays() > 0) {
                            if (unlockButton.getVisibility() == VISIBLE) {
                                unlockButton.setVisibility(View.GONE);
                                backButton.setVisibility(View.GONE);
                            } else {
                                unlockButton.setVisibility(View.VISIBLE);
                                backButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (applyButton.getVisibility() == VISIBLE) {
                                applyButton.setVisibility(View.GONE);
                                backButton.setVisibility(View.GONE);
                            } else {
                                applyButton.setVisibility(View.VISIBLE);
                                backButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });

        // Both action buttons start hidden; only the cached branch below shows one of them again.
        hideButtons();

        contactName.setText(getString(R.string.call_name));
        phoneNumber.setText(getString(R.string.call_phone));
        // An uncached GIF style shows the progress bar, a placeholder background loaded with Glide
        // and the download container, then starts a download that drives the progress bar and
        // shadow.
        if (style.isGif() && !GifDownloader.hasCachedGif(style.getTitle())) {
            progressBar.setVisibility(VISIBLE);
            mDefaultPic.setVisibility(VISIBLE);
            download_container.setVisibility(VISIBLE);
            Glide.with(CallDetailActivity.this).load(UrlProvider.buildBackgroundUrl(this, style.getSourceName())).centerCrop().into(mDefaultPic);
            GifDownloader.download(this, UrlProvider.buildGifUrl(this, style.getSourceName()), style.getTitle(), progressBar, shadow);
        } else {
            showApplyButton();
            progressBar.setVisibility(View.GONE);
            download_container.setVisibility(GONE);
            // If this style is already the saved one, the button is drawn in its applied state
            // right away.
            if (applyManager.getCallStyle().equals(style.getTitle())) {
                applyText.setText(getResources().getString(R.string.apply_success));
                applyText.setTextColor(getResources().getColor(R.color.white));
                applyButton.setBackgroundResource(R.drawable.button_unlock);
            }
            mDefaultPic.setVisibility(View.GONE);
            shadow.setVisibility(View.GONE);
        }


        if (style.isGif()) {
            GifDrawable drawable = null;
            try {
                // Reads <external storage>/.incoming/<title>.gif. If the file cannot be opened,
                // the stack trace is printed and the background becomes null.
                drawable = new GifDrawable(new File(Environment.getExternalStorageDirectory(), ".incoming" + File.separator + style.getTitle() + ".gif"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            gifContainer.setBackgroundDrawable(drawable);
            gifContainer.setVisibility(VISIBLE);
            nativeContainer.setVisibility(GONE);


        } else {

            // Native styles are chosen by exact title. "Move" uses an LED view, "Technology"
            // inflates its own layout and hides the avatar, and any other title becomes a particle
            // animation.
            if (style.getTitle().equals("Move")) {
                nativeContainer.removeAllViews();
                RelativeLayout.LayoutParams diyParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                LedContainerView ledContainerView = new LedContainerView(this);
                nativeContainer.addView(ledContainerView.getView(), diyParams);
            } else if (style.getTitle().equals("Technology")) {
                nativeContainer.removeAllViews();
                // Inflating with nativeContainer as the root attaches the layout and returns the
                // container, so the animation view is found inside it.
                View root = View.inflate(this, R.layout.technology, nativeContainer);
                avatar.setVisibility(View.INVISIBLE);
                TechnologicalAnimationView view = (TechnologicalAnimationView) root.findViewById(R.id.animation_view);
                view.startAnim();
            } else {
                // The icon is looked up by name; for a title "Star" this would be icon_star among
                // the drawables.
                int iconId = CallUtils.getResourceId("icon_" + style.getTitle().toLowerCase(), R.drawable.class);
                // A refresh rebind can reach this point again, so the earlier animation is stopped
                // and detached before a new one is made.
                if (spurtLayout != null) {
                    spurtLayout.stopAnim();
                    spurtLayout.removeAllViews();
                    spurtLayout = null;
                }
                spurtLayout = new SpurtAnimLayout(this, iconId);
                spurtLayout.setBackgroundColor(getResources().getColor(R.color.background_black));
                nativeContainer.removeAllViews();
                nativeContainer.addView(spurtLayout);
                RelativeLayout.LayoutParams diyParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                spurtLayout.setLayoutParams(diyParams);
                spurtLayout.startAnim();
            }
            gifContainer.setVisibility(GONE);
            nativeContainer.setVisibility(VISIBLE);
        }

        // The accept-button animation and the default avatar are set on every bind, whatever the
        // style type.
        Animation acceptAnim = AnimationUtils.loadAnimation(this, R.anim.phone_answer_anim);
        accept_btn.startAnimation(acceptAnim);
        avatar.setImageResource(R.drawable.acb_phone_default_caller_avatar);


    }

    /**
     * Each override is applied only when ButtonStyle reports its value as set; otherwise the
     * layout defaults stay.
     */
    private void applyStyleColors() {
        if (ButtonStyle.isSet(ButtonStyle.backgroundRes)) {
            applyButton.setBackgroundResource(ButtonStyle.backgroundRes);
        }
        if (ButtonStyle.isSet(ButtonStyle.progressColor)) {
            progressBar.setProgressColor(ButtonStyle.progressColor);
        }
        if (ButtonStyle.isSet(ButtonStyle.textColor)) {
            applyText.setTextColor(ButtonStyle.textColor);
        }
    }

    private void registerRefreshReceiver() {

        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.daltedex.colibrow.incomingcall.refresh");
        registerReceiver(refreshReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (spurtLayout != null) {
            spurtLayout.stopAnim();
            spurtLayout.removeAllViews();
            spurtLayout = null;
        }

        if (refreshReceiver != null) {
            // This pairs with the registration in onCreate so the receiver does not outlive the
            // activity.
            unregisterReceiver(refreshReceiver);
        }
    }

    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("cn.daltedex.colibrow.incomingcall.refresh")) {
                // Passing false rebuilds the preview and buttons without reopening the unlock or
                // trial dialogs.
                bindViews(false);
            }
        }
    }

    /**
     * Each message kind is shown at most once per style: the shown-state is checked through
     * CallTimeUtils and marked before the dialog is built, and the method returns without a dialog
     * if it was already shown.
     */
    private void showUnlockDialog(boolean isLastUnlock) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        if (isLastUnlock) {
            if (!CallTimeUtils.isLastUnlockShown(style)) {
                CallTimeUtils.markLastUnlockShown(style);
                int days = CallViewStyleEnum.getLastUnlockDays();
                // When getLastUnlockDays returns Integer.MAX_VALUE, a fixed message is used
                // instead of one formatted with a day count.
                builder.setMessage(days == Integer.MAX_VALUE ? getResources().getString(R.string.unlock_last_dialog) : String.format(getResources().getString(R.string.unlock_done_dialog), days));
            } else {
                return;
            }
        } else {
            if (!CallTimeUtils.isUnlockShown(style)) {
                CallTimeUtils.markUnlockShown(style);
                builder.setMessage(String.format(getResources().getString(R.string.unlock_dialog), style.getLockedDays()));
            } else {
                return;
            }
        }
        builder.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // The window background and button colours are set after show, because the dialog's
        // buttons are only available once it has been shown.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_background));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dialog_no));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_yes));
    }

    /**
     * Suppressed after the first display by the static flag.
     */
    private void showTryDialog() {
        if (isDialogShown) {
            return;
        }
        isDialogShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setMessage(getResources().getString(R.string.try_new_call_show));
        builder.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Accepting turns the feature on and sends the same switch broadcast as applying a
                // style, so the grid fragment refreshes.
                CallViewManager.getInstance(CallDetailActivity.this).getCallSettings().setCallShowState(true);
                Intent intent = new Intent();
                intent.setAction("cn.daltedex.colibrow.incomingcall.switch");
                sendBroadcast(intent);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_background));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dialog_no));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_yes));
    }

    /**
     * Locked styles with a positive lockedDays get the unlock button; all others get the apply
     * button.
     */
    private void showApplyButton() {
        if (style.isInitLocked() && style.getLockedDays() > 0) {
            unlockButton.setVisibility(VISIBLE);
        } else {
            applyButton.setVisibility(VISIBLE);
        }
    }

    private void hideButtons() {
        unlockButton.setVisibility(GONE);
        applyButton.setVisibility(GONE);
    }

}
