/*
 * Shows a full-screen popup with three actions: editor, other and cancel. The popup and its views
 * are built on the first show call and reused after that. Each action first dismisses the popup
 * and then reports to the listener, if one is set. The handlers read the listener field when a
 * click arrives, so setListener may be called before or after show.
 */
package cn.zaldarix.app.tools;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.handsomedog.R;

/**
 * 导航的攻略
 */
public class GuideStrategyPopup {
	
	private PopupWindow popupWindow;
	/**
	 * May stay null, in which case the three actions only close the popup.
	 */
	private GuideStrategyListener listener;
	private BaseActivity activity;
	
	/**
	 * Only the activity is stored here; nothing is inflated until the first show.
	 */
	public GuideStrategyPopup(BaseActivity activity){
		this.activity=activity;
	}
	
	public void setListener(GuideStrategyListener listener) {
		this.listener = listener;
	}



	public interface GuideStrategyListener{
		public void onEditorClick(View view);
		public void onCancel();
		public void onOtherClick(View view);
	}
	
	public void show(View parentView){
		// The layout is inflated and the handlers are attached only once per instance; later calls
		// only re-show the same popup.
		if(popupWindow==null){
			View popView=LayoutInflater.from(activity).inflate(R.layout.activity_guidestrategy_new_2_pop, null);
			RelativeLayout editorLayout=(RelativeLayout) popView.findViewById(R.id.new_03_pop_editor);
			RelativeLayout otherLayout=(RelativeLayout) popView.findViewById(R.id.new_03_pop_other);
			Button cancel=(Button) popView.findViewById(R.id.new_03_pop_cancel);
			
			editorLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The handlers read the popupWindow field, which is assigned further down in
					// this block. Clicks can only arrive after the popup is shown, and by then the
					// field is set.
					if(popupWindow.isShowing()){
						popupWindow.dismiss();
					}
					
					// Dismissal comes before the callback, so the listener runs with the popup
					// already closed.
					if(listener!=null){
						listener.onEditorClick(view);
					}
				}
			});
			
			otherLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(popupWindow.isShowing()){
						popupWindow.dismiss();
					}
					
					if(listener!=null){
						listener.onOtherClick(view);
					}
				}
			});
			
			cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(popupWindow.isShowing()){
						popupWindow.dismiss();
					}
					
					if(listener!=null){
						listener.onCancel();
					}
				}
			});
			
			popupWindow=new PopupWindow(activity);
			// Outside touches are enabled on the next lines, and an empty bitmap drawable is used
			// as the background.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			
			popupWindow.setContentView(popView);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			// Width and height both match the parent, so the popup covers the whole window and the
			// layout itself defines the visible area.
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//防止虚拟软键盘被弹出菜单遮住 
		}
		
		// The popup is placed at the end edge of parentView's window with zero offsets. update()
		// then applies the current attributes to the popup that is showing.
		popupWindow.showAtLocation(parentView, Gravity.END, 0, 0);
		popupWindow.update();
	}
}
