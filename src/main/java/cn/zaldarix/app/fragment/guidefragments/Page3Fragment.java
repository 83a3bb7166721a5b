/*
 * Guide page three: inflates fragment_page3 without attaching it to the container. It prints
 * "page3" to standard output each time the view is created and holds no state.
 */
package cn.zaldarix.app.fragment.guidefragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zaldarix.handsomedog.R;

public class Page3Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("page3");
        View view = inflater.inflate(R.layout.fragment_page3, container, false);
        return view;
    }
}
