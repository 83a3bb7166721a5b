/*
 * First-run guide: a ViewPager of three fragment pages with three indicator dots, which moves on
 * to HomeActivity when the user keeps swiping right on the last page. initView reads the pager's
 * private right-edge glow effect through reflection. The page-change listener both repaints the
 * dots and checks that effect.
 */
package cn.zaldarix.app.activity;

import android.support.v4.view.ViewPager;
import android.widget.EdgeEffect;
import android.view.View;
import android.widget.ImageView;

import cn.zaldarix.app.adapter.GuideFragmentAdapter;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.handsomedog.R;

import java.lang.reflect.Field;

public class GuideActivity extends BaseActivity {

	private Field rightEdgeField;// 通过反射到viewpager获取

	private EdgeEffect rightEdgeEffect;
	private ImageView indicatorDot1;
	private ImageView indicatorDot2;
	private ImageView indicatorDot3;

	private ViewPager viewPager;
	private GuideFragmentAdapter pagerAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guide;
	}

	@Override
	public void initView() {

		viewPager = (ViewPager) findView(R.id.viewpager);
		indicatorDot1 = (ImageView) findView(R.id.iv_1);
		indicatorDot2 = (ImageView) findView(R.id.iv_2);
		indicatorDot3 = (ImageView) findView(R.id.iv_3);

		// getDeclaredField throws when the field is absent rather than returning null; the catch
		// then leaves rightEdgeEffect null, so the swipe to home never fires.
		try {
			rightEdgeField = viewPager.getClass()
					.getDeclaredField("mRightEdge");
			if (rightEdgeField != null) {
				rightEdgeField.setAccessible(true);
				rightEdgeEffect = (EdgeEffect) rightEdgeField
						.get(viewPager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		pagerAdapter = new GuideFragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Each case lights one dot; positions outside 0 to 2 leave the dots unchanged.
				switch (position) {
				case 0:
					updateDots(R.drawable.dots_selected,
							R.drawable.dots_unselected, R.drawable.dots_unselected);
					break;

				case 1:
					updateDots(R.drawable.dots_unselected,
							R.drawable.dots_selected, R.drawable.dots_unselected);
					break;

				case 2:
					updateDots(R.drawable.dots_unselected,
							R.drawable.dots_unselected, R.drawable.dots_selected);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 在最后一页继续向右滑动时进入首页
				if (rightEdgeEffect != null && !rightEdgeEffect.isFinished()) {
					openActivityAndFinish(HomeActivity.class);
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {

	}

	private void updateDots(int resid1, int resid2, int resid3) {
		indicatorDot1.setImageResource(resid1);
		indicatorDot2.setImageResource(resid2);
		indicatorDot3.setImageResource(resid3);
	}
}
