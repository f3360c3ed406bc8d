/*
 * check sends the current version name in a GET that carries the cookie. offer shows a dialog only
 * when parseVersionInfo returns true for the reply, and a failed request shows nothing. This class
 * never compares versions itself; whether to offer depends only on the parser's result.
 */
package com.beltador.carcarnet.thirdparty.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltador.carcarnet.common.CommandBuilder;
import com.beltador.carcarnet.common.ResponseParser;
import com.beltador.carcarnet.data.VersionInfo;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.net.RequestManager;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.widget.CustomDialog;

import org.json.JSONObject;

/**
 * 版本更新: asks the server for the newest version and offers its download_url; the download
 * itself is handed to the system (ACTION_VIEW on the APK's URL).
 */
public class UpdateChecker {

	private final Activity activity;
	private final CommandBuilder commandBuilder = new CommandBuilder();
	private final ResponseParser responseParser = new ResponseParser();

	public UpdateChecker(Activity activity) {
		this.activity = activity;
	}

	public void check() {
		String url = commandBuilder.buildVersionUrl(AppPrefs.getInstance().getVersionName());
		CookieJsonRequest request = new CookieJsonRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						VersionInfo versionInfo = new VersionInfo();
						// A fresh VersionInfo is made for each reply and filled by the parser;
						// when the parser returns false it is dropped.
						if (responseParser.parseVersionInfo(response.toString(), versionInfo)) {
							offer(versionInfo);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// The cookie is set on the request before it is queued.
		request.setCookie(AppPrefs.getInstance().getCookie());
		RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(request);
	}

	void offer(final VersionInfo versionInfo) {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle("发现新版本");
		// A version of 2.1 shows as V2.1.
		builder.setMessage("V" + versionInfo.version);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog is closed first, then the system's handler for the download URL
				// opens, such as a browser.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.downloadUrl)));
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
