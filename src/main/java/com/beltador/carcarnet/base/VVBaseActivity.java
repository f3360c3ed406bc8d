/*
 * Abstract base for screens that share one reusable alert builder, a progress dialog and a Volley
 * request queue. onCreate fixes the setup order: shared fields first, then the map manager, data,
 * adapters, menus, views and listeners, each an abstract hook or override. Requests are tagged
 * with the concrete class name so that onStop can cancel every request this screen queued. At most
 * one alert is tracked in alertDialog; three of the four dialog helpers do nothing while it is
 * set, and the dismiss listeners clear it so the next dialog can show.
 */
package com.beltador.carcarnet.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.beltador.carcarnet.app.ActivityTracker;
import com.beltador.carcarnet.app.MainApp;
import com.beltador.carcarnet.common.CommandBuilder;
import com.beltador.carcarnet.common.ResponseParser;
import com.beltador.carcarnet.data.LoginCookie;
import com.beltador.carcarnet.data.RequestResult;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.net.RequestManager;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.NetworkStatus;
import com.beltador.carcarnet.widget.CustomDialog;

public abstract class VVBaseActivity extends Activity {

    public MainApp app;
    /**
     * The alert currently shown, or null; dismissDialog nulls it, which lets the guarded helpers
     * show a new one.
     */
    protected CustomDialog alertDialog;
    public CustomDialog.Builder alertBuilder;
    public RequestResult requestResult;
    public CommandBuilder commandBuilder;
    public ResponseParser responseParser;
    protected ProgressDialog loadingDialog;
    public LoginCookie sessionCookie = new LoginCookie();

    private NetworkStatus networkStatus;
    protected Display display;
    protected double density;
    /**
     * Screen height in pixels, read once in initFields.
     */
    protected int screenHeight;

    public void onUserInfoLoaded(RequestResult data) {
    }

    /**
     * Queues the request without attaching the stored cookie, unlike addSessionRequest and
     * addRequestWithTimeout.
     */
    protected void addRequest(CookieJsonRequest cookieJsonRequest) {
        // Volley policy: 5000 ms initial timeout and one retry; with backoff multiplier 1.0 the
        // retry gets 10000 ms.
        cookieJsonRequest.setRetryPolicy((new DefaultRetryPolicy(5000, 1, 1.0F)));
        // cancelRequests matches this tag in onStop; a request queued under another tag would not
        // be cancelled there.
        cookieJsonRequest.setTag(getClass().getName());
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(cookieJsonRequest);
    }

    /**
     * Same as addSessionRequest but with a caller-chosen initial timeout in milliseconds, still
     * with one retry.
     */
    protected void addRequestWithTimeout(CookieJsonRequest cookieJsonRequest, int timeout) {
        cookieJsonRequest.setRetryPolicy((new DefaultRetryPolicy(timeout, 1, 1.0F)));
        cookieJsonRequest.setTag(getClass().getName());
        cookieJsonRequest.setCookie(AppPrefs.getInstance().getCookie());
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(cookieJsonRequest);
    }

    protected void showProgress(String title) {
        // One progress dialog is reused for the activity's life; later calls only change its title
        // and show it again.
        if (loadingDialog == null)
            loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle(title);
        loadingDialog.setMessage("正在努力加载,请稍等...");
        loadingDialog.show();
    }

