/*
 * Call-show page that replaces any earlier entries with CallViewStyleEnum.getHotLists and records
 * each hot-page view tagged with BaseConfig's test name.
 */
package daltedex.matrix.flashlight.fragment;

import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.bbase.BaseConfig;

public class CallShowHotFragment extends BaseCallShowFragment {

    @Override
    protected void initData() {
        styles.clear();
        styles.addAll(CallViewStyleEnum.getHotLists());
    }

    @Override
    protected void trackPageView() {
        bbase.usage().record("CallShow_Fragment_Hot_PV", BaseConfig.getAbTestName());
    }
}
