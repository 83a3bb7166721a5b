/*
 * Base fragment for MVP screens. onAttach caches the host activity and context, and onCreateView
 * inflates and binds the layout before the view hooks run. onActivityCreated then calls initData,
 * so data work always sees bound views.
 */
package cn.zaldarix.app.manager.mvpbase;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import cn.zaldarix.app.manager.BaseActivity;

/**
 * MVP 界面的 Fragment 基类：加载 getLayoutId() 的布局并绑定视图，然后调用 initViews(view, savedInstanceState)，
 * Activity 创建完成后调用 initData()。
 * activity / hostActivity / reasonDialog 都是所在的 BaseActivity，context 为其 Context。
 */
public abstract class MvpBaseFragment extends Fragment {

    protected BaseActivity activity;
    protected BaseActivity hostActivity;
    protected BaseActivity reasonDialog;
    protected Context context;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the hosting activity is not a BaseActivity; all
        // three fields hold the same reference.
        activity = (BaseActivity) getActivity();
        hostActivity = activity;
        reasonDialog = activity;
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * initViews, initView and setupView form one chain; a subclass that overrides an outer one
     * without calling super skips the inner ones.
     */
    protected void initViews(View view, Bundle savedInstanceState) {
        initView(view, savedInstanceState);
    }

    protected void initView(View view, Bundle savedInstanceState) {
        setupView(view, savedInstanceState);
    }

    protected void setupView(View view, Bundle savedInstanceState) {
    }

    protected void initData() {
    }
}
