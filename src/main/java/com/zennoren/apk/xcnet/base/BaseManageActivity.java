/*
 * Builds a management menu screen around a single IntentMenuAdapter list. loadNetworkData asks
 * getHttpItem for a request built from the token map. With none, the menu comes straight from
 * getIntentMenu(null); otherwise the request runs and onHttpSuccess passes its first response to
 * getIntentMenu. Tapped entries open their intent.
 */
package com.zennoren.apk.xcnet.base;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennoren.apk.xcnet.R;
import com.zennoren.apk.xcnet.adapter.IntentMenuAdapter;
import com.zennoren.apk.xcnet.bean.ext.IntentMenu;
import com.zennoren.apk.xcnet.http.HttpItem;
import com.zennoren.apk.xcnet.http.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A menu of management entries. The optional request of getHttpItem (given the token map) runs
 * first, and its item is handed to getIntentMenu; without a request getIntentMenu gets null.
 * Written in Java so subclasses may take the map and return the list in any of their Kotlin forms.
 */
public abstract class BaseManageActivity extends BaseSignActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Made without a Glide manager, so icon URLs load through Glide.with on each view.
     */
    private final IntentMenuAdapter mAdapter = new IntentMenuAdapter();
    /** The center type ("user", "shop" or "anchor"). */
    public String mCenter = "user";

    public abstract HttpItem getHttpItem(Map<String, String> map);

    public abstract List<IntentMenu> getIntentMenu(HttpItem httpItem);

    @Override
    public int getLayout() {
        return R.layout.base_manage_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so code reached from it finds the stored center rather than
        // the "user" default.
        mCenter = PreferenceManager.getDefaultSharedPreferences(this).getString("center_type", "user");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getLayoutView(LayoutInflater inflater, int layout) {
        View view = super.getLayoutView(inflater, layout);
        RecyclerView recyclerView = view.findViewById(R.id.base_rv);
        // The linear manager is set before binding, so type 0 entries become rows unless
        // bindToRecyclerView replaces it with a grid.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void loadNetworkData(Intent intent, String keyword) {
        HttpItem item = getHttpItem(tokenMap());
        if (item == null) {
            // Copied into a new ArrayList, so the adapter holds its own mutable list whatever the
            // subclass returned.
            mAdapter.setNewData(new ArrayList<>(getIntentMenu(null)));
        } else {
            // This activity gets the result back in onHttpSuccess.
            OkHttpUtil.with(this).execute(item, this);
        }
    }

    @Override
    public void onHttpSuccess(ArrayList<HttpItem> responses) {
        // Only one request was sent, so its response is the first element.
        mAdapter.setNewData(new ArrayList<>(getIntentMenu(responses.get(0))));
    }

    /** Opens the tapped entry's intent; entries without one do nothing. */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null adapter or a missing item leaves nothing to open.
        Object item = adapter == null ? null : adapter.getItem(position);
        if (item instanceof IntentMenu && ((IntentMenu) item).getIntent() != null) {
            startActivity(((IntentMenu) item).getIntent());
        }
    }
}
