/*
 * Fragment that only inflates the request-failed layout without attaching it to the container,
 * because the fragment manager adds the returned view itself.
 */
package cn.zaldarix.app.fragment.enterprise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zaldarix.handsomedog.R;

/**
 * 企业版申请用车失败页的内容
 */
public class ApplyFailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apply_fail, container, false);
    }
}