    protected void showDialog(String title, String msg) {
        // Skipped entirely while another alert is open, so a second call does not stack dialogs.
        if (alertDialog == null) {
            if (title != null)
                alertBuilder.setTitle(title);
            if (msg != null)
                alertBuilder.setMessage(msg);
            alertBuilder.setPositiveButton("确认",
                    new DismissOkListener(this));
            // Set explicitly because alertBuilder is one shared instance; a negative button or
            // custom view from an earlier helper may otherwise carry over.
            alertBuilder.setNegativeButton(null, null);
            alertBuilder.setOnCancelListener(new DismissOnCancelListener(this));
            alertBuilder.setCustomView(null);
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * A button with text but no listener gets one that only closes the alert; a button with
     * neither is not passed to the builder.
     */
    protected void showCustomDialog(String title, String msg, View view,
                                    String positiveText, DialogInterface.OnClickListener positiveListener,
                                    String negativeText, DialogInterface.OnClickListener negativeListener,
                                    DialogInterface.OnCancelListener cancelListener) {
        if (alertDialog == null) {
            if (title != null)
                alertBuilder.setTitle(title);
            if (msg != null)
                alertBuilder.setMessage(msg);
            if (positiveListener != null) {
                alertBuilder.setPositiveButton(positiveText, positiveListener);
            } else if (positiveListener == null && positiveText != null) {
                alertBuilder.setPositiveButton(positiveText,
                        new DismissConfirmListener(this));
            }
            if (negativeListener != null) {
                alertBuilder.setNegativeButton(negativeText, negativeListener);
            } else if (negativeListener == null && negativeText != null) {
                alertBuilder.setNegativeButton(negativeText,
                        new DismissButtonListener(this));
            }
            // Without a cancel listener, cancelling still goes through dismissDialog, so
            // alertDialog is cleared and the next helper call is not blocked.
            if (cancelListener != null)
                alertBuilder.setOnCancelListener(cancelListener);
            else
                alertBuilder.setOnCancelListener(new DismissOnCancelListener(this));

            alertBuilder.setCustomView(view);
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Unlike the other dialog helpers, this one shows even while another alert is open; that alert
     * is closed first, and the alertDialog reference is replaced.
     */
    protected void showSimpleDialog(String title, String msg,
                                    String positiveText, DialogInterface.OnClickListener positiveListener,
                                    String negativeText, DialogInterface.OnClickListener negativeListener,
                                    DialogInterface.OnCancelListener cancelListener) {
        dismissDialog();
        if (title != null)
            alertBuilder.setTitle(title);
        if (msg != null)
            alertBuilder.setMessage(msg);
        // Buttons are passed to the builder only when a listener is given; text alone is ignored,
        // and the custom view is left as it is.
        if (positiveListener != null) {
            alertBuilder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeListener != null) {
            alertBuilder.setNegativeButton(negativeText, negativeListener);
        }
        if (cancelListener != null)
            alertBuilder.setOnCancelListener(cancelListener);
        else
            alertBuilder.setOnCancelListener(new DismissOnCancelListener(this));

        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * Runs sixth in onCreate, after initMenus and before setListeners, so views found here are
     * ready for listener setup.
     */
    protected abstract void bindViews();

    /**
     * Queues the request with the cookie stored in AppPrefs attached, the 5000 ms one-retry policy
     * and the class-name tag.
     */
    protected void addSessionRequest(CookieJsonRequest cookieJsonRequest) {
        cookieJsonRequest.setRetryPolicy((new DefaultRetryPolicy(5000, 1, 1.0F)));
        cookieJsonRequest.setTag(getClass().getName());
        cookieJsonRequest.setCookie(AppPrefs.getInstance().getCookie());
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(cookieJsonRequest);
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same guard and fallbacks as showCustomDialog but with no custom view; text-only buttons and
     * a missing cancel listener get listeners that call dismissDialog.
     */
    protected void showConfirmDialog(String title, String msg,
                                     String positiveText, DialogInterface.OnClickListener positiveListener,
                                     String negativeText, DialogInterface.OnClickListener negativeListener,
                                     DialogInterface.OnCancelListener cancelListener) {
        if (alertDialog == null) {
            if (title != null)
                alertBuilder.setTitle(title);
            if (msg != null)
                alertBuilder.setMessage(msg);
            if (positiveListener != null) {
                alertBuilder.setPositiveButton(positiveText, positiveListener);
            } else if (positiveListener == null && positiveText != null) {
                alertBuilder.setPositiveButton(positiveText,
                        new DismissYesListener(this));
            }
            if (negativeListener != null) {
                alertBuilder.setNegativeButton(negativeText, negativeListener);
            } else if (negativeListener == null && negativeText != null) {
                alertBuilder.setNegativeButton(negativeText,
                        new DismissNoListener(this));
            }
            if (cancelListener != null)
                alertBuilder.setOnCancelListener(cancelListener);
            else
                alertBuilder.setOnCancelListener(new DismissCancelListener(this));

            alertBuilder.setCustomView(null);
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }
    }

    protected abstract void initMapManager();

    protected abstract void setListeners();

    protected abstract void initAdapters();

    /**
     * Runs first in onCreate; every dialog helper needs alertBuilder from here, so an override has
     * to call super before those helpers are used.
     */
    protected void initFields() {
        display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        density = metrics.density;
        screenHeight = metrics.heightPixels;

        // The cast requires the manifest's application class to be MainApp; otherwise it throws
        // ClassCastException.
        app = (MainApp) getApplication();

        networkStatus = new NetworkStatus(this);
        commandBuilder = new CommandBuilder();
        responseParser = new ResponseParser();

        requestResult = new RequestResult();

        alertBuilder = new CustomDialog.Builder(this);
    }

    protected abstract void initMenus();

    /**
     * Cancels queued and in-flight requests carrying this class name, so another open instance of
     * the same class loses its requests too.
     */
    protected void cancelRequests() {
        RequestManager.getInstance(getApplicationContext()).getRequestQueue().cancelAll(getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before any setup, and unregistered only after super.onDestroy in onDestroy.
        ActivityTracker.register(this);
        super.onCreate(savedInstanceState);
        // The hooks below run in this fixed order; each may rely on what the earlier ones set up.
        initFields();
        initMapManager();
        initData();
        initAdapters();
        initMenus();
        bindViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are closed before the window goes away; loadingDialog is also nulled so no
        // reference to it remains.
        dismissDialog();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
        ActivityTracker.unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground cancels every request this screen queued, so their responses are
        // not delivered after stop.
        cancelRequests();
    }

    /**
     * Only hides the dialog; the instance is kept for the next showProgress.
     */
    protected void dismissProgress() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    protected abstract void initData();

    /**
     * Does nothing when no alert is open; otherwise closes it and nulls the field so the guarded
     * dialog helpers can show again.
     */
    public void dismissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Calls Activity.finish through super, so any override of finish in a subclass is bypassed.
     */
    public void finishSelf() {
        super.finish();
    }

}
