/*
 * Shows a campaign picture and sends taps on it to a page chosen by the campaign type. The host
 * must call setContext and setGifts before onActivityCreated, because that method reads both to
 * choose the picture and to wire the tap. Types "1" and "5" ask the server whether the user may
 * recharge, "3" opens sharing, and these three first require a stored login. Type "4" opens
 * MimeActivity directly.
 */
package cn.zaldarix.app.fragment.gifts;

import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.ShareActivity;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftsFragment extends BaseFragment {
    /**
     * Supplied by the host through setContext, not taken from the fragment's own attachment; image
     * loading, the login preference read and every Intent here use it.
     */
    public Context context;
    /**
     * When null or with an empty campaignType, no image or tap listener is set and only a log line
     * is written.
     */
    private GiftsBean gifts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gifts, container, false);
        return view;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setGifts(GiftsBean gifts) {
        this.gifts = gifts;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        View view = getView();
        final ImageView iv_help = (ImageView) view.findViewById(R.id.iv_help);
        // Each known type prefers the remote popPic, fitted with Glide's fitCenter, and falls back
        // to its own bundled drawable when popPic is empty. Any other type leaves the view without
        // an image.
        if (gifts != null && !StringUtils.isEmpty(gifts.campaignType)) {
            if (gifts.campaignType.equals("1") || gifts.campaignType.equals("5")) {
                if (!StringUtils.isEmpty(gifts.popPic)) {
                    Glide.with(context).load(gifts.popPic).fitCenter().into(iv_help);
                } else {
                    iv_help.setImageResource(R.drawable.gifts1);
                }
            } else if (gifts.campaignType.equals("3")) {
                if (!StringUtils.isEmpty(gifts.popPic)) {
                    Glide.with(context).load(gifts.popPic).fitCenter().into(iv_help);
                } else {
                    iv_help.setImageResource(R.drawable.gifts2);
                }
            } else if (gifts.campaignType.equals("4")) {
                if (!StringUtils.isEmpty(gifts.popPic)) {
                    Glide.with(context).load(gifts.popPic).fitCenter().into(iv_help);
                } else {
                    iv_help.setImageResource(R.drawable.gifts3);
                }
            }
            // The listener is attached for every non-empty type, so an unknown type such as "2"
            // gets a listener that does nothing when tapped.
            iv_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty "login_user" preference counts as logged in. Otherwise
                    // LoginActivity opens and the requested action is dropped rather than resumed.
                    if (gifts.campaignType.equals("1")||gifts.campaignType.equals("5")) {
                        //充值页面
                        if (!StringUtils.isEmpty(PrefsUtils.getString(context,
                                "login_user", ""))) {
                            requestRecharge();
                        } else {
                            Intent intent=new Intent(context, LoginActivity.class);
                            startActivity(intent);
                        }
                    } else if (gifts.campaignType.equals("3")) {
                        if (!StringUtils.isEmpty(PrefsUtils.getString(context,
                                "login_user", ""))) {
                            Intent intent=new Intent(context, ShareActivity.class);
                            Bundle bundle=new Bundle();
                            // The key is spelled "campaginId" and must match what ShareActivity
                            // reads.
                            bundle.putString("campaginId",gifts.campaignId);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent=new Intent(context, LoginActivity.class);
                            startActivity(intent);
                        }
                    } else if (gifts.campaignType.equals("4")) {
                        // Unlike the other types, this path does no login check.
                        Intent intent=new Intent(context,MimeActivity.class);
                        startActivity(intent);
                    }
                }
            });
        } else {
            Logger.info(GiftsFragment.class.getSimpleName()
                    , "giftBean is null or gitBean.campaignType is empty.");
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 检查是否能充值
     */
    private void requestRecharge() {
        // Sends CHECK_RECHARGE with no parameters. The callback picks the next screen from the
        // reply.
        NetHelper.request(context, ApiUrls.CHECK_RECHARGE, null, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // optBoolean gives false when "recharge" is missing or not a boolean, so
                        // {} leads to AccountInfoActivity and {"recharge":true} to
                        // BalanceActivity. An empty reply or bad JSON opens nothing.
                        boolean recharge = obj.optBoolean("recharge");
                        if (recharge) {
                            //去充值
                            Intent intent = new Intent(context, BalanceActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, AccountInfoActivity.class);
                            startActivity(intent);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // A failure with an empty message shows no toast.
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(context, msg);
                }
            }

            @Override
            public void onNetworkError(VolleyError e) {

            }
        });
    }
}
