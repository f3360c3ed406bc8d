/*
 * Single round-cornered avatar made of a Volley NetworkImageView under a border image, with load
 * methods that differ in their placeholder and in the size suffix they append to the URL.
 * inflateLayout must be called first: it inflates the layout, finds both children and saves the
 * context that every load uses to reach the RequestManager image loader.
 */
package com.beltador.carcarnet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.net.RequestManager;

public class RoundCornerHead extends RelativeLayout {

	private Context context;
	private ImageView headBorder;
	private NetworkImageView headImage;

	public RoundCornerHead(Context context) {
		super(context);
	}

	public RoundCornerHead(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initViews() {
		headImage = (NetworkImageView) findViewById(R.id.img_roundcornerhead_head);
		headBorder = (ImageView) findViewById(R.id.img_roundcornerhead_headborder);
	}

	/**
	 * 加载界面框架
	 * 
	 * @param context
	 */
	public void inflateLayout(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.roundcornerhead, this);
		initViews();
	}

	/**
	 * 加载头像，url为空时显示默认图片
	 * 
	 * @param url
	 * @param defaultRes
	 */
	public void loadHead(String url, int defaultRes) {
		// Placeholder ids are set before the URL so that they apply to this load; the caller's
		// defaultRes serves as both the loading image and the error image.
		headImage.setDefaultImageResId(defaultRes);
		headImage.setErrorImageResId(defaultRes);
		// A null or empty url passes null to setImageUrl, which shows defaultRes without a
		// request; otherwise "abc" is fetched as "abc_150x150.jpg".
		if (url != null && url.length() > 0) {
			headImage.setImageUrl(url + "_150x150.jpg", RequestManager.getInstance(
					context.getApplicationContext()).getImageLoader());
		} else {
			headImage.setImageUrl(null, RequestManager.getInstance(
					context.getApplicationContext()).getImageLoader());
		}
	}

	public void setHeadBackGround(int res) {
		// Changes the background of the border overlay, not of the head image itself.
		headBorder.setBackgroundResource(res);
	}

	/**
	 * 设置大图
	 * 
	 * @param url
	 */
	public void setHeadBigUrl(String url) {

		// Same path as loadHead, but with the fixed single-head placeholder and the _150x150.jpg
		// suffix.
		headImage.setDefaultImageResId(R.drawable.headpic_single);
		headImage.setErrorImageResId(R.drawable.headpic_single);
		if (url != null && url.length() > 0) {
			headImage.setImageUrl(url + "_150x150.jpg", RequestManager.getInstance(
					context.getApplicationContext()).getImageLoader());
		} else {
			headImage.setImageUrl(null, RequestManager.getInstance(
					context.getApplicationContext()).getImageLoader());
		}

	}

	/**
	 * 设置默认icon，不耗费请求资源
	 * 
	 * @param resId
	 */
	public void setHeadIcon(int resId) {
		// Only resId is shown, because the null URL passed below makes no request.
		headImage.setDefaultImageResId(resId);
		headImage.setErrorImageResId(resId);
		headImage.setImageUrl(null, RequestManager.getInstance(
				context.getApplicationContext()).getImageLoader());

	}

	public void setHeadUrl(String url) {

		// Smaller variant: the placeholder is fixed, and a non-empty url gets _80x80.jpg appended,
		// so "abc" becomes "abc_80x80.jpg".
		headImage.setDefaultImageResId(R.drawable.headpic_single);
		headImage.setErrorImageResId(R.drawable.headpic_single);

		if (url != null && url.length() > 0) {
			headImage.setImageUrl(url + "_80x80.jpg", RequestManager.getInstance(
					context.getApplicationContext()).getImageLoader());
		} else {
			headImage.setImageUrl(null, RequestManager.getInstance(
					context.getApplicationContext()).getImageLoader());
		}

	}
}
