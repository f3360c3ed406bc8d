/*
 * Composite group avatar that shows one, two, three or four member heads in one of four
 * pre-laid-out grids, loading each head through a Volley NetworkImageView and a shared image
 * loader. A caller first calls inflateLayout with a size, which inflates the matching layout into
 * this view and looks up every child. Only after that can setBorderAndBackground, setDrawable,
 * setIcon or setUrl be used, since they all dereference those children. setUrl splits a
 * comma-separated string and picks the grid by how many pieces it gets, while setDrawable and
 * setIcon use the single-head grid. The context saved by inflateLayout is what the load methods
 * use to reach RequestManager.
 */
package com.beltador.carcarnet.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.net.RequestManager;

/**
 * 群组头像，showImage
 */
public class QunHeadNetworkImage extends RelativeLayout {
	/**
	 * Set by inflateLayout, not by the constructors; every network load below calls
	 * getApplicationContext on it, so it stays null until a layout has been inflated.
	 */
	private Context context;

	/**
	 * The filler is the background whose colour setBorderAndBackground changes; the other four are
	 * the grid containers for one to four heads, and the display methods make one of them VISIBLE
	 * and the rest GONE.
	 */
	private RelativeLayout headFillerLayout;
	private RelativeLayout singleHeadLayout;
	private RelativeLayout twoHeadLayout;
	private RelativeLayout threeHeadLayout;
	private RelativeLayout fourHeadLayout;
	/**
	 * Image slots are named by grid, then by position within that grid; the one-head slot is also
	 * the target of setDrawable and setIcon.
	 */
	private NetworkImageView oneHeadImage;
	private NetworkImageView twoFirstHeadImage;
	private NetworkImageView twoSecondHeadImage;
	private NetworkImageView threeFirstHeadImage;
	private NetworkImageView threeSecondHeadImage;
	private NetworkImageView threeThirdHeadImage;
	private NetworkImageView fourFirstHeadImage;
	private NetworkImageView fourSecondHeadImage;
	private NetworkImageView fourThirdHeadImage;
	private NetworkImageView fourForthHeadImage;
	private ImageView headBorder;

	public QunHeadNetworkImage(Context context) {
		super(context);
	}

	public QunHeadNetworkImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Looks every child up by id in the freshly inflated layout, so it has to run after inflation;
	 * before it, findViewById finds nothing and all these fields stay null. The casts expect each
	 * size variant of the layout to declare these ids with these view types.
	 */
	private void initViews() {
		headFillerLayout = (RelativeLayout) findViewById(R.id.rel_qunheadnetworkimage_headfiller);
		singleHeadLayout = (RelativeLayout) findViewById(R.id.rel_qunheadnetworkimage_singlehead);
		twoHeadLayout = (RelativeLayout) findViewById(R.id.rel_qunheadnetworkimage_twohead);
		threeHeadLayout = (RelativeLayout) findViewById(R.id.rel_qunheadnetworkimage_threehead);
		fourHeadLayout = (RelativeLayout) findViewById(R.id.rel_qunheadnetworkimage_fourhead);

		oneHeadImage = (NetworkImageView) findViewById(R.id.img_qunheadnetworkimage_one);
		twoFirstHeadImage = (NetworkImageView) findViewById(R.id.img_qunheadnetworkimage_two_first);
		twoSecondHeadImage = (NetworkImageView) findViewById(R.id.img_qunheadnetworkimage_two_second);
		threeFirstHeadImage = (NetworkImageView) findViewById(R.id.img_qunheadnetworkimage_three_first);
		threeSecondHeadImage = (NetworkImageView) findViewById(R.id.img_qunheadnetworkimage_three_second);
		threeThirdHeadImage = (NetworkImageView) findViewById(R.id.img_qunheadnetworkimage_three_third);
		fourFirstHeadImage = (NetworkImageView) findViewById(R.id.img_qunheadnetworkimage_four_first);
		fourSecondHeadImage = (NetworkImageView) findViewById(R.id.img_qunheadnetworkimage_four_second);
		fourThirdHeadImage = (NetworkImageView) findViewById(R.id.img_qunheadnetworkimage_four_third);
		fourForthHeadImage = (NetworkImageView) findViewById(R.id.img_qunheadnetworkimage_four_forth);
		headBorder = (ImageView) findViewById(R.id.img_qunheadnetworkimage_headborder);
	}

