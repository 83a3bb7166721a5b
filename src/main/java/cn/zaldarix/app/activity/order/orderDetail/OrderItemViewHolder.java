/*
 * Holds the views of one order-detail item and switches their visibility for several display
 * modes. create inflates the layout, binds every field and appends the row to the container. After
 * that, resetViews, updateForType, showSimpleLayout and setExpandedState each set overlapping
 * groups of views, so the last call decides any view they share. updateForType reads journeyTime,
 * so setJourneyTime has to run before it for the default branch to choose the journey-time row
 * over the used-time row. Arrow rotation on shrinkIcon goes through the shared RotateAnimator.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resid.util.StringUtils;

import cn.zaldarix.handsomedog.R;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

public class OrderItemViewHolder {
    public TextView typeNameView;
    public TextView priceView;
    public ImageView shrinkIcon;
    public TextView sumPriceView;
    public TextView sumPriceCommentView;
    public LinearLayout timetableLayout;
    public TextView realGetView;
    public TextView canUseGetTimeView;
    public TextView canUsePreReturnTimeView;

    public RelativeLayout journeyDistanceLayout;
    public TextView journeyDistanceView;
    public TextView journeyDistanceNameView;

    public RelativeLayout journeyDistanceTimeLayout;
    public TextView journeyDistanceTimeView;
    public TextView journeyDistanceTimeNameView;
    public RelativeLayout realUsedTimeLayout;
    public TextView realUsedTimeView;
    public LinearLayout feeContainer;
    public RelativeLayout titleLayout;
    public TextView holdTimeView;
    public View deadlineDash1;
    public View deadlineDash2;
    public View deadlineDash3;
    public View deadlineDash4;
    public View deadlineDash4Time;
    public ExpandableRelativeLayout shrinkLayout;
    public RelativeLayout bujimianpeiLayout;
    public TextView bujimianpeiValueView;
    public RelativeLayout depositLayout;
    public TextView depositValueView;
    public RelativeLayout sofmpDepositLayout;
    public View deadlineAboveView;
    public LinearLayout arrearsContainer;
    /**
     * The empty default makes the default branch of updateForType show the used-time row until a
     * journey time is set.
     */
    public String journeyTime = "";

    public void setJourneyTime(String journeyTime) {
        this.journeyTime = journeyTime;
    }

    /**
     * Hides nearly every optional row but keeps shrinkLayout visible. shrinkIcon becomes
     * INVISIBLE, not GONE, so it still takes its space. typeNameView and arrearsContainer are not
     * touched.
     */
    public void resetViews() {
        shrinkLayout.setVisibility(View.VISIBLE);
        priceView.setVisibility(View.GONE);
        shrinkIcon.setVisibility(View.INVISIBLE);
        sofmpDepositLayout.setVisibility(View.GONE);
        sumPriceView.setVisibility(View.GONE);
        sumPriceCommentView.setVisibility(View.GONE);
        timetableLayout.setVisibility(View.GONE);
        journeyDistanceLayout.setVisibility(View.GONE);
        journeyDistanceTimeLayout.setVisibility(View.GONE);
        realUsedTimeLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        deadlineDash1.setVisibility(View.GONE);
        deadlineDash2.setVisibility(View.GONE);
        deadlineDash3.setVisibility(View.GONE);
        deadlineDash4.setVisibility(View.GONE);
        deadlineDash4Time.setVisibility(View.GONE);
        deadlineAboveView.setVisibility(View.GONE);
    }

    /**
     * There are three branches: type 4, type 5 and every other value. arrearsContainer is hidden
     * first in all of them, so a caller that wants arrears shown must make it visible after this
     * call.
     */
    public void updateForType(Context context, int type) {
        RotateAnimator rotateAnimator = RotateAnimator.getInstance(context);
        arrearsContainer.setVisibility(View.GONE);
        // Type 4 shows only the single price. The arrow rotates back down, and the timetable,
        // journey rows and lower dividers are hidden. deadlineDash1 keeps its previous visibility.
        if (type == 4) {
            shrinkLayout.setVisibility(View.VISIBLE);
            rotateAnimator.rotateArrow(shrinkIcon, false);
            sofmpDepositLayout.setVisibility(View.GONE);
            sumPriceView.setVisibility(View.GONE);
            sumPriceCommentView.setVisibility(View.GONE);
            priceView.setVisibility(View.VISIBLE);
            timetableLayout.setVisibility(View.GONE);
            journeyDistanceLayout.setVisibility(View.GONE);
            journeyDistanceTimeLayout.setVisibility(View.GONE);
            realUsedTimeLayout.setVisibility(View.GONE);
            deadlineDash2.setVisibility(View.GONE);
            deadlineDash3.setVisibility(View.GONE);
            deadlineDash4.setVisibility(View.GONE);
            deadlineDash4Time.setVisibility(View.GONE);
            deadlineAboveView.setVisibility(View.GONE);
        } else if (type == 5) {
            shrinkLayout.setVisibility(View.VISIBLE);
            rotateAnimator.rotateArrow(shrinkIcon, true);
            sofmpDepositLayout.setVisibility(View.VISIBLE);
            sumPriceView.setVisibility(View.VISIBLE);
            sumPriceCommentView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.GONE);
            timetableLayout.setVisibility(View.GONE);
            journeyDistanceLayout.setVisibility(View.GONE);
            journeyDistanceTimeLayout.setVisibility(View.GONE);
            realUsedTimeLayout.setVisibility(View.GONE);
            deadlineDash1.setVisibility(View.GONE);
            deadlineDash2.setVisibility(View.GONE);
            deadlineDash3.setVisibility(View.GONE);
            deadlineDash4.setVisibility(View.VISIBLE);
            deadlineDash4Time.setVisibility(View.VISIBLE);
            deadlineAboveView.setVisibility(View.GONE);
        } else {
            shrinkLayout.setVisibility(View.VISIBLE);

            rotateAnimator.rotateArrow(shrinkIcon, false);
            sofmpDepositLayout.setVisibility(View.GONE);
            sumPriceView.setVisibility(View.GONE);
            sumPriceCommentView.setVisibility(View.GONE);
            priceView.setVisibility(View.VISIBLE);
            timetableLayout.setVisibility(View.VISIBLE);
            journeyDistanceLayout.setVisibility(View.VISIBLE);
            // A non-empty journeyTime, for example "2小时", shows the journey-time row and its
            // divider and hides the actual-used-time row. An empty journeyTime does the reverse.
            if (!StringUtils.isEmpty(journeyTime)) {
                realUsedTimeLayout.setVisibility(View.GONE);
                journeyDistanceTimeLayout.setVisibility(View.VISIBLE);
                deadlineDash4Time.setVisibility(View.VISIBLE);
            } else {
                realUsedTimeLayout.setVisibility(View.VISIBLE);
                journeyDistanceTimeLayout.setVisibility(View.GONE);
                deadlineDash4Time.setVisibility(View.GONE);
            }
            deadlineDash2.setVisibility(View.VISIBLE);
            deadlineDash3.setVisibility(View.VISIBLE);
            deadlineDash4.setVisibility(View.VISIBLE);
            deadlineAboveView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes false for shouldHideBottomDeadline, so collapsing shows deadlineAboveView.
     */
    public void setExpanded(boolean shouldExpand) {
        setExpandedState(shouldExpand, false);
    }

    /**
     * Expanding shows the two bottom dividers and collapsing hides them. deadlineAboveView is
     * visible only when the layout is collapsing and shouldHideBottomDeadline is false. Expanding,
     * or collapsing with the flag true, leaves it GONE.
     */
    public void setExpandedState(boolean shouldExpand, boolean shouldHideBottomDeadline) {
        if (shouldExpand) {
            shrinkLayout.expand();
            deadlineDash4.setVisibility(View.VISIBLE);
            deadlineDash4Time.setVisibility(View.VISIBLE);
        } else {
            shrinkLayout.collapse();
            deadlineDash4.setVisibility(View.GONE);
            deadlineDash4Time.setVisibility(View.GONE);
        }
        if (!shouldHideBottomDeadline) {
            if (shouldExpand) {
                deadlineAboveView.setVisibility(View.GONE);
            } else {
                deadlineAboveView.setVisibility(View.VISIBLE);
            }
        } else {
            deadlineAboveView.setVisibility(View.GONE);
        }
    }

    /**
     * Compact mode shows only the price and the timetable, with the divider above the expandable
     * area. Journey, used-time and deposit rows stay hidden.
     */
    public void showSimpleLayout(Context context) {
        shrinkLayout.setVisibility(View.VISIBLE);
        priceView.setVisibility(View.VISIBLE);
        shrinkIcon.setVisibility(View.INVISIBLE);
        // 缩小IV 空间  显示在合适的位置

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shrinkIcon.getLayoutParams();
        // Zero width and zero right margin mean the invisible icon takes no room beside the price.
        // No other method here restores these params, so the icon stays zero-width for this
        // holder.
        layoutParams.width = 0;
        layoutParams.rightMargin = 0;
        shrinkIcon.setLayoutParams(layoutParams);


        RotateAnimator rotateAnimator = RotateAnimator.getInstance(context);
        // A downward rotation only plays if the icon already holds an animation. Otherwise this
        // call does nothing.
        rotateAnimator.rotateArrow(shrinkIcon, false);
        sofmpDepositLayout.setVisibility(View.GONE);
        sumPriceView.setVisibility(View.GONE);
        sumPriceCommentView.setVisibility(View.GONE);
        timetableLayout.setVisibility(View.VISIBLE);
        journeyDistanceLayout.setVisibility(View.GONE);
        journeyDistanceTimeLayout.setVisibility(View.GONE);
        realUsedTimeLayout.setVisibility(View.GONE);
        deadlineDash1.setVisibility(View.GONE);
        deadlineDash2.setVisibility(View.GONE);
        deadlineDash3.setVisibility(View.GONE);
        deadlineDash4.setVisibility(View.GONE);
        deadlineDash4Time.setVisibility(View.GONE);
        deadlineAboveView.setVisibility(View.VISIBLE);
        arrearsContainer.setVisibility(View.GONE);
    }

    /**
     * Only create calls this. Each findView result is cast at the field assignment, so an id
     * pointing to a view of another type throws ClassCastException here. An id missing from the
     * layout leaves the field null, and the visibility methods would then throw.
     */
    private void bindViews(View root) {
        typeNameView = ViewUtils.findView(root, R.id.tv_order_typename);
        priceView = ViewUtils.findView(root, R.id.tv_order_price);
        shrinkIcon = ViewUtils.findView(root, R.id.iv_order_shrink);
        sumPriceView = ViewUtils.findView(root, R.id.tv_sum_price);
        sumPriceCommentView = ViewUtils.findView(root, R.id.tv_sum_price_comment);
        timetableLayout = ViewUtils.findView(root, R.id.ll_timetable);
        realGetView = ViewUtils.findView(root, R.id.tv_real_get);
        canUseGetTimeView = ViewUtils.findView(root, R.id.tv_canuse_get_time);
        canUsePreReturnTimeView = ViewUtils.findView(root, R.id.tv_canuse_pre_return_time);
        journeyDistanceLayout = ViewUtils.findView(root, R.id.rl_journey_distance);
        journeyDistanceTimeLayout = ViewUtils.findView(root, R.id.rl_journey_distance_time);
        journeyDistanceView = ViewUtils.findView(root, R.id.tv_journey_distance);
        journeyDistanceTimeView = ViewUtils.findView(root, R.id.tv_journey_distance_time);
        realUsedTimeLayout = ViewUtils.findView(root, R.id.rl_real_used_time);
        realUsedTimeView = ViewUtils.findView(root, R.id.tv_real_used_time);
        feeContainer = ViewUtils.findView(root, R.id.ll_fee_container);
        titleLayout = ViewUtils.findView(root, R.id.rl_title_item);
        holdTimeView = ViewUtils.findView(root, R.id.tv_hold_time);
        deadlineDash1 = ViewUtils.findView(root, R.id.dashed_deadline);
        deadlineDash2 = ViewUtils.findView(root, R.id.dashed_deadline2);
        deadlineDash3 = ViewUtils.findView(root, R.id.dashed_deadline3);
        deadlineDash4 = ViewUtils.findView(root, R.id.dashed_deadline4);
        deadlineDash4Time = ViewUtils.findView(root, R.id.dashed_deadline4_time);
        shrinkLayout = ViewUtils.findView(root, R.id.ll_shrink);
        bujimianpeiLayout = ViewUtils.findView(root, R.id.rl_bujimianpei);
        bujimianpeiValueView = ViewUtils.findView(root, R.id.tv_bujimianpei_value);
        depositLayout = ViewUtils.findView(root, R.id.rl_deposit);
        depositValueView = ViewUtils.findView(root, R.id.tv_deposit_value);
        sofmpDepositLayout = ViewUtils.findView(root, R.id.rl_sofmp_and_deposit);
        deadlineAboveView = ViewUtils.findView(root, R.id.deadline_above_expandable);
        arrearsContainer = ViewUtils.findView(root, R.id.ll_container_arrears);
        journeyDistanceNameView = ViewUtils.findView(root, R.id.tv_name_journey_distance);
        journeyDistanceTimeNameView = ViewUtils.findView(root, R.id.tv_name_journey_distance_time);
    }

    public static OrderItemViewHolder create(Context context, LinearLayout containerView) {
        View root = View.inflate(context, R.layout.layout_order_son_detail_item2, null);
        OrderItemViewHolder holder = new OrderItemViewHolder();
        // The fields are bound before the row is added. Order does not matter, because
        // findViewById searches the inflated root itself.
        holder.bindViews(root);
        containerView.addView(root);
        return holder;
    }
}
