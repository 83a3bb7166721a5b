/*
 * Shows one order's details in the post-pay flow and lets the user cancel it, call the company,
 * open vehicle control or view the pick-up and return locations. It is the view half of an MVP
 * pair: the presenter given to setPresenter is asked for details on each resume and hands them to
 * showOrderDetails. That method fills the text views, then calls updateOrderStatus to choose the
 * status label, the bottom row, the cancel button and which station layout pair is visible.
 * Cancelling goes through a shared CommonDialog and presenter.cancelOrder, and the contract also
 * exposes onCancelSuccess, showCancelFailed and showCancelReasons for cancel outcomes and reason
 * entry. Click handlers read orderDetailBean, pickCarDate and companyPhone as cached by the last
 * showOrderDetails.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import app.resid.util.LoadingDialog;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.adapter.ReasonAdapter;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.handsomedog.R;

import com.jakewharton.rxbinding.view.RxView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PostPayOrderDetailsFragment extends MvpBaseFragment implements PostPayOrderDetailsContract.View {

    @Bind(R.id.orderDetails_back)
    TextView orderDetails_back;
    @Bind(R.id.orderDetails_cancel_order)
    TextView orderDetails_cancel_order;


    @Bind(R.id.order_number_textView)
    TextView  order_number_textView;//订单编号
    @Bind(R.id.order_status_textView)
    TextView order_status_textView;//订单状态

    @Bind(R.id.car_name_textView)
    TextView car_name_textView;//车辆型号
    @Bind(R.id.car_licence_textView)
    TextView  car_licence_textView;//车牌号

    @Bind(R.id.take_car_time_textView)
    TextView take_car_time_textView;
    @Bind(R.id.take_car_station_textView)
    TextView take_car_station_textView;
    @Bind(R.id.return_car_station_textView)
    TextView return_car_station_textView;
    @Bind(R.id.take_car_station_textView2)
    TextView take_car_station_textView2;
    @Bind(R.id.return_car_station_textView2)
    TextView return_car_station_textView2;


    @Bind(R.id.company_name_textView)
    TextView company_name_textView;//客服名称
    @Bind(R.id.tel_num_textView)
    TextView tel_num_textView;//客服电话

    @Bind(R.id.orderDetails_commit)
    TextView orderDetails_commit;//车辆控制
    /**
     * The first pair and the pair ending in 2 show the same addresses; setStationLayoutsVisible
     * shows exactly one pair at a time.
     */
    @Bind(R.id.take_car_station_relativeLayout)
    RelativeLayout take_car_station_relativeLayout;//有还车网点的布局
    @Bind(R.id.return_car_station_relativeLayout)
    RelativeLayout return_car_station_relativeLayout;//有还车网点的布局
    @Bind(R.id.take_car_station_relativeLayout2)
    RelativeLayout take_car_station_relativeLayout2;//没有还车网点的布局
    @Bind(R.id.return_car_station_relativeLayout2)
    RelativeLayout return_car_station_relativeLayout2;//没有还车网点的布局
    @Bind(R.id.tel_num_relativeLayout)
    RelativeLayout tel_num_relativeLayout;//联系电话
    /**
     * updateOrderStatus makes this row visible only for status "0" and "2"; onCancelSuccess hides
     * it.
     */
    @Bind(R.id.bottom_layout)
    RelativeLayout bottom_layout;

    /**
     * Non-cancelable, so only hideLoading closes it.
     */
    private LoadingDialog loadingDialog;
    private PostPayOrderDetailsContract.Presenter presenter;
    /**
     * One dialog serves the cancel, call and failure prompts; each use overwrites its texts and
     * listeners before showing it.
     */
    private CommonDialog confirmDialog;

    /**
     * Rebuilt from scratch on every showCancelReasons call.
     */
    private Dialog reasonDialog = null;
    /**
     * Read from the "isClear" argument; decides in toBack whether to clear back to the orders list
     * or just finish.
     */
    private Boolean clearOnExit = false;
    /**
     * Position of the last tapped reason row. It starts at 0 and isn't reset between dialogs, so a
     * new dialog begins with the previous choice.
     */
    private int selectedReasonIndex = 0;
    private String orderId;
    /**
     * Null until the first showOrderDetails; the station click handlers and openReturnCarLocation
     * dereference it.
     */
    private OrderDetailBean orderDetailBean;
    /**
     * Cached raw from the bean, possibly empty, for both presenter.cancelOrder calls.
     */
    private String pickCarDate;
    private String cancelReason;
    /**
     * Null before details load and possibly empty afterwards; telPhone passes it to the call
     * dialog unchanged.
     */
    private String companyPhone;
    //===================生命周期======================//

    public static PostPayOrderDetailsFragment newInstance(String orderId, Boolean isClear) {
        // Keys must match loadArguments. isClear must be non-null, because putBoolean takes a
        // primitive and unboxes it.
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        args.putBoolean("isClear", isClear);
        PostPayOrderDetailsFragment fragment = new PostPayOrderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_pay_order_details;
    }

    @Override
    protected void initViews(View savedView, Bundle savedInstanceState) {
        // Must come first: the dialogs, initData's click streams and every display method use the
        // bound views.
        ButterKnife.bind(this,savedView);

        confirmDialog = new CommonDialog(activity, false);
        loadingDialog = new LoadingDialog(activity, "请稍后...");
        // Blocks the back key, so the dialog closes only through hideLoading.
        loadingDialog.setCancelable(false);
        loadArguments();
    }

    private void loadArguments() {
        Bundle args = getArguments();
        // Without arguments, orderId stays null and clearOnExit stays false.
        if (args != null) {
            orderId = args.getString("orderId");
            clearOnExit = args.getBoolean("isClear");
        }
    }

    @Override
    protected void initData() {
        setupClickListeners();
    }

    @Override
    public void setPresenter(PostPayOrderDetailsContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from vehicle control or a map screen refreshes the
        // status. setPresenter must already have run, or this dereferences null.
        presenter.loadOrderDetails(orderId);
    }

    private void setupClickListeners() {
        // throttleFirst passes the first click and drops others for 3 seconds: taps at 0 s, 1 s
        // and 3.5 s open the screen at 0 s and 3.5 s only.
        RxView.clicks(orderDetails_commit)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(aVoid -> openVehicleControl());

        RxView.clicks(take_car_station_relativeLayout)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(aVoid -> {
                    // Reads orderDetailBean, which only showOrderDetails assigns, so this handler
                    // expects details to have loaded.
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", orderDetailBean.pickCarLatitude);
                    bundle.putString("longitude", orderDetailBean.pickCarLongitude);
                    // Type "1" with pick-up coordinates; the return row sends type "3" through
                    // openReturnCarLocation.
                    bundle.putString("type", "1");
                    bundle.putString("pickCarAddress", orderDetailBean.pickCarStationAddress);
                    activity.openActivity(CarOrStationLocActivity2.class, bundle);
                });

        RxView.clicks(return_car_station_relativeLayout)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(aVoid -> {
                    // Doesn't open a screen itself; the presenter looks up the location for carId
                    // and answers through openReturnCarLocation.
                    presenter.requestReturnCarLocation(orderDetailBean.carId);
                });
    }

    private void openVehicleControl() {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        activity.openActivity(VehicleControlActivity2.class, bundle);
    }

    private void showCancelOrderDialog(){
        // initViews normally creates the dialog; this recreates it only if it is still null.
        if (confirmDialog==null){
            confirmDialog = new CommonDialog(activity,false);
        }
        // The left "继续" button submits the cancel and the right "放弃" button only closes the
        // dialog.
        confirmDialog.setTextsWithListeners("", "确定取消订单？", "继续", "放弃", new CommonDialog.LeftButtonListener() {
            @Override
            public void onClick() {
                //点击取消 提交取消
                confirmDialog.dismiss();
                // Passes 1 as the first argument, where updateOrderStatus passes 0 for a status
                // "0" order.
                presenter.cancelOrder(1,pickCarDate,orderId);
            }
        }, new CommonDialog.RightButtonListener() {
            @Override
            public void onClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.showTips();
    }

    private void showCallDialog( final String phone) {
        if (confirmDialog==null){
            confirmDialog = new CommonDialog(activity,false);
        }
        // phone may be null or empty here; it is shown as the message and dialed only from the
        // right "呼出" button.
        confirmDialog.setTextsWithListeners("", phone, "取消", "呼出", new CommonDialog.LeftButtonListener() {
            @Override
            public void onClick() {
                confirmDialog.dismiss();
            }
        }, new CommonDialog.RightButtonListener() {
            @Override
            public void onClick() {
                confirmDialog.dismiss();
                AppUtils.callPhone(activity, phone);
            }
        });
        confirmDialog.showTips();
    }

    private void hideKeyboard(EditText et) {
        // Uses et's window token, so et must be attached to a window, as it is inside the visible
        // reason dialog.
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(this.activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }



    /* PostPayOrderDetailsContract.View 实现方法*/
    @Override
    public void showOrderDetails(OrderDetailBean orderDetailBean) {
        // A null bean leaves every view and cached field as it was.
        if (orderDetailBean==null)
            return;

        this.orderDetailBean = orderDetailBean;
        // Each field follows the same rule: the value when StringUtils.isEmpty rejects it,
        // otherwise "未知".
        if (!StringUtils.isEmpty(orderDetailBean.orderNumber)){
            order_number_textView.setText(orderDetailBean.orderNumber);
        }else {
            order_number_textView.setText("未知");
        }

        if (!StringUtils.isEmpty(orderDetailBean.carName)){
            car_name_textView.setText(orderDetailBean.carName);
        }else {
            car_name_textView.setText("未知");
        }
        if (!StringUtils.isEmpty(orderDetailBean.license)){
            car_licence_textView.setText(MyApplication.maskLicense(orderDetailBean.license));
        }else {
            car_licence_textView.setText("未知");
        }
        // Cached before the emptiness check, so an empty date still reaches presenter.cancelOrder
        // as is.
        pickCarDate = orderDetailBean.pickCarDate;
        if (!StringUtils.isEmpty(orderDetailBean.pickCarDate)){
            take_car_time_textView.setText(orderDetailBean.pickCarDate);
        }else {
            take_car_time_textView.setText("未知");
        }

        // Both station layout pairs get the same addresses, so whichever pair
        // setStationLayoutsVisible shows is already filled.
        if (!StringUtils.isEmpty(orderDetailBean.pickCarAddress)){
            take_car_station_textView.setText(orderDetailBean.pickCarAddress);
        }else {
            take_car_station_textView.setText("未知");
        }
        if (!StringUtils.isEmpty(orderDetailBean.returnCarAddress)){
            return_car_station_textView.setText(orderDetailBean.returnCarAddress);
        }else {
            return_car_station_textView.setText("未知");
        }

        if (!StringUtils.isEmpty(orderDetailBean.pickCarAddress)){
            take_car_station_textView2.setText(orderDetailBean.pickCarAddress);
        }else {
            take_car_station_textView2.setText("未知");
        }
        if (!StringUtils.isEmpty(orderDetailBean.returnCarAddress)){
            return_car_station_textView2.setText(orderDetailBean.returnCarAddress);
        }else {
            return_car_station_textView2.setText("未知");
        }
        if (!StringUtils.isEmpty(orderDetailBean.companyName)){
            company_name_textView.setText(orderDetailBean.companyName);
        }else {
            company_name_textView.setText("未知");
        }
        // Cached raw like pickCarDate, so the call dialog may receive null or "".
        companyPhone = orderDetailBean.companyContact;
        if (!StringUtils.isEmpty(orderDetailBean.companyContact)){
            tel_num_textView.setText(orderDetailBean.companyContact);
        }else {
            tel_num_textView.setText("未知");
        }
        // Must come after this.orderDetailBean is assigned, since status "3" reads
        // returnViolationStatus and peccancyStatus from that field.
        updateOrderStatus(orderDetailBean.status);
    }

    private void updateOrderStatus(String status) {

        // Maps the status code to label and layout; for example "2" gives "进行中", visible bottom
        // row, hidden cancel button and the first station pair.
        if (!StringUtils.isEmpty(status)){
            switch (status){
                case "0"://未取车

                    order_status_textView.setText("已预订");

                    // Leaves the cancel button's visibility unchanged here; it keeps its current
                    // state unless setCancelButtonVisibility is called.
                    setBottomLayoutVisibility(View.VISIBLE);
                    // Calls the presenter with 0 each time a status "0" order is displayed,
                    // including after every resume.
                    presenter.cancelOrder(0,pickCarDate,orderId);
                    setStationLayoutsVisible(true);
                    break;
                case "2"://未还车
                    order_status_textView.setText("进行中");

                    setBottomLayoutVisibility(View.VISIBLE);
                    setCancelButtonVisibility(View.GONE);
                    setStationLayoutsVisible(true);
                    break;

                case "3"://还车
                    // The status label for a returned order comes from its violation fields, not a
                    // fixed text.
                    updateViolationStatus(orderDetailBean.returnViolationStatus);
                    setBottomLayoutVisibility(View.GONE);

                    setCancelButtonVisibility(View.GONE);
                    setStationLayoutsVisible(false);
                    break;

                case "7"://取消
                    order_status_textView.setText("已取消");
                    setBottomLayoutVisibility(View.GONE);
                    setCancelButtonVisibility(View.GONE);
                    setStationLayoutsVisible(false);
                    break;

                // Any other code, for example "5", shows "未知", hides both action areas and shows
                // the second station pair.
                default:
                    order_status_textView.setText("未知");
                    setBottomLayoutVisibility(View.GONE);
                    setCancelButtonVisibility(View.GONE);
                    setStationLayoutsVisible(false);
                    break;
            }
        }else {
            // Unlike the default case, an empty status leaves the station layouts as they were.
            order_status_textView.setText("未知");
            setBottomLayoutVisibility(View.GONE);
            setCancelButtonVisibility(View.GONE);
        }

    }

    /**
     * Picks the label for a returned order, first by returnViolationStatus and then, in the
     * default case, by peccancyStatus.
     */
    private void updateViolationStatus(String returnViolationStatus) {
        // A switch on a String dereferences it, so a null returnViolationStatus is switched as ""
        // and takes the default branch.
        switch (returnViolationStatus == null ? "" : returnViolationStatus) {
            case "0":
                order_status_textView.setText("结算中");
                break;
            // "1" and "4" share the "欠费" label.
            case "1":
            case "4":
                order_status_textView.setText("欠费");
                break;
            default:
                // Example: returnViolationStatus "2" with peccancyStatus "1" shows "待处理"; an
                // unrecognised or null peccancyStatus falls back to "待查违章中".
                if ("0".equals(orderDetailBean.peccancyStatus)) {
                    order_status_textView.setText("待查违章中");
                } else if ("1".equals(orderDetailBean.peccancyStatus)) {
                    order_status_textView.setText("待处理");
                } else if ("2".equals(orderDetailBean.peccancyStatus)) {
                    order_status_textView.setText("违章未处理");
                } else {
                    order_status_textView.setText("待查违章中");
                }
                break;
        }
    }

    /**
     * true shows the first pair and hides the pair ending in 2, false does the opposite, so
     * exactly one pair is visible.
     */
    private void setStationLayoutsVisible(boolean b) {
        take_car_station_relativeLayout.setVisibility(b?View.VISIBLE:View.GONE);
        return_car_station_relativeLayout.setVisibility(b?View.VISIBLE:View.GONE);
        take_car_station_relativeLayout2.setVisibility(b?View.GONE:View.VISIBLE);
        return_car_station_relativeLayout2.setVisibility(b?View.GONE:View.VISIBLE);
    }

    @Override
    public void setCancelButtonVisibility(int visibility) {
        orderDetails_cancel_order.setVisibility(visibility);
    }

    private void setBottomLayoutVisibility(int visibility) {
        bottom_layout.setVisibility(visibility);
    }

    @Override
    public void showCancelFailed() {
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog(activity, false);
        }
        // One-button prompt: null is passed for the right text and listener.
        confirmDialog.setTextsWithListeners("提示", "订单取消失败", "确定", null, new CommonDialog.LeftButtonListener() {
            @Override
            public void onClick() {
                confirmDialog.dismiss();
                // After a failed cancel, the OK button also hides the cancel button.
                setCancelButtonVisibility(View.GONE);
            }
        }, null);
        confirmDialog.showTips();
    }

    @Override
    public void showCancelReasons(List<String> reasons) {
        // Inflated with a null parent, then set as the window's content below.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_cancel_reasons, null);
        reasonDialog = new Dialog(activity, R.style.ReasonsDialog);
        reasonDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        reasonDialog.show();
        // Content is set after show(); the findViewById lookups below need it in place first.
        reasonDialog.getWindow().setContentView(layout);
        TextView tv_warning = (TextView) reasonDialog.findViewById(R.id.tv_warning);
        tv_warning.setVisibility(View.GONE);
        EditText otherReasonEdit = (EditText) reasonDialog.findViewById(R.id.et_others);
        // With a single entry, that entry is also the last one, which the confirm handler treats
        // as the free-text option, so the input starts visible.
        if (reasons.size() == 1) {
            otherReasonEdit.setVisibility(View.VISIBLE);
        }

        // Limits the free-text reason to 100 characters.
        otherReasonEdit.setFilters(StringUtils.maxLengthFilter(100));
        RelativeLayout rl_cancel = (RelativeLayout) reasonDialog.findViewById(R.id.rl_cancel);
        rl_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reasonDialog.dismiss();
            }
        });
        RelativeLayout rl_sure = (RelativeLayout) reasonDialog.findViewById(R.id.rl_sure);
        rl_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonDialog.dismiss();
                // The last row means free text: with 4 reasons, index 3 submits the typed text and
                // index 1 submits reasons.get(1).
                if (selectedReasonIndex == reasons.size() - 1) {
                    cancelReason = otherReasonEdit.getText().toString();
                } else {
                    cancelReason = reasons.get(selectedReasonIndex);
                }
                presenter.submitCancelReason(orderDetailBean, cancelReason);
            }
        });

        // The adapter gets an array copy; reasons itself stays the source for the confirm handler.
        final String[] strings = reasons.toArray(new String[reasons.size()]);
        ReasonAdapter adapter = new ReasonAdapter(activity, strings);
        ListView view = (ListView) reasonDialog.findViewById(R.id.lv_reasons);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((CheckBox) view.findViewById(R.id.cb_yes_not)).setChecked(true);
                // Unchecks every other visible row so only the tapped row's box stays checked.
                for (int j1 = 0; j1 < adapterView.getChildCount(); j1++) {
                    // Child j sits at adapter position firstVisible + j: with the first visible
                    // row at 2, child 1 is position 3.
                    if (adapterView.getFirstVisiblePosition() + j1 != i) {
                        CheckBox cb = (CheckBox) adapterView.getChildAt(j1).findViewById(R.id.cb_yes_not);
                        cb.setChecked(false);
                    }
                }
                // The last row shows the input and others hide it; the keyboard is hidden in both
                // branches.
                if (i == adapter.getCount() - 1) {
                    otherReasonEdit.setVisibility(View.VISIBLE);

                    //当点击其他原因的时候，显示输入框时，键盘就不应该弹出
                    hideKeyboard(otherReasonEdit);
                } else {
                    otherReasonEdit.setVisibility(View.GONE);
                    hideKeyboard(otherReasonEdit);
                }
                // Stored only on tap, so confirming without tapping uses the earlier value.
                selectedReasonIndex = i;
            }
        });
        view.setAdapter(adapter);
        // Single-choice mode is set, but the CheckBox states above are toggled by hand.
        view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /* base  实现方法*/
    @Override
    public void showLoading() {
        // The isShowing checks make repeated showLoading and hideLoading calls harmless.
        if (!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        // Empty messages are dropped silently.
        if (!StringUtils.isEmpty(message))
            ToastUtils.show(activity, message);
    }

    @OnClick(R.id.orderDetails_back)
    void toBack() {
        // With clearOnExit set, opens the orders list with clear-top and isClear true instead of
        // just finishing.
        if (clearOnExit) {
            Bundle args = new Bundle();
            args.putBoolean("isClear", true);
            activity.openActivityClearTop(activity, OrdersManageActivity.class, args);
        } else {
            activity.finish();
        }
        // Posted on both paths, after the navigation call.
        EventBus.getDefault().post(new FromOrderDetailsEvent());
    }

    @OnClick(R.id.orderDetails_cancel_order)
    void cancelOrder(){
        showCancelOrderDialog();
    }

    @Override
    public void onCancelSuccess() {
        // Hides both action areas now; the reload's result reruns updateOrderStatus and sets them
        // again from the new status.
        presenter.loadOrderDetails(orderId);
        //取消成功刷新状态和底部
        setCancelButtonVisibility(View.GONE);
        setBottomLayoutVisibility(View.GONE);
    }

    @Override
    public void openReturnCarLocation(String location) {
        Bundle bundle = new Bundle();
        // Type "3" with the presenter's location string as "data"; the pick-up row uses type "1"
        // with coordinates.
        bundle.putString("type", "3");
        bundle.putString("data", location);
        bundle.putString("orderId", orderId);
        // Dereferences orderDetailBean, so details must have been shown before this is called.
        bundle.putString("returnCarStationAddr", orderDetailBean.returnCarStationAddress);
        activity.openActivity(CarOrStationLocActivity2.class, bundle);
    }

    @OnClick(R.id.tel_num_relativeLayout)
    void telPhone() {
        showCallDialog(companyPhone);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields through the generated binder's unbind.
        ButterKnife.unbind(this);
        // After this, onResume and every presenter call in this fragment would dereference null.
        presenter=null;
    }
}
