/*
 * Lets the user pick a department from a list and then closes. The names are built locally rather
 * than fetched and handed to a DepartmentAdapter with no row selected. A tap highlights that row,
 * keeps its name and finishes the activity.
 */
package cn.zaldarix.app.activity.enterprise;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.adapter.DepartmentAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.handsomedog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 所属部门选择
 */
public class DepartmentActivity extends BaseActivity implements OnItemClickListener {

    @Bind(R.id.department_all_name)
    TextView department_all_name;
    @Bind(R.id.department_recyclerview)
    RecyclerView mRecyclerView;

    private DepartmentAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private String selectedDetartment = "";
    private List<String> departments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_department;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        readIntentExtras();
        // loadDepartments must run before initViews, because the adapter is built from the
        // departments list and would otherwise receive null.
        loadDepartments();
        initViews();
    }

    private void readIntentExtras() {
    }

    @Override
    public void initView() {

    }


    private void initViews() {
        // -1 starts with no row highlighted.
        adapter = new DepartmentAdapter(this, departments, this, -1);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

    }

    private void loadDepartments() {
        departments = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // This is concatenation, not addition: for i = 3 the entry is "宣传部33". The list always
            // holds eight names, for i from 0 to 7.
            departments.add("宣传部" + i + i);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        adapter.setSelectedPosition(position);
        // The chosen name is kept in selectedDetartment and the screen then closes.
        selectedDetartment = departments.get(position);
        onBack();
    }

    @OnClick(R.id.department_back)
    void onBack() {
        this.finish();
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBack();
    }
}
