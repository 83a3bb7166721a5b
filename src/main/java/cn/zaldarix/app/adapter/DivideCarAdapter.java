/*
 * Shows a paged list of rentable cars in a RecyclerView, followed by one footer row whose loading,
 * end-of-list and pull-for-more states the host switches through public footer methods. The car
 * list starts empty and is filled by callers through getData; getItemCount adds one for the footer
 * and getItemViewType marks that last position as type 1. onCreateViewHolder inflates either a car
 * row or the footer, saving the footer's views in fields, and onBindViewHolder animates car rows
 * in and binds their name, price, power type, range, distance and licence. Row taps go to the
 * listener with the row's adapter position.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.tools.AppUtils;
import app.resid.util.StringUtils;
import cn.zaldarix.handsomedog.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DivideCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Data
    //数据集合
    private List<DivideCarBean> cars;

    // Views
    private LinearLayout footerLoadingView;
    /**
     * Set only when the footer row is created; the footer methods below use these without a null
     * check, so they must not be called before the list has laid out its footer.
     */
    private TextView footerInfoText;
    private TextView footerErrorView;

    // Animations
    private boolean animationPlayed = false;
    /**
     * Highest position that has run its entry animation; starting at -1 lets position 0 animate.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Never changed in this class, so the start delay always scales with list size and position.
     */
    private boolean animateItems = true;

    // ACtivity
    private Context context;
    private OnItemClickListener itemClickListener;

    /*租车模式*/
    private String rentMode="";
    /**
     * Reused for each bound row when rentMode is set, holding the price view's layout params while
     * the right-align rule is added.
     */
    private RelativeLayout.LayoutParams priceLayoutParams=null;
    /**
     * An empty rentMode keeps the per-hour or per-day suffix visible; any other value hides it in
     * bind.
     */
    public DivideCarAdapter(Context context, OnItemClickListener itemClickListener, String rentMode) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.cars = new ArrayList<>();
        this.rentMode=rentMode;
    }

    /**
     * Returns the adapter's own list, so cars added or cleared through it are exactly what the
     * adapter shows.
     */
    public List<DivideCarBean> getData() {
        return this.cars;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Type 0 is a car row, type 1 the single footer chosen by getItemViewType.
        if (viewType==0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.divide_item2, parent, false);
            viewHolder = new DivideCarViewHolder(itemView);

        } else if (viewType==1) {
            View viewFooter = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);

            this.footerInfoText = (TextView) viewFooter.findViewById(R.id.tv_info);
            this.footerLoadingView = (LinearLayout) viewFooter.findViewById(R.id.loading);
            this.footerErrorView = (TextView) viewFooter.findViewById(R.id.tv_err);

            showLoadingFooter();

            viewHolder=new FooterViewHolder(viewFooter);


        }

        return  viewHolder;
    }

    public void showLoadingFooter() {
        this.footerLoadingView.setVisibility(View.VISIBLE);
        this.footerInfoText.setVisibility(View.GONE);
        this.footerErrorView.setVisibility(View.GONE);
    }


    /**
     * Hides the spinner and shows the end-of-list text; this state is not remembered, so a footer
     * created again starts back in loading.
     */
    public void setNoMoreData() {
        this.footerLoadingView.setVisibility(View.GONE);
        this.footerInfoText.setVisibility(View.VISIBLE);
        this.footerInfoText.setText("没有更多车辆信息");
        this.footerErrorView.setVisibility(View.GONE);
    }


    /**
     * Used after a page arrives and more may follow, telling the user to pull up for more cars.
     */
    public void onPageLoaded() {
        this.footerLoadingView.setVisibility(View.GONE);
        this.footerInfoText.setVisibility(View.VISIBLE);
        this.footerInfoText.setText("上拉加载更多车辆");
        this.footerErrorView.setVisibility(View.GONE);
    }

    public void onDataCleared() {
        this.footerLoadingView.setVisibility(View.GONE);
        this.footerInfoText.setVisibility(View.GONE);
        this.footerErrorView.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 5 cars getItemCount is 6, so position 5 is type 1
        // and positions 0 to 4 are type 0.
        return (position + 1) == getItemCount() ? 1 : 0;
    }


    private void animateItemIn(View itemView, int position) {
        // Runs only until the first animation has finished and only for positions beyond the last
        // animated one, so scrolling back never replays a row's animation.
        if (!animationPlayed && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            itemView.setTranslationY(140);
            itemView.setAlpha(0.f);
            // Each row slides up from 140 px and fades in over 300 ms; with 10 cars the start
            // delay is 10 × position ms, so position 4 starts after 40 ms.
            itemView.animate()
                    .translationY(0).alpha(1.f)
                    .setStartDelay(animateItems ? ((long) cars.size() * position) : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Once any animation ends, no later bind animates.
                            animationPlayed = true;
                        }
                    })
                    .start();
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The footer holder needs no binding; its look is set only through the footer methods.
        if (viewHolder instanceof DivideCarViewHolder) {
            animateItemIn(viewHolder.itemView, position);

            DivideCarViewHolder mViewHolder = (DivideCarViewHolder) viewHolder;
            mViewHolder.bind(position);
        }
    }


    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty car list still shows it.
        return  cars.size()+1;
    }



    class FooterViewHolder extends  RecyclerView.ViewHolder  {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }



    class DivideCarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView carImage;
        TextView carNameText;
        TextView companyNameText;
        TextView stationNameText;
        TextView priceText;
        TextView hourDayText;
        TextView carTypeText;
        TextView instanceText;
        TextView batteryDistanceText;
        TextView licenseText;

        public DivideCarViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            carImage = (ImageView) itemView.findViewById(R.id.iv_car_pic);
            carNameText = (TextView) itemView.findViewById(R.id.tv_car_name);
            companyNameText = (TextView) itemView.findViewById(R.id.tv_company_name);
            stationNameText = (TextView) itemView.findViewById(R.id.tv_station_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            hourDayText = (TextView) itemView.findViewById(R.id.tv_hour_day);
            carTypeText = (TextView) itemView.findViewById(R.id.tv_car_type);
            instanceText = (TextView) itemView.findViewById(R.id.tv_instance);
            batteryDistanceText = (TextView) itemView.findViewById(R.id.tv_battery_distance);
            licenseText = (TextView) itemView.findViewById(R.id.tv_licence);

        }


        public void bind(int position) {
            DivideCarBean singleDivideCarBean= cars.get(position);
            Glide.with(context)
                    .load(cars.get(position).carPic)
                    .centerCrop()
                    .placeholder(R.drawable.car_default)
                    .into(carImage);

            carNameText.setText(cars.get(position).carName);
            companyNameText.setText(cars.get(position).companyName);
            stationNameText.setText(cars.get(position).stationName);
            // Plain price first; it is replaced below by an HTML version with a small ¥ when a
            // regional or discount pricing company is in use.
            priceText.setText("¥"+cars.get(position).price);
            String str="";
            // priceType 0 gives the per-hour suffix /时, 1 the per-day /日, and any other value no
            // suffix.
            if (cars.get(position).priceType.equals("0")){
                str="/时";
            }else if(cars.get(position).priceType.equals("1")){
                str="/日";
            }
            if (AppUtils.isRegionalPricingCompany(context) || AppUtils.isDiscountPricingCompany(context)) {//显示折扣价格
                if (StringUtils.isEmpty(singleDivideCarBean.regionalId)) {//如果Id为空，表示区域化定价为空，就让原始价格暗删除线显示
                    // The span covers characters 0 to 3, which is exactly the ¥20 part of, say,
                    // ¥20/时, leaving the unit unstruck.
                    String priceStr = "¥20" + str;//例如¥20/时
                    SpannableString spannableString = new SpannableString(priceStr);
                    spannableString.setSpan(new StrikethroughSpan(), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    hourDayText.setText(spannableString);
                } else {//如果Id不为空，则去掉原始价格前面的暗删除线
                    hourDayText.setText(str);
                }
                priceText.setText(Html.fromHtml("<small>¥</small>" + cars.get(position).price));
            } else
                hourDayText.setText(str);
            // Any non-empty rent mode hides the unit line and moves the price to the parent's
            // right edge.
            if(!rentMode.equals("")){
                hourDayText.setVisibility(View.GONE);//隐藏 时日
                priceLayoutParams=(RelativeLayout.LayoutParams)priceText.getLayoutParams();
                priceLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT);
                priceText.setLayoutParams(priceLayoutParams);
            }

            // The two locals differ only in letter case: the first holds transmission, the second
            // power.
            String oilOrpower = cars.get(position).transmission;
            String oilorpower = cars.get(position).power;
            if (oilorpower.equals("0")) {//  0 代表 油车
                // The range line is made visible first and hidden again below only when neither
                // remaining range nor fuel level is present.
                batteryDistanceText.setVisibility(View.VISIBLE);
                if (oilOrpower.equals("1")) {//1 自动档
                    carTypeText.setText("自/油");
                } else if (oilOrpower.equals("0")) {//0 手动档
                    carTypeText.setText("手/油");
                }
                //先显示 剩余的里程数，如果没有就显示油量多少
                if (!"".equals(cars.get(position).mileLeft) && cars.get(position).mileLeft != null) {
                    batteryDistanceText.setText("续航" + cars.get(position).mileLeft);
                }else if (!"".equals(cars.get(position).fuelPercentage) && cars.get(position).fuelPercentage != null) {
                    // A value already containing % is shown as is, otherwise one is added, so both
                    // 80 and 80% display as 油量80%.
                    if(cars.get(position).fuelPercentage.contains("%")){
                        batteryDistanceText.setText("油量"+ cars.get(position).fuelPercentage);
                    }else
                        batteryDistanceText.setText("油量"+ cars.get(position).fuelPercentage+"%");
                }else {
                    batteryDistanceText.setVisibility(View.GONE);
                }
            } else if (oilorpower.equals("1")) {//  代表电车
                // Electric cars are always labelled automatic; range from electricVolume wins over
                // charge percent, with the same % handling as fuel.
                carTypeText.setText("自/电");
                batteryDistanceText.setVisibility(View.VISIBLE);
                if (!"".equals(cars.get(position).electricVolume) && cars.get(position).electricVolume != null) {
                    batteryDistanceText.setText("续航" + cars.get(position).electricVolume);
                }else if (!"".equals(cars.get(position).electricPercent) && cars.get(position).electricPercent != null){
                    if(cars.get(position).electricPercent.contains("%")){
                        batteryDistanceText.setText("电量"+cars.get(position).electricPercent);
                    }else
                        batteryDistanceText.setText("电量"+cars.get(position).electricPercent+"%");
                }else {
                    batteryDistanceText.setVisibility(View.GONE);
                }
            }

            instanceText.setText(cars.get(position).distance);
            // The licence text shown is whatever MyApplication.formatLicense returns for the raw
            // licence.
            String allowNumber=MyApplication.formatLicense(cars.get(position).license);

            licenseText.setText(allowNumber);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition gives the row's current position, which may be
                // RecyclerView.NO_POSITION while an update is pending.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
