/*
 * Shows alert dialogs built from VLAlertBundle settings through one shared VLAlerter, either
 * returning at once or making the caller wait for a VLAlertResult. Every request becomes a
 * MSG_ID_BUILD_ALERT message on a handler bound to the main looper. That handler builds the dialog
 * and wires the buttons through handler(...), or keeps the request in mMessage while
 * SuicideManager reports no running activity. The blocking path runs a HandlerThread whose handler
 * posts the build request, then receives the holder on dismiss and quits its looper so the waiting
 * join returns. mAlertShowing is set when a request is accepted and cleared only in the dismiss
 * listener, so only one alert is shown at a time.
 */
package com.fenrovel.ui.alert;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.SuicideManager;
import com.selrorix.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Owns one dialog, its checkbox state and a held-back request; all callers share it through
 * getInstance.
 */
@SuppressLint({"HandlerLeak", "HandlerLeak"})
public class VLAlerter {
	// Carries one request across threads: the bundle, the result the main handler creates, the
	// caller's listener, and for blocking calls the handler waiting for the dismiss.
	private class BuilderHolder {
		private VLAlertBundle bundle;
		private VLAlertResult result;
		private IAlertEventListener eventListener;
		private Handler handler;
	}

	private static final int MSG_ID_BUILD_ALERT = 101;

	private Context mContext;
	private ILogger log = LoggerFactory.getLogger(getClass());

	// True from the moment alertDialog accepts a request until the dialog's dismiss listener runs;
	// requests made meanwhile get an empty result instead of a dialog.
	private AtomicBoolean mAlertShowing = null;
	private Handler mMainHandler = null;
	// A build request held back while no activity runs. onFenrovelActivityResume replays it.
	private Message mMessage = null;

	private static VLAlerter instance = null;

	// The most recently built dialog; dismiss() and the button listeners act on this field.
	private AlertDialog dialog = null;

	private CheckBox mCheckBox = null;
	private ListView mListView = null;
	// Last checked state of the current alert's checkbox, read through getCheckBoxStatus.
	private boolean checkboxStatus = false;
	
	private List<String> refreshList;
	private int numberInRefreshList = 2;
	
	private VLAlerter() {

		mAlertShowing = new AtomicBoolean(false);

		// Bound to the main looper so dialogs are built on the UI thread whatever thread called
		// alertDialog.
		mMainHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_ID_BUILD_ALERT:
					if (SuicideManager.instance().noActivityRunning()) {
						// The looper recycles msg after handleMessage returns, so a copy is kept;
						// a later request made while no activity runs replaces it.
						mMessage = Message.obtain(msg);
					} else {
						if (mContext == null) {
							log.warn("mContext=null.");
							break;
						}
						mMessage = null;
						BuilderHolder holder = (BuilderHolder) msg.obj;
						final VLAlertBundle alertBundle = holder.bundle;
						// The result is created here and filled in by the listeners; a blocking
						// caller reads it from this same holder after dismiss.
						holder.result = new VLAlertResult();
						final VLAlertResult alertResult = holder.result;
						final IAlertEventListener eventListenr = holder.eventListener;
						dialog = new AlertDialog.Builder(mContext).create();
						// The custom layout is set after show() because AlertDialog installs its
						// own content while showing, which would replace a layout set earlier.
						dialog.show();
						Window window = dialog.getWindow();
						window.setContentView(R.layout.alert_layout_lib);
						// A mask of 0 becomes positive only, so an alert naming no buttons still
						// shows one confirm button; this changes the caller's bundle.
						if (alertBundle.getButtonEnableValue() == 0) {
							alertBundle.setButtonEnableValue(VLAlertBundle.ALERT_BUTTON_POSITIVE);
						}
						// The positive listener notifies the event listener before dismissing,
						// while the negative and neutral ones dismiss first. Each one afterwards
						// calls forceKill when its bit is set in the exit mask, as alertNoSIM and
						// alertAirPlaneMode set for positive.
						View.OnClickListener posListener = new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								log.debug("vlalert positive button onclick()");
								alertResult.setButtonClicked(VLAlertBundle.ALERT_BUTTON_POSITIVE);
								if (eventListenr != null) {
									eventListenr.onButtonClicked(VLAlertBundle.ALERT_BUTTON_POSITIVE);
								}
								dialog.dismiss();
								if ((alertBundle.getExitButtonFlag() & VLAlertBundle.ALERT_BUTTON_POSITIVE) > 0) {
									SuicideManager.instance().forceKill();
								}

								log.debug("vlalert positive button onclick() done.");
							}
						};

