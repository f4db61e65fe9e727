/*
 * Screen that lists app-wall items. onCreate builds the toolbar and a vertical RecyclerView backed
 * by AppWallAdapter, records an open event, then registers with AppWallRegistry so that onLoaded
 * can fill the adapter and toolbar title once app info arrives. Taps reach onItemClick, which
 * matches the item's action string against the WallAction values and runs the match with the item
 * URL. The home button finishes the activity, and onDestroy removes the activity from
 * AppWallRegistry's callbacks.
 */
package com.solnetec.aw.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.solnetec.appwall.R;
import com.solnetec.aw.action.WallAction;
import com.solnetec.aw.analytics.Analytics;
import com.solnetec.aw.view.adapter.AppWallAdapter;
import com.solnetec.appwall.loader.AppInfoListener;
import com.solnetec.appwall.loader.AppWallRegistry;
import com.solnetec.appwall.model.AppInfo;
import com.solnetec.appwall.model.AppItem;

import java.util.HashMap;

public class AppWallActivity extends AppCompatActivity
        implements AppInfoListener, ItemClickListener<AppItem> {

    private RecyclerView recyclerView;
    private AppWallAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_wall);
        // The views must exist before registering, because onLoaded writes to the adapter and the
        // action bar.
        initViews();
        recordOpenEvent();
        registerListener();
    }


    private void recordOpenEvent() {
        Analytics.getInstance().record("wall_open_more_app", "1");
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler);
        adapter = new AppWallAdapter();
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        DividerItemDecoration decoration = new DividerItemDecoration(this, manager.getOrientation());
        decoration.setDrawable(getResources().getDrawable(R.drawable.divider_recycler));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(manager);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            // The title stays empty until onLoaded supplies the one from AppInfo.
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After home finishes the activity the result stays false; other items fall back to the
        // default handling.
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void registerListener() {
        AppWallRegistry.addCallback(this);
    }


    @Override
    public void onLoaded(AppInfo info) {
        // A null info leaves the list and the title unchanged.
        if (info != null) {
            adapter.setApps(info.getItems());
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(info.getTitle());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppWallRegistry.removeCallback(this);
    }


    @Override
    public void onItemClick(final AppItem item) {
        if (item == null) return;
        if (item.getAction() == null) return;
        String action = item.getAction();
        // The loop has no break, so every WallAction whose name equals the action records a click
        // event carrying the package name and runs with the item URL; an unknown action does
        // nothing.
        for (WallAction act : WallAction.values()) {
            if (act.getActionName().equals(action)) {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("pkg", item.getPkg());
                Analytics.getInstance().record("wall_click_item", properties);
                act.action(this, item.getUrl());
            }
        }
    }
}
