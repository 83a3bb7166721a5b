/*
 * Shows an instructions text handed in by the starting Intent. onCreate binds the views,
 * readInstructionsExtra copies the instructions extra into the field, and showInstructions sets
 * the toolbar title and renders that text as HTML into tv_distraction.
 */
package cn.zaldarix.app.activity.person;

import app.resid.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

/**
 * 使用说明界面
 */
public class Direction4SubsidiaryAccountActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_distraction)
    TextView tv_distraction;
    /**
     * Starts as the empty string, which stays when there is no Intent.
     */
    private String instructions="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        readInstructionsExtra();
        showInstructions();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_direction4_subsidiary_account;
    }

    @Override
    public void initView() {

    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * 读取instructions内容
     */
    private void readInstructionsExtra() {
        Intent intent=this.getIntent();
        if(intent!=null){
            // getStringExtra returns null when the Intent has no instructions extra, so the field
            // can be null after this line.
            instructions=intent.getStringExtra("instructions");
        }
    }

    /**
     * 展示instructions内容
     */
    private void showInstructions() {
        ToolbarHelper.setupTitleToolbar(this,toolbar,R.string.instruction);
        // When instructions is empty, tv_distraction keeps its layout text; otherwise
        // Html.fromHtml turns markup such as <b> into styled text.
        if(!StringUtils.isEmpty(instructions)){
            tv_distraction.setText(Html.fromHtml(instructions));
        }
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
