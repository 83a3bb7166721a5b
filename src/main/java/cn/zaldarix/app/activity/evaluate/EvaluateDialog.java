/*
 * Shows an order evaluation form inside a given container and uploads a star rating, chosen tags,
 * a comment and photos. show clears leftover evaluation pictures, wires the form and requests the
 * order's tags into evaluateTags. A rating of up to three stars shows level 1 tags, four or five
 * shows level 0 tags, and selected tags collect in tagStr. Commit works only after a rating;
 * submitEvaluate uploads the text, level and files from the evaluation picture directory, then
 * clears them and returns to the order detail page on success.
 */
package cn.zaldarix.app.activity.evaluate;

import app.resid.util.ImageSaver;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.adapter.CarDamageSmallAdapter;
import cn.zaldarix.app.bean.CarDamageBean;
import cn.zaldarix.app.bean.EvaluateBean;
import cn.zaldarix.app.manager.ActivityStack;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 评价
 */
public class EvaluateDialog {

	private Activity activity;
	private String orderId;
	private String orderNumber;
	/**
	 * Set by the first rating change and never reset; until then the commit button does nothing.
	 */
	private boolean hasRating = false;
	/**
	 * Null until the tag request succeeds; fillTags does nothing while it is null.
	 */
	private List<EvaluateBean> evaluateTags;
	
	// 图片相关
	public List<CarDamageBean> carDamages;
	public CarDamageSmallAdapter picAdapter;
	public GridView picGrid;
	public File photoFile = null;
	/**
	 * "0" means a new photo and "1" means retaking the photo at selectedIndex whose path is
	 * picPath; the grid click sets it before calling takePhoto.
	 */
	public String picMode = "0";
	public int selectedIndex;
	public String picPath = "";
	public String photoPath;
	private RelativeLayout container;
	public EvaluateDialog(Activity activity, RelativeLayout container,String orderId,String orderNumber) {
		this.activity = activity;
		this.container = container;
		this.orderId = orderId;
		this.orderNumber = orderNumber;
	}

