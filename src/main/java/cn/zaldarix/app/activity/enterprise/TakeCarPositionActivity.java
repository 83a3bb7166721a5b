/*
 * Fetches car positions near the device's stored location and lists them vertically. initView
 * first builds the toolbar, loading dialog, Gson instance and RecyclerView, then loadCarPositions
 * shows the dialog and sends the latitude and longitude through NetHelper. On success the JSON
 * array is parsed into CarPositionBean objects, which replace the adapter's contents. Every
 * callback path closes the loading dialog, but only success changes the list.
 */
package cn.zaldarix.app.activity.enterprise;

import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.ToastUtils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.adapter.CarPositionAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CarPositionBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ApiCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakeCarPositionActivity extends BaseActivity {
    private Toolbar toolbar;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CarPositionAdapter adapter;

    private LoadingDialog loadingHelper;

    private Gson gson;
    /**
     * Holds the most recently parsed list. It is rebuilt on each successful response and then
     * copied into the adapter.
     */
    private List<CarPositionBean> carPositions;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_car_position;
    }

    @Override
    public void initView() {
        setupViews();
        // Must run after setupViews, because the request callbacks use the adapter, Gson instance
        // and loading dialog created there.
        loadCarPositions();
    }

    @Override
    public void widgetClick(View v) {
    }

    private void setupViews() {

        toolbar = (Toolbar) findView(R.id.toolbar);
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.take_car_title);

        loadingHelper = new LoadingDialog(this, "");
        recyclerView = (RecyclerView) findView(R.id.mrecycler);
        gson = new Gson();
        initRecycler();
    }

    private void initRecycler() {


        layoutManager = new LinearLayoutManager(this) {

            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out 400 extra pixels beyond the visible area, so rows about to scroll into
                // view are built ahead of time.
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CarPositionAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap shows only the row's zero-based position; for example, the third row shows
                // "2".
                ToastUtils.showToast(getApplicationContext(), position + "");
            }
        });
        recyclerView.setAdapter(adapter);

    }

    private void loadCarPositions() {
        showLoading("请稍后...");
        String simulatedUrl = ApiUrls.carPositionUrl;
        Map<String, String> params = new HashMap<String, String>();
        // Both coordinates are read from MyApplication.location and sent as decimal strings. That
        // location must already be set when this screen loads.
        params.put("latitude", MyApplication.location.latitude + "");
        params.put("longitude", MyApplication.location.longitude + "");
        NetHelper.request(this, simulatedUrl, params, new ApiCallback() {
            @Override
            public void onSuccess(String obj) {

                hideLoading();

                Logger.info("TakeCarPositionActivity", obj);
                if (obj != null) {
                    // Gson maps the body onto an ArrayList of CarPositionBean. If parsing yields
                    // null, the method returns and leaves the current rows on screen.
                    List<CarPositionBean> list = gson.fromJson(obj, new TypeToken<ArrayList<CarPositionBean>>() {
                    }.getType());
                    if (list == null) {
                        return;
                    }

                    carPositions = new ArrayList<CarPositionBean>();
                    carPositions.clear();
                    // Clearing the adapter's list before adding means a repeated load replaces the
                    // rows instead of appending duplicates. notifyDataSetChanged then redraws
                    // every row.
                    adapter.getBeans().clear();
                    carPositions.addAll(list);
                    adapter.getBeans().addAll(carPositions);

                    adapter.notifyDataSetChanged();

                }

            }

            @Override
            public void onFailure(String errCode, String errMsg) {

                // Failures, errors and Volley errors only close the dialog, so the list keeps
                // whatever it showed before.
                hideLoading();

            }

            @Override
            public void onError(String error) {

                hideLoading();
            }

            @Override
            public void onVolleyError(VolleyError e) {

                hideLoading();
            }
        });
    }

    private void showLoading(String msg) {
        loadingHelper.setMessage(msg);
        // If a dialog is already open it is dismissed first. A second call during a load therefore
        // reopens the same dialog with the new message rather than stacking another one.
        if (loadingHelper.isShowing()) {
            loadingHelper.dismiss();
        }
        loadingHelper.show();
    }

    private void hideLoading() {
        // Dismisses only when a dialog exists and is showing, so calling this when nothing is open
        // does nothing.
        if (loadingHelper != null && loadingHelper.isShowing()) {
            loadingHelper.dismiss();
        }
    }

}
