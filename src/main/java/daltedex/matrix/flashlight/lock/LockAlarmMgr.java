/*
 * Decides when to show unlock notifications for call view styles, and shows them. checkAndNotify
 * is the entry point: it computes the earliest alarm time from the last notification time and each
 * style's delay. Once the current time reaches that alarm, it shows one notification per due
 * style, saves the current time as the last notification time and clears the alarm, so the next
 * call computes it again. All state lives in the single shared instance.
 */
package daltedex.matrix.flashlight.lock;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import cn.daltedex.colibrow.incomingcall.activity.CallDetailActivity;
import cn.daltedex.colibrow.incomingcall.utils.CallTimeUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.bbase.BaseConfig;
import daltedex.matrix.flashlight.common.DailyRecorder;
import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.utils.NotificationUtils;

import java.util.ArrayList;

public class LockAlarmMgr {

    private static final LockAlarmMgr INSTANCE = new LockAlarmMgr();

    /**
     * Base time that style delays are measured from: the saved last notification time, or
     * CallTimeUtils.getBaseTime() when the saved value is 0.
     */
    private long nextNotifyTime;
    // -1 means not computed yet, Long.MAX_VALUE means no style is pending
    private long nextAlarmTime = -1;

    public static LockAlarmMgr getInstance() {
        return INSTANCE;
    }

    private LockAlarmMgr() {
        // nextNotifyTime still holds its default 0 here.
        logInfo("---------- LockAlarmMgr ---------- " + nextNotifyTime + ", " + this);
    }

    /**
     * Sets nextAlarmTime to the earliest base plus delay among styles with a positive delay. With
     * base 1000 and delays 500, 0 and 200, the 0 is skipped and the result is 1200. If no style
     * has a positive delay, it stays Long.MAX_VALUE.
     */
    private void initNextNotifyTime() {

        logInfo("initNextNotifyTime0 ");

        nextNotifyTime = CallViewManager.getInstance(bbase.app()).getCallSettings().getLastNotificationTime();
        if (nextNotifyTime == 0) {
            nextNotifyTime = CallTimeUtils.getBaseTime();
        }

        // Starting from the largest value lets any real candidate replace it.
        nextAlarmTime = Long.MAX_VALUE;
        logInfo("initNextNotifyTime1 " + nextAlarmTime + ", " + nextNotifyTime +
                ", current " + CallTimeUtils.getCurrentTime());

        for (CallViewStyleEnum style : CallViewStyleEnum.getLists()) {
            long time = CallTimeUtils.getNotifyDelay(style, nextNotifyTime);
            if (time > 0) {
                long alarmTime = nextNotifyTime + time;
                if (alarmTime < nextAlarmTime) {
                    nextAlarmTime = alarmTime;
                    bbase.log("vz-LockAlarmMgr", "initNextNotifyTime2 " + style.getTitle() + " : " + nextAlarmTime + ", " + time);
                }
            }
        }
    }

    public boolean checkAndNotify() {
        // Once no style was pending, every later call returns false here without computing again,
        // for the life of the instance.
        if (nextAlarmTime == Long.MAX_VALUE) {
            return false;
        }

        // Runs on the first call and on the first call after a round of notifications, computing
        // from the saved last notification time.
        if (nextAlarmTime == -1) {
            logInfo("onCheck1 " + nextAlarmTime);
            initNextNotifyTime();
        }

        long current = CallTimeUtils.getCurrentTime();
        if (current >= nextAlarmTime) {

            ArrayList<CallViewStyleEnum> matches = CallTimeUtils.getDueStyles(nextNotifyTime);

            // With no due style the alarm is left unchanged, so the next call checks against the
            // same time again.
            if (matches.size() <= 0) {
                logCheckWarn("----- onCheck2 " + nextAlarmTime + "，" + current);
                return false;
            }

            bbase.usage().record("Day_Unlock_Users", BaseConfig.getAbTestName());
            DailyRecorder.recordDaily("All_Unlock_Users");

            if (nextNotifyTime == 0) {
                nextNotifyTime = CallTimeUtils.getBaseTime();
            }

            for (CallViewStyleEnum style : matches) {
                String styleName = style.getTitle();

                showUnlockNotification(bbase.app(), styleName);

                logWarn("----- onCheck " + styleName);
            }

            // Saving current rather than nextAlarmTime means the next round's delays count from
            // when the notifications were actually shown.
            CallViewManager.getInstance(bbase.app()).getCallSettings().setLastNotificationTime(current);
            // Forces initNextNotifyTime on the next call, which then uses the time just saved.
            nextAlarmTime = -1;
            return true;
        }
        return false;
    }

    /**
     * Builds a big-picture notification whose tap opens CallDetailActivity with the style title as
     * the STYLE_TITLE extra.
     */
    private void showUnlockNotification(Context context, String styleTitle) {

        final String title = context.getResources().getString(
                R.string.unlock_notification_title);
        final String text = context.getResources().getString(
                R.string.unlock_notification_content);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(bbase.app(), CallDetailActivity.class);
        intent.putExtra("STYLE_TITLE", styleTitle);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // The request code comes from the style title, like the notification id, so one style's
        // intent does not replace another's even when both are built in the same millisecond.
        int uniqueRequestCode = styleTitle.hashCode();
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code, so a
        // repeat notification for one style carries fresh extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                bbase.app(), uniqueRequestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
        bigPicStyle.bigPicture(BitmapFactory.decodeResource(
                bbase.app().getResources(), R.drawable.noti_big_pic));
        bigPicStyle.setBigContentTitle(title);
        bigPicStyle.setSummaryText(text);

        NotificationCompat.Builder notice = new NotificationCompat.Builder(bbase.app());
        notice.setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(bbase.app().getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(bigPicStyle)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // DEFAULT_ALL asks for the default sound, vibration and lights, and PRIORITY_MAX asks for
        // the highest display priority.
        notice.setDefaults(Notification.DEFAULT_ALL);
        notice.setPriority(Notification.PRIORITY_MAX);

        // The notification id is the title's hash, so a new notification for a style replaces that
        // style's earlier one and leaves other styles' notifications in place.
        NotificationUtils.showNotification(context, styleTitle.hashCode(), notice.build(), false);

        logWarn("----- showUnlockNoti " + styleTitle);
    }

    private void logInfo(String message) {
        bbase.log("vz-LockAlarmMgr", message);
    }

    private void logWarn(String message) {
        bbase.logw("vz-LockAlarmMgr", message);
    }

    /**
     * Uses the same tag and level as logWarn.
     */
    private void logCheckWarn(String message) {
        bbase.logw("vz-LockAlarmMgr", message);
    }
}