	/**
	 * 设置头像边框及背景颜色
	 * 
	 * @param borderStyle
	 *            头像边框
	 * @param backgroundStyle
	 *            头像背景颜色
	 */
	public void setBorderAndBackground(int borderStyle, int backgroundStyle) {
		// Border codes 1 to 6 each pick a stroke drawable for the overlay image; any other code,
		// for example 0, leaves the current border as it is, so a caller can change only the
		// background.
		switch (borderStyle) {
		case 1:
			headBorder.setImageResource(R.drawable.background_head_greenstroke);
			break;
		case 2:
			headBorder.setImageResource(R.drawable.background_head_bluestroke);
			break;
		case 3:
			headBorder.setImageResource(R.drawable.background_head_whitestroke);
			break;
		case 4:
			headBorder.setImageResource(R.drawable.background_head_greenrange);
			break;
		case 5:
			headBorder.setImageResource(R.drawable.background_head_whitegrey);
			break;
		case 6:
			headBorder.setImageResource(R.drawable.background_head_whitegreen);
			break;
		default:
			break;
		}
		// Background codes 11 to 13 pick the white, bottom-grey and light-grey colours for the
		// filler layout, and other codes leave it unchanged. For example,
		// setBorderAndBackground(2, 12) gives the blue stroke over the bottom-grey filler.
		switch (backgroundStyle) {
		case 11:
			headFillerLayout.setBackgroundColor(getResources().getColor(
					R.color.new_background_white));
			break;
		case 12:
			headFillerLayout.setBackgroundColor(getResources().getColor(
					R.color.new_background_bottomgrey));
			break;
		case 13:
			headFillerLayout.setBackgroundColor(getResources().getColor(
					R.color.new_background_lightgrey));
			break;
		default:
			break;
		}
	}

	/**
	 * 加载界面框架
	 * 
	 * @param context
	 * @param size
	 *            90/80/60/45 标志加载对应尺寸的布局；其它--加载40dp布局
	 */
	public void inflateLayout(Context context, int size) {
		this.context = context;
		// Only the exact values 90, 80, 60 and 45 pick their own layout; any other value, such as
		// 50 or 0, falls through to the 40 layout. Each inflate attaches the layout's views as
		// children of this view.
		if (size == 90) {
			LayoutInflater.from(context).inflate(R.layout.qunheadnetworkimage_90, this);
		} else if (size == 80) {
			LayoutInflater.from(context).inflate(R.layout.qunheadnetworkimage_80, this);
		} else if (size == 60) {
			LayoutInflater.from(context).inflate(R.layout.qunheadnetworkimage_60, this);
		} else if (size == 45) {
			LayoutInflater.from(context).inflate(R.layout.qunheadnetworkimage_45, this);
		} else
			LayoutInflater.from(context).inflate(R.layout.qunheadnetworkimage_40, this);
		// Child lookup has to follow inflation; otherwise the fields would stay null and every
		// later setter would fail.
		initViews();
	}

	public void setDrawable(Drawable drawable) {
		// The grids are toggled first because this view may still be showing a multi-head grid
		// from an earlier setUrl call.
		singleHeadLayout.setVisibility(View.VISIBLE);
		twoHeadLayout.setVisibility(View.GONE);
		threeHeadLayout.setVisibility(View.GONE);
		fourHeadLayout.setVisibility(View.GONE);

		// The drawable goes straight onto the image view, with no URL or image loader involved.
		oneHeadImage.setImageDrawable(drawable);

	}

