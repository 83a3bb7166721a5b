/*
 * Hosts a VioListFragment under a titled toolbar and passes the activity's intent extras through
 * as the fragment's arguments. The fragment is created in onResume, not initView, so each resume
 * builds a fresh instance that replaces the previous one in the container.
 */
package cn.zaldarix.app.activity.order;

import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.zaldarix.app.fragment.VioListFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

public class ViolationActivity extends BaseActivity {
    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_violation_list;
    }

    @Override
    public void initView() {
        findViews();
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.title_violation_activity);
    }

    private void showViolationFragment() {
        VioListFragment fragment = new VioListFragment();
        // Without extras, the fragment gets no arguments at all.
        if (getIntent().getExtras() != null)
            fragment.setArguments(getIntent().getExtras());
        // The replace removes any fragment already in R.id.fragment, so repeated resumes do not
        // stack copies.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, fragment, "VioListFragment").commit();

    }

    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    /*注意FragmentTransaction.commit()方法
      有可能在应用状态保存之后执行，因此调用这个方法可能会出现状态丢失错误*/
        showViolationFragment();

    }

}
