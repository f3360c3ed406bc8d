/*
 * Adds helpers on top of AppTest for screens that report through toasts. type fills a field, and
 * clickAndWaitForToast clears earlier toasts, clicks and polls the main looper. toast reads back
 * whatever text the last toast carries.
 */
package com.beltador.carcarnet;

import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/** Base of the account screens' tests: typing, and the text of the last toast (plain or the app's own view). */
public abstract class AccountScreenTest extends AppTest {

	/**
	 * The view under id must be an EditText, or the cast throws.
	 */
	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// A toast made with setText has its text on the shadow; a toast without such text is taken
		// to carry a custom view, whose message TextView is read instead.
		if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
			return ShadowToast.getTextOfLatestToast();
		}
		return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
	}

	/** Clicks, then runs the main looper until a new toast shows. */
	protected void clickAndWaitForToast(Activity activity, int id) {
		// Clearing first keeps a toast from an earlier step from ending the wait at once.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		idleUntil(() -> ShadowToast.getLatestToast() != null);
	}
}
