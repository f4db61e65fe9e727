/*
 * Assigns the user to one weighted A/B test group from the account configuration and keeps it
 * across launches. getAbtestAttr, also returned by doTest, tries the in-memory curUserGroup first,
 * then the group name saved under abtestUser, then a random draw. clearUserAttr resets both, so
 * the next lookup draws again.
 */
package com.daltedex.business.func.abtest;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import java.util.HashMap;

public final class AbtestManagerImpl implements AbtestManager {
  public static final String abtestUser = "abtest_user";
  private static volatile AbtestManagerImpl instance;
  private static final Object lock = new Object();
  private static boolean isInitComplete = false;

  AccountConfig.AbtestBean curUserGroup = null;
  public HashMap<String, AccountConfig.AbtestBean> userMap = new HashMap<>();

  private AbtestManagerImpl() {
  }


  public static void registerInstance() {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new AbtestManagerImpl();

          isInitComplete = false;
        }
      }
    }
    // Runs on every call, so bbase.Ext always gets the one instance.
    bbase.Ext.setAbtestManager(instance);
  }

  @Override
  public void create() {

  }

  @Override
  public void destroy() {

  }

  @Override
  public AccountConfig.AbtestBean doTest() {
    return getAbtestAttr();
  }

  @Override
  public void init() {
    // Loads the map once; a repeated group name overwrites the earlier entry.
    if (!isInitComplete) {
      isInitComplete = true;
      if (bbase.account().getAbtest() != null)
        for (AccountConfig.AbtestBean abtestBean : bbase.account().getAbtest()) {
          userMap.put(abtestBean.getName(), abtestBean);
        }

    }
  }

  @Override
  public void clearUserAttr() {
    curUserGroup = null;
    // The saved name must be cleared too, since getAbtestAttr would otherwise restore it from
    // preferences.
    SharePreUtils.getInstance(bbase.app()).setStringValue(abtestUser, null);
  }

  @Override
  public AccountConfig.AbtestBean getAbtestAttr() {
    AccountConfig.AbtestBean result;
    if (curUserGroup == null) {
      String strGroup = SharePreUtils.getInstance(bbase.app()).getString(abtestUser, null);
      if (strGroup != null) {
        if (userMap == null) {
          init();
        }
        // userMap is filled only by init; a saved name not found there leads to a new random draw.
        curUserGroup = userMap.get(strGroup);
        if (curUserGroup == null) {
          result = randomUser();
        } else {
          result = curUserGroup;
        }

      } else {

        result = randomUser();
      }
    } else {
      result = curUserGroup;
    }

    return result;
  }

  public AccountConfig.AbtestBean randomUser() {

    if (bbase.account().getAbtest() != null) {
      int rdval = (int) (Math.random() * 100);
      bbase.loge("random->" + rdval);
      int lastVal = 0;
      for (AccountConfig.AbtestBean abtestBean : bbase.account().getAbtest()) {

        // rdval is 0 to 99, and buckets run from lastVal to lastVal+widget inclusive, so a shared
        // edge goes to the earlier group: with widths 30 and 70, rdval 30 picks the first group
        // and 31 the second.
        if (abtestBean.getWidget() + lastVal >= rdval && rdval >= lastVal) {
          SharePreUtils.getInstance(bbase.app()).setStringValue(abtestUser, abtestBean.getName());
          curUserGroup = abtestBean;
          return curUserGroup;
        }
        lastVal = abtestBean.getWidget() + lastVal;
      }

      // Reached when no bucket holds rdval; this NO_GROUP default is cached in memory but never
      // saved to preferences.
      if (curUserGroup == null) {
        curUserGroup = new AccountConfig.AbtestBean();
        curUserGroup.setWidget(100);
        curUserGroup.setName("NO_GROUP");
      }
      return curUserGroup;
    }

    // No abtest configured: hand out a default group without remembering it
    AccountConfig.AbtestBean defaultGroup = new AccountConfig.AbtestBean();
    defaultGroup.setWidget(100);
    defaultGroup.setName("NO_GROUP");
    return defaultGroup;
  }
}
