/*
 * Shows every call style from CallViewStyleEnum in a grid and opens CallDetailActivity for the
 * style the user taps. onCreateView runs a fixed sequence: inflate the layout, warn if there is no
 * network, fill the style list, build the grid adapter, run the subclass hook, then register a
 * broadcast receiver. That receiver listens for the switch action that CallDetailActivity sends
 * after a style is applied, and it refreshes the grid so the marked selection follows. Subclasses
 * can replace the layout, the data, the post-init step and the lock-image binding.
 */
package cn.daltedex.colibrow.incomingcall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.Logger;
import cn.daltedex.colibrow.incomingcall.adapter.CallStyleAdapter;
import cn.daltedex.colibrow.incomingcall.listener.ApplyListener;
import cn.daltedex.colibrow.incomingcall.logger.CallLogger;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import java.util.ArrayList;
import java.util.List;

public class BasePreviewFragment extends Fragment {

    /**
     * Filled by initData and handed to the adapter as the same list object, so a click position
     * indexes straight into it.
     */
    protected List<CallViewStyleEnum> styles = new ArrayList<>();

    private View rootView;
    private CallStyleAdapter adapter;
    private GridView gridView;
    /**
     * Starts as the stored call style (set at the end of initGrid) and is replaced by the title of
     * each tapped style.
     */
    protected String selectedTitle;
    /**
     * Null while no receiver is registered; the null check stops a second registration if
     * onCreateView runs again.
     */
    private BroadcastReceiver switchReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // This must run before initGrid, because initGrid looks up the grid through the rootView
        // field, not through its parameter.
        rootView = createContentView(inflater, container);
        if (!isNetworkAvailable()) {
            // The toast is only a warning; setup goes on without a network.
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
        }
        initData();
        initGrid(rootView);
        onPostInit();
        registerSwitchReceiver();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterSwitchReceiver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            trackPageView();
        }
    }

    protected void trackPageView() {
        getStatTracker().recordEvent("CallShow_Fragment_PV");
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_base_phoneshow_grid, container, false);
    }

    protected void initData() {
        // Cleared first so a repeated call (for example when the view is recreated) does not
        // append the enum values twice.
        styles.clear();
        for (CallViewStyleEnum style : CallViewStyleEnum.getLists()) {
            styles.add(style);
        }

        Logger.log("vz-BasePreviewFragment", "--------- initData:" + styles);
    }

    protected void initGrid(View view) {
        gridView = (GridView) rootView.findViewById(R.id.style_gridview);
        adapter = new CallStyleAdapter(getActivity(),styles);
        // A tap logs the style title, then passes that title to the detail screen as the
        // STYLE_TITLE extra, which CallDetailActivity uses to look the style up.
        adapter.setStyleListener(new CallStyleAdapter.OnStyleSelectedListener() {
            @Override
            public void onStyleSelected(int position) {
                String title = styles.get(position).getTitle();
                getStatTracker().recordEventIfValued("Special_Effects_Click", title);
                selectedTitle = title;

                Intent phoneDetail = new Intent(getActivity(), CallDetailActivity.class);
                phoneDetail.putExtra("STYLE_TITLE", selectedTitle);
                startActivity(phoneDetail);
            }

            @Override
            public void onLockViewsReady(ImageView lockCircle, ImageView lockIcon) {
                bindPreviewImages(lockCircle, lockIcon);
            }
        });
        gridView.setAdapter(adapter);
            // Runs after the adapter is set, so the field holds the saved style until the user
            // taps one.
            selectedTitle = getStyleConfig().getCallStyle();
    }

    protected void onPostInit() {
    }

    public void bindPreviewImages(ImageView lockCircle, ImageView lockIcon) {
    }

    protected boolean isConfigured() {
        return getStyleConfig().isCallShowState();
    }

    protected CallLogger getStatTracker() {
        return CallViewManager.getInstance(getActivity()).getCallLogger();
    }

    protected ApplyListener getStyleConfig() {
        return CallViewManager.getInstance(getActivity()).getCallSettings();
    }

    private boolean isNetworkAvailable() {
        boolean connected = false;
        try {
            // Any exception, such as a missing service, is swallowed, so the method reports false
            // rather than failing.
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            connected = activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {

        }
        return connected;
    }

    private void registerSwitchReceiver() {
        if (switchReceiver == null) {
            switchReceiver = new SwitchReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.daltedex.colibrow.incomingcall.switch");
            // Registered on the hosting activity and removed in onDestroyView, so the receiver
            // lives only as long as this fragment's view.
            getActivity().registerReceiver(switchReceiver, intentFilter);
        }
    }

    private void unregisterSwitchReceiver() {
        if (switchReceiver != null) {
            getActivity().unregisterReceiver(switchReceiver);
            switchReceiver = null;
        }
    }

    private class SwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.daltedex.colibrow.incomingcall.switch".equals(action)) {
                refreshGrid();
            }
        }
    }

    /**
     * updateSelectedPosition runs before notifyDataSetChanged so that the redraw uses the new
     * position.
     */
    protected void refreshGrid() {
        adapter.updateSelectedPosition();
        adapter.notifyDataSetChanged();
    }

}
