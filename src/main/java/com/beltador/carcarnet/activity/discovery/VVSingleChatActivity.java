package com.beltador.carcarnet.activity.discovery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.app.ActivityTracker;
import com.beltador.carcarnet.data.ContactInfo;
import com.beltador.carcarnet.data.FriendDetail;
import com.beltador.carcarnet.data.RequestResult;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.LocalDataManager;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.net.RequestManager;
import com.beltador.carcarnet.common.CommandBuilder;
import com.beltador.carcarnet.common.ResponseParser;

import io.rong.imkit.view.MessageBar;

/** 
 * 单聊类 
 */  
public class VVSingleChatActivity extends FragmentActivity implements View.OnClickListener{
	private RelativeLayout backLayout;// 返回
	// 指令发生器、解析器
	protected CommandBuilder requestBuilder = new CommandBuilder();
	protected ResponseParser responseParser = new ResponseParser();
	protected RequestResult requestResult = new RequestResult();
	/**
	 * refreshTitle reads the friend's name from this object and saves it to LocalDataManager.
	 */
	FriendDetail friendDetail = new FriendDetail();

	private TextView titleView = null; // 标题
	private MessageBar messageBar = null;
	/**
	 * Starts empty rather than null, so ensureTitle's matches call always has a string to test.
	 */
	private String targetId = ""; // 传入的聊天对象ID
	private String title = ""; // 传过来的标题
	
	// 初始化控件
	public void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.relLeft);
		titleView = (TextView) findViewById(R.id.tvTitle);
		messageBar = (MessageBar) findViewById(R.id.conversation_message_bar_message_bar);
		backLayout.setOnClickListener(this);
	}
	
	// 读取传入的聊天对象ID 和标题
	public void readIntentArgs() {
		Intent intent = getIntent();
		// 如果从融云会话列表跳过来
		if (null != intent.getData()) {
			targetId = getIntent().getData().getQueryParameter("targetId");
			// A URI without targetId yields "", which ensureTitle's digit check rejects, so no
			// lookup is made.
			if (null == targetId)
				targetId = "";
			ContactInfo localInfo = LocalDataManager.getInstance().getFriend(targetId);
			// No cache entry leaves title empty, which ensureTitle may then fill from the server.
			if (null != localInfo) {
				title = localInfo.name;
			}
		} else {
			// 读取客服聊天ID和客户名
			if (intent.hasExtra("customid"))
				targetId = intent.getStringExtra("customid");
			if (intent.hasExtra("customname"))
				title = intent.getStringExtra("customname");
		}
	}
	
	// 初始化聊天视图控制条
	public void applyConversationState() {
		// 根据intent传来的参数改变标题和是否能发消息
		Intent intent = getIntent();
		// The extras are removed once used; with neither present only the title is set and the
		// message bar keeps its layout visibility.
		if (intent.hasExtra("customid") || intent.hasExtra("customname")) {
			
			// 移除客服聊天ID和客户名
			if (intent.hasExtra("customid"))
				intent.removeExtra("customid");
			if (intent.hasExtra("customname")) {
				titleView.setText(title);
				intent.removeExtra("customname");
			}

			
			// Target "8" hides the input bar, so that conversation cannot be answered; any other
			// custom target shows it.
			if ("8".equals(targetId)) {// 系统消息

				messageBar.setVisibility(View.GONE);
			} else {
				messageBar.setVisibility(View.VISIBLE);// 展开消息输入框
			}
		} else {
			titleView.setText(title);
		}
	}
	
	// 确保标题不为空
	public void ensureTitle() {
		// Any null or empty title triggers a server lookup, when targetId is a number to look up.
		if ((null == title || title.equals("") || title.length() == 0) && targetId.matches("\\d+")) {
			// Example: title "" with targetId "42" fetches the name; targetId "" or "abc" never
			// does.
			fetchChatTitle();
		}
	}
	
	// 查询聊天对象名称 
	public void fetchChatTitle() {
		// Long.valueOf is reached only through ensureTitle, which has checked that targetId is all
		// digits.
		String requestUrl = requestBuilder.buildUserDetailUrl(Long.valueOf(targetId));
		CookieJsonRequest contactRequest = new CookieJsonRequest(Request.Method.GET, requestUrl, null,
				new VVSingleChatResponseListener(this), new VVSingleChatErrorListener(this));	
		
		// 超时,最多重试一次
		contactRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
		// This tag is what onDestroy passes to cancelAll.
		contactRequest.setTag(getClass().getName()); //标识Activity
		contactRequest.setCookie(AppPrefs.getInstance().getCookie());
		RequestManager.getInstance(getApplicationContext()).addToRequestQueue(contactRequest);
	}
	
	// 刷新聊天视图标题
	public void refreshTitle() {
		// Replaces title with the server's name and caches friendDetail, so the next
		// readIntentArgs can find it locally.
		title = friendDetail.friendName;
		titleView.setText(title);
		LocalDataManager.getInstance().saveFriend(friendDetail);
	}

	public void onReady() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// return
		case R.id.relLeft:
			finish();
			break;
		}
	}


	@Override
    protected void onCreate(Bundle savedInstanceState) {  
		ActivityTracker.register(this);
        super.onCreate(savedInstanceState);
		
		// Must run before the intent data is replaced below, since it reads targetId from the
		// incoming URI.
		readIntentArgs();
		
		// 融云聊天
		getIntent().setData(
				Uri.parse("rong://io.rong.imkit.demo")
						.buildUpon()
						.appendPath("conversation")
						.appendPath("private")
						.appendQueryParameter("targetId", targetId)
						.appendQueryParameter("title", title).build());
		
		// Comes after the intent data is rewritten and before initViews, whose views
		// applyConversationState and ensureTitle use.
		setContentView(R.layout.activity_vvsinglechat);
		// 初始化控件
		initViews();
		
		// 初始化聊天视图
		applyConversationState();
		
		// 确保标题不为空
		ensureTitle();

    }  
	
	
	
	@Override
	protected void onDestroy() {		
		// Cancelling by tag keeps a pending title lookup from being delivered after the activity
		// is gone.
		RequestManager.getInstance(getApplicationContext()).getRequestQueue().cancelAll(getClass().getName());
		super.onDestroy();
		ActivityTracker.unregister(this);
	}
}
