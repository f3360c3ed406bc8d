// Stand-in for the RongCloud IM kit's conversation view (io.rong.imkit.view): lists the messages between the
// connected user and the conversation's target, "name: text" per row, and refreshes when any message is sent.
// The target is the targetId query parameter of the hosting activity's intent data
// (rong://<app>/conversation/private?targetId=...). A tapped row goes to the app's ConversationBehaviorListener.
package io.rong.imkit.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

public class MessageListView extends ListView {

	private final List<RongIMClient.Message> shown = new ArrayList<RongIMClient.Message>();
	private final ArrayAdapter<String> rows;
	private final Runnable refresher = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	public MessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rows = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		setAdapter(rows);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM im = RongIM.getInstance();
				if (im != null) {
					im.clickMessage(getContext(), shown.get(position));
				}
			}
		});
		refresh();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		RongIMClient.addObserver(refresher);
		refresh();
	}

	@Override
	protected void onDetachedFromWindow() {
		RongIMClient.removeObserver(refresher);
		super.onDetachedFromWindow();
	}

	private void refresh() {
		shown.clear();
		rows.clear();
		RongIM im = RongIM.getInstance();
		String target = targetOf(getContext());
		if (im == null || target == null) {
			return;
		}
		shown.addAll(im.getMessages(RongIMClient.ConversationType.PRIVATE, target));
		for (RongIMClient.Message m : shown) {
			String text = "";
			if (m.getContent() instanceof TextMessage) {
				text = ((TextMessage) m.getContent()).getContent();
			} else if (m.getContent() instanceof LocationMessage) {
				text = "[位置] " + ((LocationMessage) m.getContent()).getPoi();
			}
			rows.add(im.getUserName(m.getSenderUserId()) + ": " + text);
		}
	}

	/** The conversation's target from the hosting activity's intent data, or null. */
	static String targetOf(Context context) {
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (!(context instanceof Activity)) {
			return null;
		}
		Uri data = ((Activity) context).getIntent().getData();
		return data == null ? null : data.getQueryParameter("targetId");
	}
}
