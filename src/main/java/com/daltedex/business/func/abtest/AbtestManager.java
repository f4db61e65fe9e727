/*
 * Contract for loading A/B test groups, returning the user's assigned group, and clearing that
 * assignment.
 */
package com.daltedex.business.func.abtest;

import com.daltedex.business.base.AccountConfig;

public interface AbtestManager {

    void create();

    void destroy();

    AccountConfig.AbtestBean doTest();

    void init();

    void clearUserAttr();

    AccountConfig.AbtestBean getAbtestAttr();
}