	/**
	 * 设置群组默认icon，不耗费请求资源
	 * 
	 * @param resId
	 */
	public void setIcon(int resId) {
		singleHeadLayout.setVisibility(View.VISIBLE);
		twoHeadLayout.setVisibility(View.GONE);
		threeHeadLayout.setVisibility(View.GONE);
		fourHeadLayout.setVisibility(View.GONE);

		// Default and error images are set before setImageUrl because NetworkImageView decides
		// what to show as soon as the URL is set. Passing a null URL then shows the default image,
		// here resId, without issuing a request.
		oneHeadImage.setDefaultImageResId(resId);
		oneHeadImage.setErrorImageResId(resId);

		// The loader is reached through the application context of the context saved in
		// inflateLayout.
		oneHeadImage.setImageUrl(null, RequestManager.getInstance(context.getApplicationContext())
				.getImageLoader());
	}

	public void setUrl(String urls) {
		// String.split drops trailing empty pieces, so the piece count, not the comma count,
		// chooses the grid: "a,b" gives 2, "a," gives 1, ",b" gives 2 with an empty first piece,
		// and "" gives one empty piece.
		String[] urlList = urls.split(",");
		// Counts above four hit the default branch, which changes nothing, so whatever grid and
		// images were shown before remain on screen.
		switch (urlList.length) {// 根据头像数量设置头像布局及url
		case 1:
			singleHeadLayout.setVisibility(View.VISIBLE);
			twoHeadLayout.setVisibility(View.GONE);
			threeHeadLayout.setVisibility(View.GONE);
			fourHeadLayout.setVisibility(View.GONE);

			// An empty piece loads no URL and shows the single-head placeholder; otherwise that
			// same placeholder serves as the loading and error image.
			if (urlList[0] == null || urlList[0].equals("")) {
				oneHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				oneHeadImage.setErrorImageResId(R.drawable.headpic_single);

				oneHeadImage.setImageUrl(null, RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			} else {
				oneHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				oneHeadImage.setErrorImageResId(R.drawable.headpic_single);

				// The single big head requests its piece with _150x150.jpg appended, so the piece
				// "abc" is fetched as "abc_150x150.jpg", while the grid slots below append
				// _80x80.jpg.
				oneHeadImage.setImageUrl(urlList[0] + "_150x150.jpg", RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			}

			break;
		// With two pieces, the first piece goes to the first slot and the second to the second
		// slot, each with the same empty check and placeholder as the single case.
		case 2:
			singleHeadLayout.setVisibility(View.GONE);
			twoHeadLayout.setVisibility(View.VISIBLE);
			threeHeadLayout.setVisibility(View.GONE);
			fourHeadLayout.setVisibility(View.GONE);

			if (urlList[0] == null || urlList[0].equals("")) {
				twoFirstHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				twoFirstHeadImage.setErrorImageResId(R.drawable.headpic_single);

				twoFirstHeadImage.setImageUrl(null, RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			} else {
				twoFirstHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				twoFirstHeadImage.setErrorImageResId(R.drawable.headpic_single);

				// Slots in the multi-head grids ask for the _80x80.jpg form of each piece, so
				// "abc" becomes "abc_80x80.jpg".
				twoFirstHeadImage.setImageUrl(urlList[0] + "_80x80.jpg", RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			}
			if (urlList[1] == null || urlList[1].equals("")) {
				twoSecondHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				twoSecondHeadImage.setErrorImageResId(R.drawable.headpic_single);

				twoSecondHeadImage.setImageUrl(null, RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			} else {
				twoSecondHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				twoSecondHeadImage.setErrorImageResId(R.drawable.headpic_single);

				twoSecondHeadImage.setImageUrl(urlList[1] + "_80x80.jpg", RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			}
			break;
		// Three pieces map in order onto the three slots of the three-head grid.
		case 3:
			singleHeadLayout.setVisibility(View.GONE);
			twoHeadLayout.setVisibility(View.GONE);
			threeHeadLayout.setVisibility(View.VISIBLE);
			fourHeadLayout.setVisibility(View.GONE);

			if (urlList[0] == null || urlList[0].equals("")) {
				threeFirstHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				threeFirstHeadImage.setErrorImageResId(R.drawable.headpic_single);

				threeFirstHeadImage.setImageUrl(null, RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			} else {
				threeFirstHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				threeFirstHeadImage.setErrorImageResId(R.drawable.headpic_single);

				threeFirstHeadImage.setImageUrl(urlList[0] + "_80x80.jpg", RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			}
			if (urlList[1] == null || urlList[1].equals("")) {
				threeSecondHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				threeSecondHeadImage.setErrorImageResId(R.drawable.headpic_single);

				threeSecondHeadImage.setImageUrl(null, RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			} else {
				threeSecondHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				threeSecondHeadImage.setErrorImageResId(R.drawable.headpic_single);

				threeSecondHeadImage.setImageUrl(urlList[1] + "_80x80.jpg", RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			}
			if (urlList[2] == null || urlList[2].equals("")) {
				threeThirdHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				threeThirdHeadImage.setErrorImageResId(R.drawable.headpic_single);

				threeThirdHeadImage.setImageUrl(null, RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			} else {
				threeThirdHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				threeThirdHeadImage.setErrorImageResId(R.drawable.headpic_single);

				threeThirdHeadImage.setImageUrl(urlList[2] + "_80x80.jpg", RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			}
			break;
		// Four pieces fill the four-head grid in order: pieces 0 to 3 go to the first, second,
		// third and fourth slots.
		case 4:
			singleHeadLayout.setVisibility(View.GONE);
			twoHeadLayout.setVisibility(View.GONE);
			threeHeadLayout.setVisibility(View.GONE);
			fourHeadLayout.setVisibility(View.VISIBLE);

			if (urlList[0] == null || urlList[0].equals("")) {
				fourFirstHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				fourFirstHeadImage.setErrorImageResId(R.drawable.headpic_single);

				fourFirstHeadImage.setImageUrl(null, RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			} else {
				fourFirstHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				fourFirstHeadImage.setErrorImageResId(R.drawable.headpic_single);

				fourFirstHeadImage.setImageUrl(urlList[0] + "_80x80.jpg", RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			}
			if (urlList[1] == null || urlList[1].equals("")) {
				fourSecondHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				fourSecondHeadImage.setErrorImageResId(R.drawable.headpic_single);

				fourSecondHeadImage.setImageUrl(null, RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			} else {
				fourSecondHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				fourSecondHeadImage.setErrorImageResId(R.drawable.headpic_single);

				fourSecondHeadImage.setImageUrl(urlList[1] + "_80x80.jpg", RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			}
			if (urlList[2] == null || urlList[2].equals("")) {
				fourThirdHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				fourThirdHeadImage.setErrorImageResId(R.drawable.headpic_single);

				fourThirdHeadImage.setImageUrl(null, RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			} else {
				fourThirdHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				fourThirdHeadImage.setErrorImageResId(R.drawable.headpic_single);

				fourThirdHeadImage.setImageUrl(urlList[2] + "_80x80.jpg", RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			}
			if (urlList[3] == null || urlList[3].equals("")) {
				fourForthHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				fourForthHeadImage.setErrorImageResId(R.drawable.headpic_single);

				fourForthHeadImage.setImageUrl(null, RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			} else {
				fourForthHeadImage.setDefaultImageResId(R.drawable.headpic_single);
				fourForthHeadImage.setErrorImageResId(R.drawable.headpic_single);

				fourForthHeadImage.setImageUrl(urlList[3] + "_80x80.jpg", RequestManager.getInstance(
						context.getApplicationContext()).getImageLoader());
			}
			break;
		default:
			break;
		}
	}
}
