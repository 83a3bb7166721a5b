/*
 * Inflates a layout into a full-width, content-height popup that takes focus, hands the inflated
 * view to a subclass through initContentView, and shows it at the bottom of the anchor's window.
 * The constructor builds the popup once; show and dismiss then act on that same instance.
 */
package cn.zaldarix.app.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cn.zaldarix.handsomedog.R;

public abstract class BasePopupWindow {

	private PopupWindow popupWindow;
	private Activity activity;
	
	public BasePopupWindow(Activity activity,int layoutId,boolean clickDismiss,Drawable backgroupDrawable){
		this.activity=activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(layoutId, null);
		// Runs inside the base constructor, so a subclass's own field initializers have not run
		// yet when initContentView is called; it should bind views to fields rather than read
		// fields it initializes itself.
		initContentView(contentView);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);// 使用的动画 
		popupWindow.setFocusable(true);
		// Whether a tap outside closes the popup follows clickDismiss; the drawable passed in
		// becomes the popup's background.
		popupWindow.setOutsideTouchable(clickDismiss);
		popupWindow.setBackgroundDrawable(backgroupDrawable);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//防止虚拟软键盘被弹出菜单遮住 
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				
			}
		});
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				// Returning false leaves every touch to the popup's normal handling.
				return false;
			}
		});
	}
	
	protected abstract void initContentView(View contentView);
	
	public void show(View anchor){
		// The anchor only selects the window; the popup sits at that window's bottom edge with no
		// offset.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
	
	public void dismiss(){
		// Calling dismiss when the popup is not showing does nothing.
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
}
