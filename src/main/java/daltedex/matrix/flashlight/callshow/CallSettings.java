/*
 * Supplies the incoming-call display module with app-side settings and services, as one shared
 * instance extending ApplyListenerBase. Most methods read or write keys in SharePreUtils, so
 * values persist across calls and launches. The rest hand off to ServerLocator, bbase usage
 * records, DaySettingManager counters and account material. canDrawOverlay decides overlay
 * permission by manufacturer and API level, and both checkOverlayPermission and
 * hasOverlayPermission rely on it.
 */
package daltedex.matrix.flashlight.callshow;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.CallLogUtils;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.config.ServerLocatorAssist;
import com.daltedex.business.func.permissionguide.ManufacturerUtil;
import com.daltedex.business.func.permissionguide.PermissionHelper;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.tark.serverlocating.ServerLocator;

import daltedex.matrix.flashlight.R;
import daltedex.matrix.flashlight.camera.DaySettingManager;
import daltedex.matrix.flashlight.common.ApplyListenerBase;
import daltedex.matrix.flashlight.common.DailyRecorder;
import daltedex.matrix.flashlight.shortcut.MainIconDelegate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallSettings extends ApplyListenerBase {
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance
	 * getInstance returns.
	 */
	private static CallSettings instance = new CallSettings();

	public static CallSettings getInstance() {
		return instance;
	}

	private CallSettings() {
	}

	@Override
	public void setCallStyle(String style) {
		SharePreUtils.getInstance().putString("CURRENT_CALLSTYLE", style);
	}

	@Override
	public String getCallStyle() {
		// Falls back to the title of the Love style when no style has been stored yet.
		return SharePreUtils.getInstance().getString("CURRENT_CALLSTYLE", CallViewStyleEnum.Love.getTitle());
	}

	@Override
	public void setCallShowState(boolean enable) {
		SharePreUtils.getInstance().putBoolean("CURRENT_CALL_SHOW_STATE", enable);
		// Stores the flag first, then passes the same value to MainIconDelegate so the launcher
		// icon follows the call-show setting.
		MainIconDelegate.updateMainIcon(enable);
	}

	@Override
	public boolean isCallShowState() {
		// Call show counts as off until setCallShowState has stored true.
		return SharePreUtils.getInstance().getBoolean("CURRENT_CALL_SHOW_STATE", false);
	}

	@Override
	public String getCdnAddress() {
		String cdnServerAddress = null;
		try {
			cdnServerAddress = ServerLocator.getCDNServerAddress();
		} catch (Exception e) {
			// If the first lookup throws, the locator is initialized and the lookup tried once
			// more; an exception from this second lookup is not caught and reaches the caller.
			ServerLocator.initialize(new ServerLocatorAssist());
			cdnServerAddress = ServerLocator.getCDNServerAddress();
			e.printStackTrace();
		}
		// Logs the resolved address, possibly null, at error level under the IncomingCallSettings
		// tag.
		Log.e("IncomingCallSettings", " url = " + cdnServerAddress);
		return cdnServerAddress;
	}

	@Override
	public void activeRecord() {
		try {
			// A failure here is printed and swallowed, so the daily Front_Active_UV record below
			// still runs.
			bbase.usage().openActiveRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
		DailyRecorder.recordDaily("Front_Active_UV");
	}

	@Override
	public void checkOverlayPermission() {
		// Acts only when the call view manager reports call show enabled and canDrawOverlay
		// returns false.
		if (CallViewManager.getInstance(bbase.app()).isCallShowEnabled() && !canDrawOverlay()) {
			Intent easyWindowIntent = bbase.permission().getDrawOverlayIntent(bbase.app());
			// FIRST_CALL_IDLE at 0 means the guide has not run yet. It is set to 1 after
			// launching, so the toast and settings screen appear at most once while that stored
			// value stays.
			if (easyWindowIntent != null && SharePreUtils.getInstance().getLong("FIRST_CALL_IDLE", 0) == 0) {
				// NEW_TASK is needed because the activity is started from the application context,
				// not from an Activity.
				easyWindowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Toast.makeText(bbase.app(), bbase.app().getResources().getString(R.string.overlay_permission_guide), Toast.LENGTH_LONG).show();
				bbase.app().startActivity(easyWindowIntent);
				SharePreUtils.getInstance().putLong("FIRST_CALL_IDLE", 1);
			}
		}

	}

	@Override
	public boolean hasOverlayPermission() {
		return canDrawOverlay();
	}

	@Override
	public int getDavinciId2() {
		// Reads the id from the third entry (index 2) of the account material's others list, cast
		// to MaterialBean.
		int square = ((AccountConfig.MaterialBean) bbase.account().getMaterial().getOthers().get(2)).getDavinciId();
		// A zero or negative id is replaced by the fixed default 2204, and the miss is reported
		// through CallLogUtils.
		if (square <= 0) {
			square = 2204;
			CallLogUtils.reportMissingDavinciId();
		}
		return square;
	}

	@Override
	public long getFirstStartTime(long defaultVal) {
		return SharePreUtils.getInstance().getLong("caming_show_first_start_time", defaultVal);
	}

	@Override
	public boolean setFirstStartTime(long time) {
		SharePreUtils.getInstance().putLong("caming_show_first_start_time", time);
		// Always returns true; the outcome of the write is not checked.
		return true;
	}

	@Override
	public int getFlagShowState(String flag_key, int defaultVal) {
		// Each flag gets its own key: flag_key "x" is stored under flag_show_state_x.
		return SharePreUtils.getInstance().getInt("flag_show_state_" + flag_key, defaultVal);
	}

	@Override
	public boolean setFlagShowState(String flag_key, int target_state) {
		SharePreUtils.getInstance().putInt("flag_show_state_" + flag_key, target_state);
		return true;
	}

	@Override
	public long getLastNotificationTime() {
		// Returns 0 when no notification time has been stored.
		return SharePreUtils.getInstance().getLong("last_notification_time", 0);
	}

	@Override
	public void setLastNotificationTime(long time) {
		SharePreUtils.getInstance().putLong("last_notification_time", time);
	}

	@Override
	public int getCallStatus() {
		return DaySettingManager.getInstance().getCallshowGGShowCount();

	}

	@Override
	public void resetCallStatus() {
		// Increments the same DaySettingManager count that getCallStatus reads, rather than
		// clearing it.
		DaySettingManager.getInstance().incrementCallshowGGShowCount();
	}

	/**
	 * Checks three branches in order: a Smartisan case, API 19 to 22 through AppOpsManager, and
	 * API 23 and up through Settings. Any other API level reports true.
	 */
	public static boolean canDrawOverlay() {
		// On Smartisan devices whose version string equals "3." exactly, permission counts as
		// missing while the show_guide preference is true, which is its default.
		if (ManufacturerUtil.getManufactory().toLowerCase().contains("smartisan") &&
				"3.".equals(PermissionHelper.SmartisanImpl.getVersion()) &&
				SharePreUtils.getInstance().getBoolean("show_guide", true)) {
			return false;
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			AppOpsManager manager = (AppOpsManager) bbase.app().getSystemService(Context.APP_OPS_SERVICE);
			try {
				// checkOpNoThrow is looked up by reflection with the (int, int, String) signature
				// and invoked on the system AppOpsManager.
				Method dispatchMethod = AppOpsManager.class.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
				// Outside a binder call, Binder.getCallingUid returns this process's uid, so the
				// op is checked for the app itself. A result of 0 (AppOpsManager.MODE_ALLOWED)
				// means granted.
				dispatchMethod.setAccessible(true);
				// 24 is the app op for drawing over other apps
				return (Integer) dispatchMethod.invoke(manager, 24, Binder.getCallingUid(), bbase.app().getPackageName()) == 0;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
			// If the reflective call fails with any of the four caught exceptions, permission is
			// assumed granted.
			return true;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// From API 23, the platform's Settings.canDrawOverlays gives the answer directly.
			return android.provider.Settings.canDrawOverlays(bbase.app());
		}

		// Below API 19 there is no check, so permission is reported as granted.
		return true;
	}

	@Override
	public boolean shouldSkipGuide(Activity activity) {
		// Never asks to skip the guide, for any activity.
		return false;
	}


}
