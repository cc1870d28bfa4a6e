/*
 * Hosts the main screen: a toolbar and a container whose content switches among five fragments by
 * position, with App.BackStack recording the positions visited. addFrag pushes a position and
 * shows its fragment unless that position is already on top. onBackPressed pops entries to return
 * to the previous screen and offers to exit when none remain. The activity publishes itself
 * through static fields so other classes can call checkGPS. It prompts when GPS is off and handles
 * the menu actions for target entry, logout and screen switching. Logging out clears stored
 * preferences except the user name and returns to LoginActivity.
 */
package com.lantania.apps.tracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lantania.apps.tracker.fragments.EnrolledFeedbackFragment;
import com.lantania.apps.tracker.fragments.MyCalenderFragment;
import com.lantania.apps.tracker.fragments.ScheduleSaveFragment;
import com.lantania.apps.tracker.fragments.TargetFeedbackFragment;
import com.lantania.apps.tracker.fragments.ToScheduleFragment;
import com.lantania.apps.tracker.map.AddBusLocation;

import java.io.PrintWriter;
import java.io.StringWriter;

public class HomeActivity extends AppCompatActivity{
	/**
	 * Set in onCreate; isLocationServiceEnabled and both GPS dialogs use it, so they depend on
	 * onCreate having run.
	 */
	public static Context context;
	public static HomeActivity homeactivity;
	public static ActionBar actionBar;
	/**
	 * Entry most recently popped by onBackPressed.
	 */
	BackStackItem lastitem = null;
	private AlertDialog alertDialog;
	public String title = "Message";
	public static String strFulladdress = "";
	public String strCurrentLocation = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_main);

		try {
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_action_backarrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			// App.setContext makes App's email and map helpers start their activities from this
			// activity.
			context = this;
			homeactivity  = this;
			App.setContext(context);

			actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			// Prompts at start only when the GPS provider is off; an enabled network provider does
			// not count here.
			statusCheck();
			// Opens MyCalenderFragment with tabPos 0 and makes it the first back-stack entry.
			Bundle bundle = new Bundle();
			bundle.putInt("tabPos", 0);
			addFrag(0, bundle);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

    }

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks the location providers each time the activity returns to the foreground, e.g.
		// after the user comes back from the settings screen.
		checkGPS();
	}

    /**
     * method to check gps is enable or not
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Log.d("statusCheck", "statusCheck");
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * method to build alert if gps is not enable
     */
    private void buildAlertMessageNoGps() {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setMessage("Please Turn on Your GPS")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

	/**
	 * Static so that GpsLocationReceiver can call it without an instance; any failure is logged,
	 * not thrown.
	 */
	public static void checkGPS()
	{
		try
		{
			isLocationServiceEnabled();
		}
		catch (Exception ex)
		{
			Log.e(App.TAG, "Error(SalesActivity.checkGPS):"+ex.toString());
		}
	}
	/**
	 * position selects the fragment: 0 MyCalenderFragment, 1 ToScheduleFragment, 2
	 * ScheduleSaveFragment, 3 TargetFeedbackFragment, 4 EnrolledFeedbackFragment, and anything
	 * else MyCalenderFragment. bundle becomes its arguments and may be null.
	 */
	public void addFrag(int position, Bundle bundle) {
		Boolean goForward = true;
		Fragment fragment = null;
		try {
			// Choosing the screen already on top does nothing, even with a different bundle. For
			// example, with stack [0], addFrag(0, b) leaves it [0], while addFrag(1, null) makes
			// it [0, 1].
			if (App.BackStack != null && App.BackStack.size() > 0 && App.BackStack.lastElement().position == position) {
				goForward = false;
			}
		} catch (Exception ex) {
			Log.e(App.TAG, "Error(addFrag BackStack):" + ex.toString());
			StringWriter stackTrace = new StringWriter();
			ex.printStackTrace(new PrintWriter(stackTrace));
			System.err.println(stackTrace);
		}
		try {
			if (goForward) {
				// The entry is pushed before the fragment is built, so the stack records the
				// position even if the transaction below fails.
				App.BackStack.add(new BackStackItem(position, bundle));
				switch (position) {
					case 0:
						fragment = new MyCalenderFragment();
						break;

					case 1:
						fragment = new ToScheduleFragment();
						break;

					case 2:
						fragment = new ScheduleSaveFragment();
						break;

					case 3:
						fragment = new TargetFeedbackFragment();
						break;
					case 4:
						fragment = new EnrolledFeedbackFragment();
						break;

					default:
						fragment = new MyCalenderFragment();
						break;
				}
				fragment.setArguments(bundle);
				FragmentManager fragmentManager = getSupportFragmentManager();
				// replace drops the current fragment and nothing is added to the fragment
				// manager's own back stack, so back navigation relies only on App.BackStack.
				fragmentManager.beginTransaction().replace(R.id.main_container, fragment).commit();
			}
		} catch (Exception ex) {
			Log.e(App.TAG, "Error(addFrag):" + ex.toString());
			StringWriter stackTrace = new StringWriter();
			ex.printStackTrace(new PrintWriter(stackTrace));
			System.err.println(stackTrace);
		}
	}

	@Override
	public void onBackPressed() {
		Boolean isBackStackEmpty = true;
		try {
			if (!App.BackStack.isEmpty() && App.BackStack.size() != 0) {
				// Discards the entry for the screen now showing.
				lastitem = App.BackStack.pop();
				if (App.BackStack.size() != 0) {
					isBackStackEmpty = false;
					// The previous entry is popped too, because addFrag pushes it again. For
					// example, [0, 1, 3] becomes [0, 1] with fragment 1 shown. If the entry
					// beneath has the same position, addFrag skips it and nothing is redrawn.
					BackStackItem bitem = App.BackStack.pop();
					addFrag(bitem.position, bitem.bundle);
				}
			}
			// Reached when the stack held one entry or none, e.g. backing out of the first screen.
			if (isBackStackEmpty)
				exitDialog(this);
		} catch (Exception ex) {
			Log.e(App.TAG, "Error(OnBackPressed):" + ex.toString());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.sales, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			int id = item.getItemId();
			// May be null. Then TargetEntry passes the string "null", because "" + null yields that.
			String user_ID = getIntent().getStringExtra("USER_ID");
			if (id == R.id.btn_target) {
				TargetEntry(user_ID);
				return true;
			} else if (id == R.id.btn_logout) {
				// The flag is set before confirmation, so it stays 1 even if the user answers No.
				App.setFlag(1);
				exitDialog(this);

				return true;
			} else if (id == R.id.btn_mycal) {
				Bundle bn = new Bundle();
				bn.putInt("tabPos", 0);
				addFrag(0, bn);
			} else if (id == R.id.btn_toschedule) {
				addFrag(1, null);
			}
		} catch (Exception e) {
			Log.e(App.TAG, "Error(SalesActivity.onOptionsItemSelected):" + e.toString());

		}
		return super.onOptionsItemSelected(item);
	}


	public void TargetEntry(String UserID) {

		try {
			// Empties the static stop list held by AddBusLocation before TargetEntryActivity
			// opens.
			AddBusLocation.stopDataList.clear();
			Intent message = new Intent(this, TargetEntryActivity.class)   ;
			message.putExtra("USER_ID", ""+UserID);
			startActivity(message);
		} catch (Exception e) {

			Log.e(App.TAG, "Error(SalesActivity.TargetEntry):"+e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * The user name is read before the editor clears. An editor applies clear before its puts on
	 * commit, so the name is the only preference that survives.
	 */
	protected void logoutiSlimRx() {
		try {
			SharedPreferences pref = getSharedPreferences(
					"MyiSlimRX", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			stopService(new Intent(getBaseContext(), MyService.class));
			String username = pref.getString("username", "");
			editor.clear();
			editor.putString("username", username);
			editor.commit();

			// Empties the shared back stack so the next HomeActivity starts with no history.
			App.BackStack.clear();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();

		} catch (Exception e) {
			Log.e(App.TAG, "Error(SalesActivity.logoutiSlimRx):" + e.toString());

		}
	}
	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	/**
	 * Returns true when either the GPS or the network provider is enabled. A failing provider
	 * check counts as disabled, and a failed LocationManager lookup, such as while context is
	 * still null, returns false.
	 */
	public static boolean isLocationServiceEnabled() {
		LocationManager lm = null;
		boolean gps_enabled = false, network_enabled = false;
		if (lm == null)
		{
			try {
				lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			} catch (Exception ex) {
				Log.e(App.TAG, "Error(SalesActivity.isLocationServiceEnabled):" + ex.toString());
				return gps_enabled || network_enabled;
			}
		}
			try {
				gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception ex) {
			}
			try {
				network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (Exception ex) {
			}
		return gps_enabled || network_enabled;
	}

	public void alertdialog(String Message,String Title)
	{
		try {
			// Kept in a field so that the OK button's listener can dismiss it.
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(Title);
			alertDialog.setMessage(Message);
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});
			alertDialog.show();
		}
		catch (Exception e)
		{
			Log.e(App.TAG, "Error(LoginActivity.alertdialog):" + e.toString());
		}

	}

	/**
	 * Confirming calls logoutiSlimRx, and declining only closes the dialog; the dialog is built on
	 * the context argument.
	 */
	public void exitDialog(Context context) {
		AlertDialog alertDialog;
		AlertDialog.Builder alertDialogBuilder;
		int msg = R.string.msg_want_to_exit;
		try {
			alertDialogBuilder = new AlertDialog.Builder(context);
			// set title
			alertDialogBuilder.setTitle(R.string.msg_exit);
			// set dialog message
			alertDialogBuilder.setMessage(msg);
			alertDialogBuilder
					.setPositiveButton(R.string.msg_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									logoutiSlimRx();
								}
							})
					.setNegativeButton(R.string.msg_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			// create alert dialog
			alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();
		} catch (Exception e) {
			Log.e(App.TAG, "Error(logoutDialog):" + e.getStackTrace());
		}
	}

	/**
	 * Laid out like exitDialog, but confirming opens the location settings; it is built on the
	 * static context instead of a parameter.
	 */
	public void locaitonDialog() {
		AlertDialog alertDialog;
		AlertDialog.Builder alertDialogBuilder;
		String msg = "Your GPS seems to be disabled, do you want to enable it?";
		try {
			alertDialogBuilder = new AlertDialog.Builder(context);
			// set title
			alertDialogBuilder.setTitle("Message");
			// set dialog message
			alertDialogBuilder.setMessage(msg);
			alertDialogBuilder
					.setPositiveButton(R.string.msg_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
								}
							})
					.setNegativeButton(R.string.msg_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			// create alert dialog
			alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();
		} catch (Exception e) {
			Log.e(App.TAG, "Error(logoutDialog):" + e.getStackTrace());
		}

	}
}
