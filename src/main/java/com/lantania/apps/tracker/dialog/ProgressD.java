/*
 * Builds a full-screen, transparent progress dialog from the dialog_progress layout; all window
 * setup happens in the constructor, so callers only need to show and dismiss it.
 */
package com.lantania.apps.tracker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.R;

public class ProgressD extends Dialog{

	public ProgressD(Context context) {
		super(context);
		try{
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.dialog_progress);
			// Touches outside the content do not close it; the back key still cancels, as
			// cancelable keeps its default.
			this.setCanceledOnTouchOutside(false);

			Window window = this.getWindow();
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			// Clearing the dim flag and using a transparent background keep the screen behind
			// visible and undarkened.
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		} catch (Exception e) {
			Log.e(App.TAG, "Error ProgressD = " + e.getMessage());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
