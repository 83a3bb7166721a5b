/*
 * Fragment base that caches the host Activity in onAttach and clears it in onDetach, so subclass
 * code running outside that window sees null and must check for it.
 */
package cn.zaldarix.app.manager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类，hostActivity 为所在的 Activity（onAttach 到 onDetach 之间有效）。
 */
public abstract class BaseFragment extends Fragment {

    protected Activity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }
}
