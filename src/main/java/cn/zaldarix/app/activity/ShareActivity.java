/*
 * Shows the user's share code and the coupons both sides receive for a campaign, and shares a
 * campaign link to a WeChat chat or to Moments. onCreate binds the views, reads the campaign id
 * from the launching intent, registers with the WeChat SDK and requests the share data. On success
 * the parsed ShareBean is stored in a field and rendered, and the two share panels later read that
 * same field to build the link, title and thumbnail. Sharing before the data arrives, or after a
 * failed request, only shows a toast because the field is still null.
 */
package cn.zaldarix.app.activity;

import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.ShareBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.HashMap;
import java.util.Map;

/***
 * 分享页面
 */
public class ShareActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.pll_share2circle)
    PercentLinearLayout pll_share2circle;
    @Bind(R.id.pll_share2wechat)
    PercentLinearLayout pll_share2wechat;
    @Bind(R.id.tv_share_code)
    TextView tv_share_code;
    @Bind(R.id.tv_money)
    TextView tv_money;
    @Bind(R.id.tv_share_money)
    TextView tv_share_money;
    @Bind(R.id.tv_share_type)
    TextView tv_share_type;
    @Bind(R.id.tv_money_unit)
    TextView tv_money_unit;
    @Bind(R.id.tv_rebate)
    TextView tv_rebate;


    /**
     * Set only by a successful share-info response and null until then; shareToWeChat checks it
     * before building anything.
     */
    private ShareBean shareBean;
    /**
     * Created and registered in setupViews; every later WeChat call goes through this instance.
     */
    private IWXAPI wxApi;
    /**
     * Campaign id from the intent extras; it stays null when the intent or its extras are missing,
     * and is then put into the request map as null.
     */
    private String campaignId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound first, because setupViews attaches listeners to them and the response
        // handler writes into them.
        ButterKnife.bind(this);
        // Must run before setupViews, because loadShareData (called from there) puts campaignId
        // into the request.
        readCampaignId();
        setupViews();
    }

    private void readCampaignId() {
        Intent intent = this.getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // The extra is read under the key "campaginId", so the launching activity has to
                // use that exact key.
                campaignId = bundle.getString("campaginId");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initView() {

    }

    private void setupViews() {
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.code_share);

        // Both panels use the activity as their click listener; widgetClick branches on these two
        // ids.
        pll_share2circle.setOnClickListener(this);
        pll_share2wechat.setOnClickListener(this);

        //向微信AppId注册APP
        String AppId = getResources().getString(R.string.wxid);
        // The app must be registered with its WeChat app id before any sendReq call; createWXAPI
        // gets the same id so the API object and the registration match.
        wxApi = WXAPIFactory.createWXAPI(this, AppId, true);
        wxApi.registerApp(AppId);

        //加载分享需要的信息
        loadShareData();
    }

    private void loadShareData() {
        // Each of the three callbacks dismisses this dialog, so every outcome of the request
        // closes it.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        final String url = ApiUrls.shareInfoUrl;
        Map<String, String> param = new HashMap<>();
        param.put("campaignId", campaignId);
        NetHelper.request(this, url, param, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                Logger.log("datadata", data);
                // The parsed bean is stored in the field that shareToWeChat reads later, then
                // rendered at once.
                shareBean = JsonUtils.fromJson(data, ShareBean.class);
                fillShareInfo();
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                loadingDialog.dismiss();

                // On a server-reported failure, errorCode is shown as the dialog body with a
                // single confirm button that closes the dialog and leaves the page.
                final CommonDialog commonDialog = new CommonDialog(ShareActivity.this, false);
                commonDialog.setContent("温馨提示", errorCode, "确定", null, new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        commonDialog.dismiss();
                        ShareActivity.this.finish();
                    }
                }, null);

                commonDialog.show();
            }

            @Override
            public void onError(VolleyError error) {
                // Network errors only close the loading dialog; shareBean stays null, so a later
                // share tap shows the failure toast instead.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 填充分享信息
     */
    private void fillShareInfo() {
        String yourAmount;//你的优惠券
        String yourAmountUnit;//优惠券单位
        String hisAmount;//别人的优惠券
        String hisAmoutUnit;//别人的优惠券单位
        // Coupon type 1 uses the unit 折 and reveals tv_rebate; every other type uses 元 and reveals
        // tv_money_unit. Each amount is wrapped as a highlighted number plus a grey unit, so type
        // 1 with face amount "8.5" renders as 8.5 followed by 折.
        if (shareBean.yourCouponType== 1) {
            yourAmountUnit = "折";
            yourAmount = "<font color='#ff8341'>" + shareBean.yourFaceAmount + "</font><font color='#666666'>" + yourAmountUnit + "</font>";
            tv_rebate.setVisibility(View.VISIBLE);
        } else {
            yourAmountUnit = "元";
            yourAmount = "<font color='#ff8341'>" + shareBean.yourFaceAmount + "</font><font color='#666666'>" + yourAmountUnit + "</font>";
            tv_money_unit.setVisibility(View.VISIBLE);
        }

        // The other party's amount follows the same type rule but changes no view's visibility.
        if (shareBean.hisCouponType== 1) {
            hisAmoutUnit = "折";
            hisAmount = "<font color='#ff8341'>" + shareBean.hisFaceAmount + "</font><font color='#666666'>" + hisAmoutUnit + "</font>";

        } else {
            hisAmoutUnit = "元";
            hisAmount = "<font color='#ff8341'>" + shareBean.hisFaceAmount + "</font><font color='#666666'>" + hisAmoutUnit + "</font>";
        }

        // Joins both parts into one line of the form 您得 amount unit name, Ta得 amount unit name;
        // Html.fromHtml turns the font tags into coloured spans.
        String resultText = "<font color='#666666'>您得</font>" + yourAmount + "<font color='#666666'>" + shareBean.yourCouponName + "</font>,Ta得" + hisAmount + "<font color='#666666'>" + shareBean.hisCouponName + "</font>";
        tv_money.setText(Html.fromHtml(resultText));

        // These views get the raw code, amount and coupon name, with no unit or markup.
        tv_share_code.setText(shareBean.sharedCode);
        tv_share_money.setText(shareBean.yourFaceAmount);
        tv_share_type.setText(shareBean.yourCouponName);

    }

    @Override
    public void widgetClick(View v) {
        // The Moments panel shares to the timeline scene and the chat panel to a single
        // conversation; any other id is ignored.
        switch (v.getId()) {
            case R.id.pll_share2circle:
                shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.pll_share2wechat:
                shareToWeChat(SendMessageToWX.Req.WXSceneSession);
                break;
        }
    }

    private void shareToWeChat(int sceneType) {
        // The data check comes first, so with no share info the user sees the failure toast even
        // when WeChat is not installed.
        if (null == shareBean) {
            ToastUtils.show(this, "没有获取到信息，分享失败！");
            return;
        }
        String shareUrl;//分享url
        String title;//分享的标题
        String desc;//分享的描述

        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        //创建shareUrl
        WXWebpageObject webpage = new WXWebpageObject();
        String companyId = shareBean.companyId;
        String appName = getResources().getString(R.string.app_name);
        String pCampaignId = shareBean.campaignId;
        String hisFaceAmount = shareBean.hisFaceAmount;//别人的面额
        String hisCouponName = shareBean.hisCouponName;
        String sharedCode = shareBean.sharedCode;
        // The type is cast to int before it becomes text, so the link carries a whole number such
        // as 1.
        String hisCouponType="" + (int)shareBean.hisCouponType;//别人的优惠券的类型
        // The query lets the shared web page rebuild the other party's coupon from the company,
        // app name, campaign, face amount, coupon name, share code and coupon type.
        shareUrl = ApiUrls.getBaseUrl()
                + "/shareCampaign/share?companyId=" + companyId
                + "&appName=" + appName
                + "&campaignId=" + pCampaignId
                + "&hisFaceAmount=" + hisFaceAmount
                + "&hisCouponName=" + hisCouponName
                + "&sharedCode=" + sharedCode
                + "&hisCouponType=" + hisCouponType;

        //创建分享时候的实例
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        //设置分享的标题、描述、缩略图
        title = appName + "优惠券来啦";
        msg.title = title;
        desc = "畅享分时租赁 租车红包来袭";
        msg.description = desc;
        // Thumbnail path: the app icon becomes a bitmap, then a lightened copy. If the icon is
        // neither a bitmap nor a nine-patch drawable, toBitmap returns null and lightenBitmap
        // passes that null on.
        Drawable drawable = getAppIcon();
        Bitmap bitmap = toBitmap(drawable);
        bitmap = lightenBitmap(bitmap);
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id that marks this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = sceneType;
        wxApi.sendReq(req);
    }

    //使bitmap变亮
    public static Bitmap lightenBitmap(Bitmap bitmap) {
        // Builds a new ARGB_8888 bitmap of the same size, storing lightenPixel of each source
        // pixel row by row at index w*row+column. The source is only read, and a null input
        // returns null.
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int color = bitmap.getPixel(j, i);
                int newColor = lightenPixel(color);
                pixels[w * i + j] = newColor;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }


    /**
     * Composites the pixel over white and returns it fully opaque: each channel is blended with
     * its own alpha, then Color.rgb sets alpha to 255.
     */
    private static int lightenPixel(int color) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = blendChannel(red, alpha);
        green = blendChannel(green, alpha);
        blue = blendChannel(blue, alpha);
        return Color.rgb(red, green, blue);
    }

    private static int blendChannel(int color, int alpha) {
        // Blends one channel over white as channel*alpha/255 plus the white share 255-alpha. For
        // example, channel 100 with alpha 128 gives 12800/255 = 50 by integer division, plus 127,
        // so 177. Alpha 255 keeps 100, and alpha 0 gives 255.
        int ret = color * alpha / 255 + 255 - alpha;
        return ret > 255 ? 255 : ret;
    }

    public Drawable getAppIcon() {
        // Returns this package's own icon from PackageManager, or null if the lookup throws
        // NameNotFoundException.
        Drawable d = null;
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(getPackageName(), 0);
            d = info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return d;
    }

    public Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        // A BitmapDrawable that holds a bitmap is returned directly; lightenBitmap builds a new
        // bitmap and only reads this one.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        if (drawable instanceof NinePatchDrawable) {
            // A nine-patch is drawn onto a new bitmap of its intrinsic size, using ARGB_8888 when
            // it may have transparency and RGB_565 when it is opaque. Any other drawable type, or
            // null, yields null.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, 200, 200);
            drawable.draw(canvas);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        // Unbinding clears the view fields before the base class finishes destruction.
        ButterKnife.unbind(this);
        super.onDestroy();
    }


}
