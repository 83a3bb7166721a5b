/*
 * Static helpers that install a Toolbar as the activity's support action bar, turn off the
 * built-in title, and add a centred TextView title plus, in some cases, a right-hand button. The
 * setup methods differ in the navigation icon and in what a navigation click does: it either
 * finishes the activity or calls a ToolbarBackListener. Each setup method does nothing when
 * toolbar is null. The static carFilter is shared state that callers must set before a map-titled
 * toolbar is built and before its list button is clicked. The right-hand buttons start another
 * activity and then call ActivityStack's finishActivities.
 */
package cn.zaldarix.app.tools;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import app.resid.util.Logger;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.manager.ActivityStack;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.handsomedog.R;

public class ToolbarHelper {

	/**
	 * Declared as Object and passed as the tag argument to Logger.log.
	 */
	private static final Object LOG_TAG = "ToolbarHelper";
	/**
	 * Shared across all callers. The map setups read its book flag, and the car-list button sends
	 * it as the "returnFilter" extra, so it must be non-null whenever either of those runs.
	 */
	public static CarListToMap carFilter;
	/**
	 * Set only when a map toolbar with the matching title is built; it holds the most recently
	 * created list button.
	 */
	public static TextView carListView;

	/**
	 * 设置一个带返回按钮和标题的 toolbar
	 * 
	 * @param activity
	 *            需要配置添加该 toolbar 的 activity
	 * @param toolbar
	 *            需要配置的 toolbar
	 * @param titleResourceId
	 *            toolbar标题文字的资源 ID
	 */
	public static TextView setupTitleToolbar(final BaseActivity activity,
			Toolbar toolbar, int titleResourceId) {
		// Stays null and is returned as-is when no toolbar is given.
		TextView titleView = null;
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			toolbar.setNavigationIcon(activity.getResources().getDrawable(
					R.drawable.back));
			toolbar.setNavigationContentDescription(R.string.back);

			// addTitle repeats the action-bar setup itself and adds a new TextView each time it is
			// called.
			titleView = addTitle(activity, toolbar, titleResourceId);
			toolbar.setNavigationOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.log(LOG_TAG,
							"后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
					activity.finish();

				}
			});
		}
		return titleView;
	}

	/**
	 * 设置一个带返回按钮和标题的 toolbar
	 * 
	 * @param activity
	 *            需要配置添加该 toolbar 的 activity
	 * @param toolbar
	 *            需要配置的 toolbar
	 * @param titleResourceId
	 *            toolbar标题文字的资源 ID
	 */
	public static void setupBackToolbar(final BaseActivity activity,
			Toolbar toolbar, int titleResourceId) {
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			// No navigation icon is set here, so the click listener below acts on whatever
			// navigation icon the toolbar already has.
			toolbar.setNavigationContentDescription(R.string.back);
			addTitle(activity, toolbar, titleResourceId);

			toolbar.setNavigationOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.log(LOG_TAG,
							"后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
					activity.finish();
				}
			});
		}
	}

	/**
	 * 设置一个带返回按钮和标题的 toolbar
	 * 
	 * @param activity
	 *            需要配置添加该 toolbar 的 activity
	 * @param toolbar
	 *            需要配置的 toolbar
	 * @param titleResourceId
	 *            toolbar标题文字的资源 ID
	 */
	public static void setupOrderToolbar(final BaseActivity activity,
			Toolbar toolbar, int titleResourceId, int orderButtonRes,
			final CarListToMap orderInfo) {
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			toolbar.setNavigationContentDescription(R.string.back);

			addTitle(activity, toolbar, titleResourceId);
			// For type "1", the map button is added only when comboId equals "", so type "1" with
			// comboId "5" gets no button. Type "0" always gets the button, and any other type gets
			// none. Both fields must be non-null.
			if (orderInfo.orderChargeType.equals("1")) {
				if (orderInfo.comboId.equals("")) {
					addOrderButton(activity, toolbar, orderButtonRes, orderInfo);
				}
			} else if (orderInfo.orderChargeType.equals("0")) {
				addOrderButton(activity, toolbar, orderButtonRes, orderInfo);
			}

			toolbar.setNavigationOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.log(LOG_TAG,
							"后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
					activity.finish();
				}
			});
		}
	}

	/**
	 * 设置一个带返回按钮和标题的 toolbar
	 * 
	 * @param activity
	 *            需要配置添加该 toolbar 的 activity
	 * @param toolbar
	 *            需要配置的 toolbar
	 * @param titleResourceId
	 *            toolbar标题文字的资源 ID
	 */
	public static void setupBackIconToolbar(final BaseActivity activity,
			Toolbar toolbar, int titleResourceId) {
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);

			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			toolbar.setNavigationIcon(activity.getResources().getDrawable(
					R.drawable.back));
			toolbar.setNavigationContentDescription(R.string.back);

			addTitle(activity, toolbar, titleResourceId);
			toolbar.setNavigationOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.log(LOG_TAG,
							"后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
					activity.finish();

				}
			});
		}
	}

	/**
	 * 设置一个带返回按钮和标题的 toolbar
	 * 
	 * @param activity
	 *            需要配置添加该 toolbar 的 activity
	 * @param toolbar
	 *            需要配置的 toolbar
	 * @param titleResourceId
	 *            toolbar标题文字的资源 ID
	 */
	public static TextView setupMapToolbar(final BaseActivity activity,
			Toolbar toolbar, int titleResourceId, final ToolbarBackListener listener) {
		TextView titleView = null;
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

			// 设置返回按钮图标
			String titleText = activity.getResources().getString(
					titleResourceId);
			// The resolved title text is compared with the literal "地图找车". On a match, the home
			// icon is used and a list button is added, labelled by carFilter.book (true gives
			// "车型列表", false gives "车辆列表"). On no match, the plain back icon is used and no button
			// is added. Changing the string resource therefore changes both results.
			toolbar.setNavigationIcon(titleText.equals("地图找车") ? activity
					.getResources().getDrawable(R.drawable.backtohome)
					: activity.getResources().getDrawable(R.drawable.back));
			toolbar.setNavigationContentDescription(R.string.back);

			// 设置右侧按钮
			if (titleText.equals("地图找车"))
				carListView = addCarListButton(activity, toolbar,
						carFilter.book ? "车型列表" : "车辆列表");

			// 设置中间标题文本
			titleView = addTitle(activity, toolbar, titleResourceId);

			// 为返回按钮添加事件
			toolbar.setNavigationOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.log(LOG_TAG,
							"后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
					// Unlike the other setups, the activity is not finished here. With a null
					// listener, a navigation click only logs.
					if (listener != null)
						listener.onBack();
				}
			});
		}
		return titleView;
	}

	/**
	 * 设置一个带返回按钮和标题的 toolbar
	 * 
	 * @param activity
	 *            需要配置添加该 toolbar 的 activity
	 * @param toolbar
	 *            需要配置的 toolbar
	 * @param titleResourceId
	 *            toolbar标题文字的资源 ID
	 */
	public static TextView setupMapToolbarNoIcon(final BaseActivity activity,
			Toolbar toolbar, int titleResourceId, final ToolbarBackListener listener) {
		TextView titleView = null;
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			String titleText = activity.getResources().getString(
					titleResourceId);
			// Works the same as setupMapToolbar, except no navigation icon is set.
			toolbar.setNavigationContentDescription(R.string.back);

			// carFilter is read only on this branch, so it needs to be set only for the matching
			// title.
			if (titleText.equals("地图找车"))
				carListView = addCarListButton(activity, toolbar,
						carFilter.book ? "车型列表" : "车辆列表");

			titleView = addTitle(activity, toolbar, titleResourceId);
			toolbar.setNavigationOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.log(LOG_TAG,
							"后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
					if (listener != null)
						listener.onBack();
				}
			});
		}
		return titleView;
	}

	/**
	 * 设置只有一个 toolbar 标题的toolbar
	 * 
	 * @param activity
	 *            需要配置添加该 toolbar 的 activity
	 * @param toolbar
	 *            需要配置的 toolbar
	 * @param titleResourceId
	 *            toolbar标题文字的资源 ID
	 */
	public static void setupPlainToolbar(BaseActivity activity,
			Toolbar toolbar, int titleResourceId) {
		// No navigation icon or listener is set, so this toolbar has no back behaviour of its own.
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			addTitle(activity, toolbar, titleResourceId);
		}
	}

	/**
	 * 为 toolbar 添加标题，标题的位置是居中的
	 * 
	 * @param activity
	 *            为 toolbar 设置样式的 activity
	 * @param toolbar
	 *            需要配置的toolbar
	 * @param titleResourceId
	 *            toolbar标题文字的资源 ID
	 * @return 返回被设置的标题
	 */
	public static TextView addTitle(BaseActivity activity, Toolbar toolbar,
			int titleResourceId) {
		// Because the action-bar setup is done here too, addTitle also works when called on its
		// own.
		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		TextView v = new TextView(activity);
		v.setText(titleResourceId);
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		v.setTextColor(activity.getResources().getColor(R.color.white));
		// The view is added first and then given Toolbar.LayoutParams with Gravity.CENTER, which
		// centres it horizontally in the toolbar. The text is 20sp and white.
		toolbar.addView(v);
		v.setLayoutParams(new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		return v;
	}

	/**
	 * 在 toolbar 右侧添加地图按钮，始终返回 null
	 */
	public static TextView addOrderButton(final BaseActivity activity,
			Toolbar toolbar, int title, final CarListToMap orderInfo) {
		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		final TextView v = new TextView(activity);
		v.setText(title);
		v.setPadding(0, 0, 20, 0);
		Drawable img = activity.getResources().getDrawable(R.drawable.icon_map);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		v.setCompoundDrawables(img, null, null, null);
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		v.setBackgroundResource(R.drawable.selector_toolbar_right_corner_ripple);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled on the first click, so repeated taps cannot launch twice;
				// nothing here re-enables it.
				v.setEnabled(false);
				v.setClickable(false);
				// Type "0" opens DividTimeMapActivity2 with orderInfo as the "filter" extra. Type
				// "1" opens PayAfterMapActivity only when AppUtils.isHwComCode returns false. In
				// every other case the click only disables the button.
				if (orderInfo.orderChargeType.equals("0")) {
					Intent intent = new Intent();
					intent.setClass(activity, DividTimeMapActivity2.class);
					intent.putExtra("filter", orderInfo);
					activity.startActivity(intent);
					// The new activity is started before the stack's activities are finished.
					ActivityStack.getInstance().finishActivities();
				} else if (orderInfo.orderChargeType.equals("1")) {
					// 跳转到支付后租车界面
					Intent intent = new Intent();
					if (!AppUtils.isHwComCode(activity)) {
						intent.setClass(activity, PayAfterMapActivity.class);
						activity.startActivity(intent);
						ActivityStack.getInstance().finishActivities();
					}
				}

			}
		});
		v.setTextColor(activity.getResources().getColor(R.color.white));
		toolbar.addView(v);
		// The button is right-aligned, full height and vertically centred; setGravity then centres
		// its icon and text inside it.
		v.setLayoutParams(new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		v.setGravity(Gravity.CENTER);
		return null;
	}

	/**
	 * 在 toolbar 右侧添加车辆列表按钮
	 */
	public static TextView addCarListButton(final BaseActivity activity,
			Toolbar toolbar, String carName) {
		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		final TextView v = new TextView(activity);
		v.setText(carName);
		v.setPadding(0, 0, 20, 0);
		Drawable img = activity.getResources().getDrawable(
				R.drawable.icon_car_list);
		// The drawable's bounds are set to its minimum size because setCompoundDrawables draws
		// nothing without bounds.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		v.setCompoundDrawables(img, null, null, null);
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		v.setBackgroundResource(R.drawable.selector_toolbar_right_corner_ripple);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				v.setClickable(false);
				Intent intent = new Intent(activity,
						DividTimeRentalActivity2.class);
				// carFilter is read when the click happens, not when the button is created, so the
				// value current at click time is sent along with a fixed "activityName" string.
				intent.putExtra("returnFilter", carFilter);
				intent.putExtra("activityName", "DividTimeMapActivity2");
				activity.startActivity(intent);
				ActivityStack.getInstance().finishActivities();
			}
		});
		v.setTextColor(activity.getResources().getColor(R.color.white));
		// Positioned and styled the same as the order button: a 17sp white label with a left icon
		// and 20px right padding.
		toolbar.addView(v);
		v.setLayoutParams(new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		v.setGravity(Gravity.CENTER);
		return v;
	}

	/**
	 * 设置一个带有后退按钮 toolbar ，后退按钮图案为“home”
	 * 
	 * @param activity
	 *            配置添加该 toolbar 的 activity
	 * @param toolbar
	 *            需要配置的 toolbar
	 * @param titleResourceId
	 *            toolbar标题文字的资源 ID
	 */
	public static void setupHomeToolbar(final BaseActivity activity,
			Toolbar toolbar, int titleResourceId) {
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			// Like setupBackIconToolbar, but it uses the home icon; the click still finishes the
			// activity.
			toolbar.setNavigationIcon(activity.getResources().getDrawable(
					R.drawable.backtohome));
			toolbar.setNavigationContentDescription(R.string.back);

			addTitle(activity, toolbar, titleResourceId);
			toolbar.setNavigationOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.log(LOG_TAG,
							"后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
					activity.finish();
				}
			});
		}
	}

	/**
	 * Receives navigation clicks from the two map setups in place of finishing the activity.
	 */
	public interface ToolbarBackListener {
		void onBack();
	}
}
