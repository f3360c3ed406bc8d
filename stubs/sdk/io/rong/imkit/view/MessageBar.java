// Stand-in for the RongCloud IM kit's input bar (io.rong.imkit.view): a text box, a send button that sends the text
// to the conversation's target (see MessageListView) and a location button that asks the app's LocationProvider for
// a position to send.
package io.rong.imkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

public class MessageBar extends LinearLayout {

	public MessageBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		final EditText input = new EditText(context);
		Button send = new Button(context);
		send.setText("发送");
		Button location = new Button(context);
		location.setText("位置");
		addView(location, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RongIM im = RongIM.getInstance();
				String target = MessageListView.targetOf(getContext());
				if (im != null && target != null && input.getText().length() > 0) {
					im.sendMessage(RongIMClient.ConversationType.PRIVATE, target, TextMessage.obtain(input.getText().toString()));
					input.setText("");
				}
			}
		});
		location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RongIM im = RongIM.getInstance();
				String target = MessageListView.targetOf(getContext());
				if (im != null && target != null) {
					im.pickLocation(getContext(), RongIMClient.ConversationType.PRIVATE, target);
				}
			}
		});
	}
}