						View.OnClickListener negListener = new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								log.debug("vlalert negative button onclick() ");
								alertResult.setButtonClicked(VLAlertBundle.ALERT_BUTTON_NEGATIVE);
								dialog.dismiss();
								if (eventListenr != null) {
									eventListenr.onButtonClicked(VLAlertBundle.ALERT_BUTTON_NEGATIVE);
								}

								if ((alertBundle.getExitButtonFlag() & VLAlertBundle.ALERT_BUTTON_NEGATIVE) > 0) {
									SuicideManager.instance().forceKill();
								}

								log.debug("vlalert negative button onclick() done.");
							}
						};

						View.OnClickListener midListener = new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertResult.setButtonClicked(VLAlertBundle.ALERT_BUTTON_NEUTRAL);
								dialog.dismiss();
								if (eventListenr != null) {
									eventListenr.onButtonClicked(VLAlertBundle.ALERT_BUTTON_NEUTRAL);
								}
								if ((alertBundle.getExitButtonFlag() & VLAlertBundle.ALERT_BUTTON_NEUTRAL) > 0) {
									SuicideManager.instance().forceKill();
								}

							}
						};

						// All three listeners are passed in; handler decides which buttons exist
						// and which listener each gets.
						handler(alertBundle, window, negListener, posListener, midListener,
						        holder, alertResult);
						log.debug("vlalert show done.");
					}
					break;
				}
			}

		};
	}

	// Replays the request held back while no activity ran, then forgets it so it is shown once.
	public void onFenrovelActivityResume() {
		if (mMessage != null && mMainHandler != null) {
			mMainHandler.sendMessage(mMessage);
			mMessage = null;
		}
	}

	// Lays out the dialog window for the bundle: optional checkbox and list, the button row
	// matching the enable mask, title and message, then the cancel and dismiss behaviour.
	protected void handler(VLAlertBundle alertBundle, Window window,
	        android.view.View.OnClickListener negListener,
	        android.view.View.OnClickListener posListener,
	        android.view.View.OnClickListener midListener, final BuilderHolder holder,
	        final VLAlertResult alertResult) {
		LinearLayout layout1 = (LinearLayout) window.findViewById(R.id.alert_button_layout_1);
		LinearLayout layout2 = (LinearLayout) window.findViewById(R.id.alert_button_layout_2);
		LinearLayout layout3 = (LinearLayout) window.findViewById(R.id.alert_button_layout_3);
		final IAlertEventListener eventListenr = holder.eventListener;
		Button button1 = null;
		Button button2 = null;
		Button button3 = null;
		ImageView alertCloseView = (ImageView) window.findViewById(R.id.alert_close);
		// The close icon reports negative; the branches below hide it for every mask except a
		// single positive or neutral button and masks that no branch matches.
		alertCloseView.setOnClickListener(negListener);
		
		checkboxStatus = false;
		if(alertBundle.getCheckboxShow()){
			mCheckBox = (CheckBox) window.findViewById(R.id.alert_check);
			mCheckBox.setVisibility(View.VISIBLE);
			// checkboxStatus belongs to the singleton and is cleared for each new alert.
			mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						checkboxStatus = true;
					} else {
						checkboxStatus = false;
					}
				}
			});
		}
		
		if(alertBundle.getListViewShow()){
			mListView = (ListView) window.findViewById(R.id.alert_dialog_listview);
			// Without an adapter the list keeps the layout's own visibility and only an error is
			// logged.
			if(alertBundle.getListViewAdapter() != null){
				mListView.setAdapter(alertBundle.getListViewAdapter());
				mListView.setVisibility(View.VISIBLE);
			}else{
				log.error("alertBundle's listviewadapter is null");
			}
		}

		// Masks 1, 2 and 4 use row 1 with one button. Mask 4 (neutral only) takes the else branch,
		// so its button shows confirm and reports positive.
		if (alertBundle.getButtonEnableValue() == VLAlertBundle.ALERT_BUTTON_POSITIVE
		        || alertBundle.getButtonEnableValue() == VLAlertBundle.ALERT_BUTTON_NEGATIVE
		        || alertBundle.getButtonEnableValue() == VLAlertBundle.ALERT_BUTTON_NEUTRAL) {
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.INVISIBLE);
			layout3.setVisibility(View.INVISIBLE);
			// For mask 2 the single button is cancel and the close icon is hidden, so the dialog
			// closes through that button, or by cancel when the bundle allows it.
			if (alertBundle.getButtonEnableValue() == VLAlertBundle.ALERT_BUTTON_NEGATIVE) {
				button2 = (Button) window.findViewById(R.id.alert_btn_1_pos);
				button2.setText(R.string.cancel);
				button2.setOnClickListener(negListener);
				alertCloseView.setVisibility(View.INVISIBLE);
			} else {
				button1 = (Button) window.findViewById(R.id.alert_btn_1_pos);
				button1.setText(R.string.confirm);
				button1.setText(R.string.confirm);
				button1.setOnClickListener(posListener);
			}
		} else if (alertBundle.getButtonEnableValue() == VLAlertBundle.ALERT_BUTTON_NEGATIVE + VLAlertBundle.ALERT_BUTTON_NEUTRAL
		        || alertBundle.getButtonEnableValue() == VLAlertBundle.ALERT_BUTTON_POSITIVE + VLAlertBundle.ALERT_BUTTON_NEGATIVE
		        || alertBundle.getButtonEnableValue() == VLAlertBundle.ALERT_BUTTON_POSITIVE + VLAlertBundle.ALERT_BUTTON_NEUTRAL) {

			// Masks 3, 5 and 6 all use row 2 with two buttons. The second button takes the neutral
			// listener when the mask is positive plus neutral.
			layout1.setVisibility(View.INVISIBLE);
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.INVISIBLE);

			// For mask 6 (negative plus neutral) the first button still gets the positive
			// listener.
			button1 = (Button) window.findViewById(R.id.alert_btn_2_pos);
			button2 = (Button) window.findViewById(R.id.alert_btn_2_neg);
			String bt = alertBundle.getButtonText(VLAlertBundle.ALERT_BUTTON_POSITIVE);
			if (bt != null) {
				button1.setText(bt);
			} else {
				button1.setText(R.string.confirm);
			}
			alertBundle.getButtonText(VLAlertBundle.ALERT_BUTTON_NEGATIVE);
			button2.setText(R.string.cancel);
			button1.setOnClickListener(posListener);
			// For mask 5 the second button reports neutral. It still shows cancel or the custom
			// negative text, because setButtonText below looks up the negative key for button2.
			if (alertBundle.getButtonEnableValue() == VLAlertBundle.ALERT_BUTTON_POSITIVE + VLAlertBundle.ALERT_BUTTON_NEUTRAL) {
				button2.setOnClickListener(midListener);
			} else {
				button2.setOnClickListener(negListener);
			}
			alertCloseView.setVisibility(View.INVISIBLE);

		} else if (alertBundle.getButtonEnableValue() == VLAlertBundle.ALERT_BUTTON_POSITIVE
		        + VLAlertBundle.ALERT_BUTTON_NEGATIVE + VLAlertBundle.ALERT_BUTTON_NEUTRAL) {
			layout1.setVisibility(View.INVISIBLE);
			layout2.setVisibility(View.INVISIBLE);
			layout3.setVisibility(View.VISIBLE);

			button1 = (Button) window.findViewById(R.id.alert_btn_3_pos);
			button2 = (Button) window.findViewById(R.id.alert_btn_3_neg);
			button3 = (Button) window.findViewById(R.id.alert_btn_3_mid);

			button1.setText(R.string.confirm);
			button2.setText(R.string.cancel);
			button3.setText("Mid");

			button1.setOnClickListener(posListener);
			button2.setOnClickListener(negListener);
			button3.setOnClickListener(midListener);
			alertCloseView.setVisibility(View.INVISIBLE);
		}

		// Custom texts from the bundle override the defaults, and null buttons (as for masks no
		// branch matched) are skipped. button2 always takes the negative text, including the
		// single cancel button of mask 2.
		setButtonText(alertBundle, button1, VLAlertBundle.ALERT_BUTTON_POSITIVE);
		setButtonText(alertBundle, button2, VLAlertBundle.ALERT_BUTTON_NEGATIVE);
		setButtonText(alertBundle, button3, VLAlertBundle.ALERT_BUTTON_NEUTRAL);

		TextView title = (TextView) window.findViewById(R.id.alert_title);
		TextView content = (TextView) window.findViewById(R.id.alert_content);
		 
		title.setText(alertBundle.getTitle());
		// A null message leaves the layout's own content text.
		if (alertBundle.getMessage() != null) {
			content.setText(alertBundle.getMessage());
		}
		// When not cancelable, the back key cannot close the dialog; otherwise a cancel marks the
		// result and notifies the listener before dismissing.
		if (!alertBundle.isCancelable()) {
			dialog.setCancelable(false);
		} else {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					alertResult.setCanceled(true);
					if (eventListenr != null) {
						eventListenr.onCancel();
					}
					dialog.dismiss();
					log.debug("vlalert oncancel()");
				}
			});
		}
		// Runs however the dialog closes (button, cancel or dismiss()): it frees mAlertShowing
		// and, for a blocking call, sends the holder with what 0 to the waiting handler, which
		// ends the wait.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				log.debug("vlalert onDismiss()");
				mAlertShowing.set(false);
				if (holder.handler != null) {
					Message message = Message.obtain();
					message.obj = holder;
					message.what = 0;
					holder.handler.sendMessage(message);
				}
			}
		});
	}

	// Replaces the text only when the bundle has one for that flag; a null button is ignored.
	private void setButtonText(VLAlertBundle alertBundle, Button button, int buttonFlag) {
		if (button != null) {
			String bt = alertBundle.getButtonText(buttonFlag);
			if (bt != null) {
				button.setText(bt);
			}
		}
	}

	// Closing the dialog here also runs its dismiss listener, which releases mAlertShowing and any
	// blocked caller.
	public void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	// Creates the shared instance on the first call.
	public static VLAlerter getInstance() {
		if (instance == null) {
			instance = new VLAlerter();
		}
		return instance;
	}

	public boolean getCheckBoxStatus() {
		return checkboxStatus;
	}

	// Must be called before any alert, since both dialog building and the built-in bundles read
	// this context; with a null context the main handler logs and drops the build request.
	public void initializeByContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	// Returns null for a non-blocking request and the dialog's result for a blocking one. While
	// another alert is showing it returns a new result with only alertId set and buttonClicked 0.
	// A non-null bundle is used as given; otherwise createAlertBundle builds one from alertId.
	public VLAlertResult alertDialog(int alertId, VLAlertBundle alertBundle, boolean blocking,
	        IAlertEventListener alertEventListener) {
		VLAlertResult alertResult;

		// getAndSet claims the slot atomically, so two callers cannot both start an alert.
		if (!mAlertShowing.getAndSet(true)) {
			if (blocking) {
				if (alertBundle != null) {
					alertResult = alertWithBlocking(alertBundle);
				} else {
					alertResult = alertWithBlocking(alertId);
				}
			} else {
				if (alertBundle != null) {
					alert(alertBundle, alertEventListener);
				} else {
					alert(alertId, alertEventListener);
				}
				alertResult = null;
			}
		} else {
			alertResult = new VLAlertResult();
			alertResult.setAlertId(alertId);
			alertResult.setCanceled(false);
		}
		return alertResult;
	}

	private VLAlertResult alertWithBlocking(int alertId) {
		VLAlertBundle alertBundle = createAlertBundle(alertId);

		return alertWithBlocking(alertBundle);
	}

	private VLAlertResult alertWithBlocking(VLAlertBundle alertBundle) {
		return showAlertBlocking(alertBundle);
	}

	private void alert(int alertId, IAlertEventListener alertEventDelegate) {
		VLAlertBundle alertBundle = createAlertBundle(alertId);
		alert(alertBundle, alertEventDelegate);
	}

	// Posts the build request to the main handler and returns at once; the outcome reaches only
	// the listener.
	private void alert(VLAlertBundle alertBundle, IAlertEventListener alertEventListener) {
		BuilderHolder holder = new BuilderHolder();
		holder.bundle = alertBundle;
		holder.eventListener = alertEventListener;
		Message msg = Message.obtain();
		msg.obj = holder;
		msg.what = MSG_ID_BUILD_ALERT;
		mMainHandler.sendMessage(msg);
	}

	// Blocks the calling thread until the dialog is dismissed, so it returns only when called off
	// the main thread, which must build and close the dialog meanwhile. The HandlerThread's
	// handler posts the build request with itself as holder.handler. On the dismiss message it
	// copies the result out and quits its looper, which ends the thread and releases join.
	private VLAlertResult showAlertBlocking(final VLAlertBundle alertBundle) {
		log.debug("vlaert showAlertBlocking.");
		final BuilderHolder resultHolder = new BuilderHolder();
		// The thread name is the alert ID, a dash, then the bundle's toString, for example 6-ERROR
		// ALERT:6:title:message:1.
		HandlerThread handleThread = new HandlerThread(alertBundle.getAlertId() + "-"
		        + alertBundle);
		handleThread.start();

		Handler handler = new Handler(handleThread.getLooper()) {
 
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 1 is the start message sent below; any other what is the dismiss message,
				// whose obj is the holder the main handler filled.
				if(1 == msg.what) {
					// No event listener is set for blocking calls; the returned result is the only
					// outcome.
					BuilderHolder holder = new BuilderHolder();
					holder.handler = this;
					holder.bundle = alertBundle;
					Message message = Message.obtain();
					message.obj = holder;
					message.what = MSG_ID_BUILD_ALERT;
					mMainHandler.sendMessage(message);
				} else {
					BuilderHolder holder = (BuilderHolder) msg.obj;

					resultHolder.result = holder.result;

					log.debug("vlalert looper quit.");
					Looper.myLooper().quit();
				}
			} 
		};
		handler.sendEmptyMessage(1);

		try {
			// 等待完成
			handleThread.join();
		} catch (InterruptedException e) {
			log.error("", e);
			// Restores the interrupt flag, then returns whatever result was stored, which is null
			// if the dialog had not closed.
			Thread.currentThread().interrupt();
		}
		log.debug("OOOOver");
		return resultHolder.result;
	}

	// Maps built-in IDs 1 to 6 to their bundles and any other ID to defaultError, then sets every
	// title to the system prompt string, overwriting any title the builders set.
	private VLAlertBundle createAlertBundle(int alertId) {
		VLAlertBundle alertBundle;
		switch (alertId) {
		case VLAlertBundle.ALERT_ID_ERROR_NO_SDCARD:
			alertBundle = errorNoSdcard(alertId);
			break;

		case VLAlertBundle.ALERT_ID_NO_WEB_CONNECTION:
			alertBundle = errorNoWebConnection(alertId);
			break;

		case VLAlertBundle.ALERT_ID_ERROR_IMSI:
			alertBundle = errorIMSI(alertId);
			break;

		case VLAlertBundle.ALERT_ID_AIRPLANE:
			alertBundle = alertAirPlaneMode(alertId);
			break;
		case VLAlertBundle.ALERT_ID_NO_SIM:
			alertBundle = alertNoSIM(alertId);
			break;
		case VLAlertBundle.ALERT_ID_VERSION_UPDATE:
			alertBundle = alertVersionUpdate(alertId);
			break;

		default:
			alertBundle = defaultError(alertId);
			break;
		}
		alertBundle.setTitle(mContext.getString(R.string.system_prompt));
		return alertBundle;
	}

	private VLAlertBundle alertVersionUpdate(int alertId) {
		VLAlertBundle alertBuddle = new VLAlertBundle();
		alertBuddle.setAlertId(alertId);
		alertBuddle.setTitle(mContext.getString(R.string.system_prompt));
		alertBuddle.setMessage(mContext.getString(R.string.version_too_old));
		alertBuddle.setButtonEnableValue(VLAlertBundle.ALERT_BUTTON_POSITIVE);
		return alertBuddle;
	}

	// Shows one button, and pressing it calls forceKill.
	private VLAlertBundle alertNoSIM(int alertId) {
		VLAlertBundle alertBundle = new VLAlertBundle();
		alertBundle.setAlertId(alertId);
		alertBundle.setTitle(mContext.getString(R.string.system_prompt));
		alertBundle.setMessage(mContext.getString(R.string.no_sim));
		alertBundle.setButtonEnableValue(VLAlertBundle.ALERT_BUTTON_POSITIVE);
		alertBundle.setExitButtonFlag(VLAlertBundle.ALERT_BUTTON_POSITIVE);
		return alertBundle;
	}

	// The only built-in bundle that can be cancelled; its message is a fixed literal rather than a
	// string resource.
	private VLAlertBundle defaultError(int errorCode) {
		VLAlertBundle error = new VLAlertBundle();
		error.setAlertId(errorCode);
		error.setMessage("Err Default");
		error.setButtonEnableValue(VLAlertBundle.ALERT_BUTTON_POSITIVE);
		error.setCancelable(true);
		return error;
	}

	private VLAlertBundle errorIMSI(int errorCode) {
		VLAlertBundle error = new VLAlertBundle();
		error.setAlertId(errorCode);
		error.setButtonEnableValue(VLAlertBundle.ALERT_BUTTON_POSITIVE);
		error.setMessage(mContext.getString(R.string.cert_imsi_err));

		return error;
	}

	// Shows positive and negative buttons (mask 3) and cannot be cancelled.
	private VLAlertBundle errorNoWebConnection(int errorCode) {
		VLAlertBundle error = new VLAlertBundle();
		error.setAlertId(errorCode);
		error.setCancelable(false);
		error.setButtonEnableValue(VLAlertBundle.ALERT_BUTTON_POSITIVE
		        + VLAlertBundle.ALERT_BUTTON_NEGATIVE);
		error.setTitle(mContext.getString(R.string.system_prompt));
		error.setMessage(mContext.getString(R.string.iap_error_tip));
		return error;
	}

	private VLAlertBundle errorNoSdcard(int errorCode) {
		VLAlertBundle error = new VLAlertBundle();
		error.setAlertId(errorCode);
		error.setMessage(mContext.getString(R.string.sdcard_not_prepared));
		error.setButtonEnableValue(VLAlertBundle.ALERT_BUTTON_POSITIVE);
		return error;
	}

	// Cannot be cancelled, and pressing its single button calls forceKill.
	private VLAlertBundle alertAirPlaneMode(int alertId) {
		VLAlertBundle alertBuddle = new VLAlertBundle();
		alertBuddle.setAlertId(alertId);
		alertBuddle.setMessage(mContext.getString(R.string.airplane_mode));
		alertBuddle.setCancelable(false);
		alertBuddle.setExitButtonFlag(VLAlertBundle.ALERT_BUTTON_POSITIVE);
		alertBuddle.setButtonEnableValue(VLAlertBundle.ALERT_BUTTON_POSITIVE);
		return alertBuddle;
	}

	// Returns the entry at index numberInRefreshList, which is 2 unless changed, or null when that
	// index is 999.
	public String getSchedule() {
		if (numberInRefreshList != 999) {
			return refreshList.get(numberInRefreshList);
		}
		return null;
	}
}