	public void show() {
		// 清空没用的旧照片
		clearTempPics();

		// Tag texts currently shown; the flow layout's selected positions index into this list.
		final List<String> tFilltages = new ArrayList<String>();
		// Selected tag texts, each followed by a full-width comma.
		final StringBuilder tagStr = new StringBuilder();
		final LoadingDialog dialog = new LoadingDialog(activity);

		View view = LayoutInflater.from(activity).inflate(
				R.layout.activity_evluate, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(view);

		ImageView closePage = (ImageView) view.findViewById(R.id.iv_close_page);
		final EditText commentContent = (EditText) view
				.findViewById(R.id.et_content);
		commentContent.setFilters(StringUtils.getLengthFilters(100));
		final TagFlowLayout flowL = (TagFlowLayout) view
				.findViewById(R.id.id_flowlayout);
		final Button btn_commit = (Button) view.findViewById(R.id.btn_commit);
		final RatingBar rb = (RatingBar) view.findViewById(R.id.rb_stars);
		// 图片相关
		 picGrid = (GridView)view.findViewById(R.id.gv_pics);
		 carDamages = new ArrayList<CarDamageBean>();
		 picAdapter = new CarDamageSmallAdapter(activity,carDamages);
		 picGrid.setAdapter(picAdapter);
		    /**
		     * 点击选择图片
		     */
		    picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// With no photos any cell takes a new photo; with one to three, a cell past
					// the last photo takes a new one and a photo cell retakes that photo, e.g. two
					// photos and position 2 gives 3 > 2, a new photo; with more than three, taps
					// do nothing.
					if(carDamages.size() == 0)
					{
						picMode = "0";
						takePhoto();
					}
					else if(carDamages.size() >=1&&carDamages.size()<=3){
						if((position+1)>carDamages.size())
						{
							picMode = "0";
							takePhoto();
						}else{
							picMode = "1";
							picPath = carDamages.get(position).picPath;
							selectedIndex = position;
							takePhoto();
						}
					}
					}
		    });
		closePage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭后返回到订单详情页
				returnToOrderDetail();
			}
		});
		btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasRating) {
					submitEvaluate(commentContent, rb, dialog, tagStr);
				}
			}
		});

		rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				hasRating = true;
				btn_commit.setBackgroundResource(R.drawable.touch_bg_green);
				// A new rating changes the tag set, so the shown tags and the selection text are
				// reset before refilling.
				tFilltages.clear();
				tagStr.delete(0, tagStr.length());
				// A zero rating is raised to one star and handled as a low rating.
				if (rating == 0) {
					ratingBar.setRating(1);
					tFilltages.clear();
				}
				LayoutInflater mInflater = LayoutInflater.from(activity);
				// Only whole values match these branches; a value such as 3.5 leaves tFilltages
				// empty and fillTags uncalled.
				if (rating == 0.0 || rating == 1.0 || rating == 2.0
						|| rating == 3.0) {
					fillTags(tFilltages, flowL, mInflater, 1);
				} else if (rating == 4.0 || rating == 5.0) {
					fillTags(tFilltages, flowL, mInflater, 0);
				}
			}
		});

		flowL.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				// Rebuilt from the full selected set each time, e.g. positions 0 and 2 of tags A,
				// B, C give "A，C，".
				tagStr.delete(0, tagStr.length());
				for (Integer pos : selectPosSet) {
					tagStr.append(tFilltages.get(pos) + "，");
				}
			}
		});

		// The loading dialog covers the tag request and is dismissed by each of its callbacks.
		dialog.show();
		String onResponsestr = ApiUrls.EVALUATE_TAGS_URL;
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "0");
		params.put("orderId", orderId);
		NetHelper.request(activity, onResponsestr, params,
				new ResponseCallback() {

					@Override
					public void onSuccess(String result) {
						dialog.dismiss();
						Logger.log("evaluate", result);
						Gson gson = new Gson();
						// The reply is parsed as a JSON array of EvaluateBean.
						evaluateTags = gson.fromJson(result,
								new TypeToken<ArrayList<EvaluateBean>>() {
								}.getType());
					}

					@Override
					public void onError(VolleyError error) {
						dialog.dismiss();
						ToastUtils.show(activity, "评价接口错误："
								+ error.toString());

					}

					@Override
					public void onFailure(String errorNo, String strMsg) {
						dialog.dismiss();
					}
				});
	}
	private void takePhoto()
    {
    		    	// Each call makes a fresh file name under the app directory for the camera to
    		    	// write into, and photoPath keeps its absolute path; the camera result comes
    		    	// back under request code 1010.
    		    	Intent intent = new Intent(
    	    				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
    	    		photoFile = new File(Environment.getExternalStorageDirectory(),
    	    				File.separator +MyApplication.APP_DIR +File.separator +ImageSaver.createFileName());
    	    		intent.putExtra(MediaStore.EXTRA_OUTPUT,
    	    				Uri.fromFile(photoFile));
    	    		activity.startActivityForResult(intent,
    	    				1010);
    	    		photoPath = photoFile.getAbsolutePath();

    }

	private void returnToOrderDetail() {
		// If an order detail page is on the activity stack, the order id is posted as an EventBus
		// event; otherwise a new one is started with the id and isClear set to true. The host
		// activity is finished either way.
		Activity actOrderDetail = ActivityStack.getInstance().findActivity(OrderDetailActivity.class);
		// 如果订单详情页不存在，则创建
		if (actOrderDetail == null) {
			// 返回订单详情
			Bundle bundle = new Bundle();
			bundle.putString("orderId", orderId);
			bundle.putBoolean("isClear", true);
			Intent orderDetail = new Intent(activity,
					OrderDetailActivity.class);
			orderDetail.putExtras(bundle);
			activity.startActivity(orderDetail);
		}
		// 否则发送订单号事件
		else {
			EventBus.getDefault().post(orderId);
		}
		activity.finish();
	}

	private void submitEvaluate(final EditText commentContent, RatingBar rb,
			final LoadingDialog dialog, StringBuilder tagStr) {
		dialog.show();
		String url1 = ApiUrls.SUBMIT_EVALUATE_URL;
		Map<String, Object> params1 = new HashMap<String, Object>();
		String content = tagStr.toString();
		// 如果content为空且有标签
		if (commentContent.getText().toString().equals("") && !content.equals("") && content != null) {
			// 去除最后一个字符（逗号）
			content = content.substring(0, content.length() - 1);
		}
		content = content  + commentContent.getText().toString();
		try {
			// The text is filtered and URL-encoded because it goes into the query string; if
			// encoding throws, the unencoded text is sent.
			content = URLEncoder.encode(StringUtils.filterText(content), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// 设置要上传的图片File[]
		File[] car_pics_temp;
		// The array has one slot per photo; a file whose path contains "evaluateIMG" is put at its
		// own index in the directory listing, and other entries leave null slots.
		car_pics_temp = new File[carDamages.size()];
		File fileDir = new File(Environment.getExternalStorageDirectory(),
				File.separator +MyApplication.APP_DIR + File.separator + MyApplication.EVALUATE_PIC_DIR);
		File[] files = fileDir.listFiles();// 读取
		if(files != null)
		{
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()&&files[i].getAbsolutePath().contains("evaluateIMG")&& files[i].exists()) {
					car_pics_temp[i]= files[i];
				}
			}
		}

			// Only the picture files go in the multipart parameters.
			params1.put("carPics", car_pics_temp);

		ResponseCallback responseCallback = new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				clearTempPics();
				// 返回到订单详情页
				returnToOrderDetail();
			}

			@Override
			public void onError(VolleyError error) {
				dialog.dismiss();
				ToastUtils.show(activity, "网络连接超时，请重试");
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				dialog.dismiss();
				ToastUtils.show(activity, errorNo + ":" + strMsg);
			}

			@Override
			public void onMessage(String msg) {
				dialog.dismiss();
				ToastUtils.show(activity, msg);
			}
		};
		// Type, order id, order number, comment and level travel in the URL; the level is the
		// rating cut to an int, so 4.5 stars sends 4.
		NetHelper.uploadFilesChecked(activity, url1 + "?type=0"
				+ "&orderId=" + orderId + "&orderNumber=" + orderNumber
				+ "&content=" + content + "&level=" + (int) (rb.getRating()),
				params1, responseCallback);

	}

	/**
	 * Deletes every file in the evaluation picture directory; a failed delete is skipped and only
	 * successes are logged. Runs when the form opens and after a successful upload.
	 */
	private void clearTempPics() {
		File fileDir = new File(Environment.getExternalStorageDirectory(),
				File.separator +MyApplication.APP_DIR
						+ File.separator + MyApplication.EVALUATE_PIC_DIR);
		File[] files = fileDir.listFiles();// 读取
		if(files != null&&files.length!=0){
			for (int i = 0; i < files.length; i++) {
				boolean result = files[i].delete();
				if (result) {
					Logger.log("result", "delete success.");
				}
			}
		}
	}

	/**
	 * Appends to tFilltages the texts of tags whose level matches, so callers clear the list
	 * first; each call builds a new adapter from a snapshot array and inflates each tag as its own
	 * TextView.
	 */
	private void fillTags(List<String> tFilltages, final TagFlowLayout flowL,
			final LayoutInflater inflater, int level) {
		if (evaluateTags != null) {
			for (int i = 0; i < evaluateTags.size(); i++) {
				if (evaluateTags.get(i).level == level) {

					tFilltages.add(evaluateTags.get(i).content);
				}
			}
			flowL.setAdapter(new TagAdapter<String>(
					tFilltages.toArray(new String[tFilltages.size()])) {
				@Override
				public View getView(FlowLayout parent, int position, String t) {
					
					TextView tv = (TextView) inflater.inflate(
							R.layout.tv, flowL, false);
					tv.setText(t);
					return tv;
				}
			});
			flowL.getAdapter().notifyDataChanged();
		}
	}

}
