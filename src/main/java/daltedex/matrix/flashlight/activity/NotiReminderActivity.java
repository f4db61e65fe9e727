/*
 * Lets the user turn the notification reminder on or off and pick which installed apps it applies
 * to. The picks are stored through AppReminderManager, and the on/off flag is kept in preferences
 * under "open_noti_reminder". onCreate reads or seeds the stored picks, then starts a worker
 * thread that sorts installed apps into a selected section and an other section. The worker hands
 * off to the main-thread handler, which builds the adapter. Each resume checks notification
 * listener access and opens the guide screen when it is missing. On destroy, the final pick count
 * is reported as a bucket.
 */
package daltedex.matrix.flashlight.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import cn.daltedex.colibrow.incomingcall.utils.SwitchUtils;

import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.adapter.AppInfoAdapter;
import daltedex.matrix.flashlight.bbase.BaseConfig;
import daltedex.matrix.flashlight.bean.AppInfo;
import daltedex.matrix.flashlight.common.DailyRecorder;
import daltedex.matrix.flashlight.common.Env;
import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.reminder.AppReminderManager;
import daltedex.matrix.flashlight.utils.FlashController;
import daltedex.matrix.flashlight.utils.IconCache;
import daltedex.matrix.flashlight.utils.SystemUtils;
import daltedex.matrix.flashlight.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

public class NotiReminderActivity extends BBaseActivity {
    private Toolbar toolbar;
    private SwitchCompat reminderSwitch;
    private RecyclerView appList;
    private LinearLayoutManager layoutManager;
    private AppInfoAdapter adapter;
    private SharePreUtils prefs;
    private SideBar sideBar;
    private String fromWhere;

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
     * NotiReminderGuideActivity uses it to finish this screen or to call enableReminder.
     */
    public static NotiReminderActivity instance = null;

    private AppReminderManager notiAppRecords;
    /**
     * Filled from IconCache in loadData; the worker uses it to decide which apps go into the
     * selected section.
     */
    private List<String> recommendedPackages = new ArrayList<>();
    /**
     * Package names currently picked for reminders. The worker checks it to set each AppInfo's
     * selected flag.
     */
    private List<String> selectedPackages = new ArrayList<>();
    /**
     * Rows for the top section: the default SMS app first, then every non-system installed app
     * found in recommendedPackages.
     */
    private List<AppInfo> selectedApps = new ArrayList<>();
    /**
     * All other non-system installed apps, sorted by SystemUtils.sortApps; the side bar searches
     * this list by index letter.
     */
    private List<AppInfo> otherApps = new ArrayList<>();

    /**
     * Starts as the size of selectedPackages after loading and is moved by one on each check or
     * uncheck in the adapter; onDestroy reports it.
     */
    private int selectedCount = 0;

