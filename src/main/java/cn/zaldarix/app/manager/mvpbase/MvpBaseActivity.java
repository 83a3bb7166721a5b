/*
 * Base activity for MVP screens. It ties view binding and fragment placement to setContentView,
 * and it splits the inherited initView and initData hooks into two overridable steps each.
 */
package cn.zaldarix.app.manager.mvpbase;

import butterknife.ButterKnife;
import cn.zaldarix.app.manager.BaseActivity;

/**
 * MVP 界面的 Activity 基类：设置布局后绑定视图，并把 createFragment() 返回的 Fragment 放进容器。
 * 之后依次调用 initViews()/onInitView()（在 initView 中）和 initPresenter()/onDataReady()（在 initData 中）。
 */
public abstract class MvpBaseActivity extends BaseActivity {

    protected abstract MvpBaseFragment createFragment();

    /**
     * 放置 Fragment 的容器 id
     */
    protected int getContainerId() {
        // Defaults to getFragmentContainerId, so a subclass may override either method; the id is
        // used only when createFragment returns a fragment.
        return getFragmentContainerId();
    }

    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must come after super.setContentView, because the annotated views exist only
        // once the layout is inflated.
        ButterKnife.bind(this);
        MvpBaseFragment fragment = createFragment();
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(getContainerId(), fragment).commit();
        }
    }

    @Override
    public void initView() {
        initViews();
        onInitView();
    }

    public void initViews() {
    }

    protected void onInitView() {
    }

    @Override
    protected void initData() {
        initPresenter();
        onDataReady();
    }

    protected void initPresenter() {
    }

    public void onDataReady() {
    }

    /**
     * 头像更新后刷新
     */
    public void refreshHeadPic() {
    }
}
