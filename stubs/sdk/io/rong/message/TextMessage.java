// Stand-in for the RongCloud IM SDK (io.rong.message): a text, with an optional extra string for the receiving app.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.RongIMClient;

/**
 * Unlike the RongCloud class, and unlike LocationMessage here, this stub declares no CREATOR, so a
 * TextMessage can be written to a Parcel but not read back from one.
 */
public class TextMessage extends RongIMClient.MessageContent {

	private final String content;
	private String extra = null;

	private TextMessage(String content) {
		this.content = content;
	}

	public static TextMessage obtain(String content) {
		return new TextMessage(content);
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(content);
		out.writeString(extra);
	}
}