    PackageManager packageManager;
    IconCache recommendAppManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_reminder);
        prefs = SharePreUtils.getInstance();
        notiAppRecords = AppReminderManager.getInstance(getApplicationContext());
        recommendAppManager = IconCache.getInstance();
        packageManager = getApplicationContext().getPackageManager();
        // Must be set before any guide screen is launched from onResume, because the guide reaches
        // back through this field.
        instance = this;
        fromWhere = getIntent().getStringExtra("from_where");

        initToolbar();
        initViews();
        loadData();
        setListeners();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.noti_toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        reminderSwitch = (SwitchCompat) findViewById(R.id.sc_open_notireminder);
        appList = (RecyclerView) findViewById(R.id.rv_app_info);
        layoutManager = new LinearLayoutManager(this);
        appList.setLayoutManager(layoutManager);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        initSwitchStyle();
    }

    private void loadData() {
        // Recommended names are read before the worker starts, because the worker reads this list.
        recommendedPackages = recommendAppManager.getRecommendedPackages();

        // On the first run only, the default SMS app (when one resolves) and four fixed package
        // names are written to the records and marked selected. The flag then makes every later
        // run load the stored list instead. These packages are stored even if they are not
        // installed.
        if (!prefs.getBoolean("has_insert_recommend_app", false)) {
            String sms = getSmsAppPackage(packageManager);
            if (!TextUtils.isEmpty(sms)) {
                notiAppRecords.insertPackage(sms);
                selectedPackages.add(sms);
            }

            String facebookPackageName = "com.facebook.orca";
            selectedPackages.add(facebookPackageName);
            notiAppRecords.insertPackage(facebookPackageName);

            facebookPackageName = "com.facebook.katana";
            selectedPackages.add(facebookPackageName);
            notiAppRecords.insertPackage(facebookPackageName);

            facebookPackageName = "com.instagram.android";
            selectedPackages.add(facebookPackageName);
            notiAppRecords.insertPackage(facebookPackageName);

            facebookPackageName = "com.snapchat.android";
            selectedPackages.add(facebookPackageName);
            notiAppRecords.insertPackage(facebookPackageName);

            prefs.putBoolean("has_insert_recommend_app", true);
        } else {
            // Replaces the list object with the stored names, so picks made on earlier visits come
            // back.
            selectedPackages = notiAppRecords.getPackageNames();
        }
        // Runs asynchronously, so the next line counts selectedPackages without waiting for the
        // app list to load.
        loadInstalledApps();
        selectedCount = selectedPackages.size();
    }

    private void setListeners() {
        sideBar.setIndexChangeListener(new SideBar.OnIndexChangeListener() {

            @Override
            public void onIndexChange(String letter) {
                // The worker fills the lists until the background load has set the adapter, so a
                // touch on the index bar before then does nothing.
                if (TextUtils.isEmpty(letter) || adapter == null || otherApps.size() <= 0)
                    return;

                for (int i = 0; i < otherApps.size(); i++) {
                    if (letter.equals(otherApps.get(i).getIndexLetter())) {
                        // Maps an index in otherApps to an adapter position after the selected
                        // rows plus two. For example, with 4 selected apps and the first "C" app
                        // at index 6, the code scrolls to position 12 and puts that row at the
                        // top.
                        layoutManager.scrollToPositionWithOffset(i + selectedApps.size() + 2, 0);
                        break;
                    }
                }
            }
        });
        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
                if (isOpen) {
                    // The usage event is recorded only on a change from off to on, not when
                    // onResume re-checks an already enabled switch.
                    if (!prefs.getBoolean("open_noti_reminder", false)) {
                        bbase.usage().record("Noti_Reminder_Open_PV", BaseConfig.getAbTestName());
                    }
                    prefs.putBoolean("open_noti_reminder", true);

                    // Runs on every move to on, including the setChecked calls made by onResume
                    // and enableReminder.
                    FlashController.onNotiReminderEnabled(NotiReminderActivity.this);
                } else {
                    // Only the flag is cleared; the stored app picks are kept for the next time it
                    // is turned on.
                    prefs.putBoolean("open_noti_reminder", false);
                }

            }
        });
    }

    private void initSwitchStyle() {
        SwitchUtils.tintSwitch(reminderSwitch, Env.getCurrentTheme().backgroundColor);
    }

    /**
     * Loads app rows on a new thread so that label loading does not block the UI thread, then
     * posts what=1 to the handler. The handler is the only code that creates the adapter.
     */
    public void loadInstalledApps() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Holds the class lock, so two loads cannot fill the shared lists at the same
                // time.
                synchronized (NotiReminderActivity.class) {
                    try {
                        // The default SMS app is resolved again here so it always heads the
                        // selected section, whether or not it is on the recommended list.
                        String sms = getSmsAppPackage(packageManager);
                        if (!TextUtils.isEmpty(sms)) {
                            final ApplicationInfo applicationInfo;
                            applicationInfo = packageManager.getApplicationInfo(sms, 0);

                            if (applicationInfo != null) {
                                AppInfo info = new AppInfo();
                                CharSequence name = applicationInfo.loadLabel(packageManager);
                                info.setAppName(name.toString());
                                info.setAppInfo(applicationInfo);
                                if (selectedPackages.contains(applicationInfo.packageName)) {
                                    info.setSelected(true);
                                } else {
                                    info.setSelected(false);
                                }
                                selectedApps.add(info);
                            }
                        }
                        List<ApplicationInfo> appList = packageManager.getInstalledApplications(0);
                        for (ApplicationInfo app : appList) {
                            // Skips apps that are preinstalled system apps and have never been
                            // updated. User-installed apps and updated system apps are listed.
                            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0 &&
                                    (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                                //系统应用
                            } else {
                                //非系统应用
                                AppInfo info = new AppInfo();
                                String pkg = app.packageName;
                                CharSequence name = app.loadLabel(packageManager);
                                info.setAppName(name.toString());
                                info.setAppInfo(app);
                                if (selectedPackages.contains(pkg)) {
                                    info.setSelected(true);
                                } else {
                                    info.setSelected(false);
                                }
                                // Recommended apps go to the top section whether or not they are
                                // picked; the check state comes only from selectedPackages.
                                if (recommendedPackages.contains(pkg)) {
                                    selectedApps.add(info);
                                } else {
                                    otherApps.add(info);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                // Sorting on the worker leaves otherApps in letter order before the adapter and
                // the side bar use it.
                SystemUtils.sortApps(otherApps);
                // The message goes to the main-thread handler, because the adapter and
                // RecyclerView may only be touched on the UI thread.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);

            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listener access can be revoked in system settings while this screen is in the
        // background, so it is checked on every resume.
        if (SystemUtils.isNotificationListenerEnabled(this)) {
            reminderSwitch.setChecked(prefs.getBoolean("open_noti_reminder", false));
            if (prefs.getBoolean("open_noti_reminder", false)) {
                // Counts a daily open only when the screen was started with "from_where" set to
                // "from_notification" and the reminder is on.
                if (fromWhere != null && "from_notification".equals(fromWhere)) {
                    DailyRecorder.recordDaily("Noti_Reminder_Open_Noti_UV");
                }
            }
        } else {
            // Without listener access, the preference is forced off so that it matches what the
            // reminder can do. The guide is launched with fromReminder set to true.
            prefs.putBoolean("open_noti_reminder", false);
            reminderSwitch.setChecked(false);
            NotiReminderGuideActivity.launch(this, true);
        }
        DailyRecorder.recordDaily("Front_Active_UV");
    }

    @Override
    protected void onDestroy() {
        if (prefs.getBoolean("open_noti_reminder", false)) {
            // Buckets the final count: up to 2 gives "1", 3–7 gives "2", 8–10 gives "3", 11–15
            // gives "4", and 16 or more gives "5". For example, 9 picks records "3". A count of
            // zero or below also falls into "1".
            if (selectedCount <= 2) {
                bbase.usage().record("App_Notifi_Select", "1");
            } else if (selectedCount >= 3 && selectedCount <= 7) {
                bbase.usage().record("App_Notifi_Select", "2");
            } else if (selectedCount >= 8 && selectedCount <= 10) {
                bbase.usage().record("App_Notifi_Select", "3");
            } else if (selectedCount >= 11 && selectedCount <= 15) {
                bbase.usage().record("App_Notifi_Select", "4");
            } else if (selectedCount >= 16) {
                bbase.usage().record("App_Notifi_Select", "5");
            }
        }
        // Releases the shared IconCache instance that was obtained in onCreate.
        if (recommendAppManager != null) {
            recommendAppManager.release();
        }

        instance = null;
        super.onDestroy();
    }

    /**
     * Created during construction on the main thread, so it handles messages on the main looper.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // app list loaded
                case 1:
                    // The adapter wraps the same list objects that the worker filled, so no copy
                    // is made.
                    adapter = new AppInfoAdapter(NotiReminderActivity.this, selectedApps, otherApps, packageManager);
                    adapter.setOnItemClickListener(new AppInfoAdapter.OnAppCheckedListener() {
                        public void onAppChecked(View v, AppInfo info, boolean isChecked) {
                            if (isChecked) {
                                // Each toggle is written to the records at once, so a pick
                                // survives even if the screen is killed before onDestroy runs.
                                notiAppRecords.insertPackage(info.getAppInfo().packageName);
                                selectedCount++;
                            } else {
                                notiAppRecords.removePackage(info.getAppInfo().packageName);
                                selectedCount--;
                            }
                        }
                    });
                    appList.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called by the guide screen after listener access is granted. It turns the switch on, which
     * also fires the switch listener.
     */
    public void enableReminder() {
        reminderSwitch.setChecked(true);
        prefs.putBoolean("open_noti_reminder", true);
    }

    /**
     * Asks PackageManager which activity handles a SENDTO "smsto:" intent by default and returns
     * its package. It returns an empty string when nothing resolves, and callers check for that
     * with TextUtils.isEmpty.
     */
    public String getSmsAppPackage(PackageManager pm) {
        String sms = "";
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            Log.e("RecommendAppHelper", resolveInfo.activityInfo.packageName);
            sms = resolveInfo.activityInfo.packageName;
        }
        return sms;
    }
}
