/*
 * Screen built through BaseActivity hooks: getLayoutId supplies the layout, and initView sets up
 * the toolbar and fills three text views from the serialized ActMessage extra.
 */
package cn.zaldarix.app.activity.actmsg;

import app.resid.util.DateUtils;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

/**
 * 消息详情：显示 extra "msg"（ActMessage）的标题、时间和内容
 */
public class MsgDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_detail;
    }

    @Override
    public void initView() {
        Toolbar toolbar = findView(R.id.toolbar);
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.msg_detail);
        TextView titleText = findView(R.id.tv_msg_title);
        TextView timeText = findView(R.id.tv_msg_time);
        TextView contentText = findView(R.id.tv_msg_content);
        ActMessage msg = (ActMessage) getIntent().getSerializableExtra("msg");
        // Without the extra, the text views keep whatever text the layout gives them.
        if (msg != null) {
            // Messages whose type is "system" show a fixed localized title instead of their own
            // title.
            titleText.setText("system".equals(msg.getType()) ? getString(R.string.msg_system) : msg.getTitle());
            // The pattern uses a 24-hour clock, so an afternoon message shows e.g. 15:30 rather
            // than 3:30.
            timeText.setText(DateUtils.format(msg.getTime(), "yyyy-MM-dd HH:mm"));
            contentText.setText(msg.getContent());
        }
    }

    @Override
    public void widgetClick(View v) {

    }
}
