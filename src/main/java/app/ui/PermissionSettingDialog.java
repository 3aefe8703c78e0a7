/*
 * A one-button dialog with a text message, used both for rationale prompts and for go-to-settings
 * prompts. Builder sets its width to 90% of the display and derives the tracking category from the
 * button label. Showing it, tapping the button, pressing back, and leaving by home or recents each
 * send a "cpr" event carrying dialogCategory and permissionType. show registers a receiver for
 * closing system dialogs and dismiss unregisters it, so each shown dialog needs to end in dismiss.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.picgroup.removal.retouch.photoedit.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionSettingDialog extends Dialog {

	private Context mContext;
	private boolean cancelableOnTouchOutside;
	private int mWidth;
	private String contentText;
	private BroadcastReceiver homeKeyReceiver;
	private int mIcon;
	private View mView;
	private TextView contentView;
	private TextView saveButton;
	private int buttonTextRes;
	private OnConfirmListener listener;
	private String permissionType;
	private String dialogCategory;

	/**
	 * Defaults are the storage icon, the OK button text and the type "common"; the context must be
	 * an Activity, because the constructor casts it to read the display width.
	 */
	public static class Builder {
		private String contentText;
		private Context mContext;
		private int mIcon = R.drawable.permission_storage;
		private int mStyle= R.style.PermissionSettingDialog;
		private boolean cancelableOnTouchOutside;
		private int mWidth;
		private int buttonTextRes = R.string.permission_dialog_btn_ok;
		private OnConfirmListener listener;
		private String permissionType = "common";
        private String dialogCategory = "gd_dlg";

        public Builder(Context context) {
			this.mContext = context;
			// For example, a display 1080 px wide gives a dialog width of 972.
			mWidth = (int) (((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth() * 0.9);
		}

		public Builder setListener(OnConfirmListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setWidth(int width) {
			this.mWidth = width;
			return this;
		}

		public Builder setButtonText(int text) {
			this.buttonTextRes = text;
			return this;
		}

		public Builder setContent(String content) {
			this.contentText = content;
			return this;
		}

		public Builder setPermissionType(String permissionType) {
			this.permissionType = permissionType;
			return this;
		}
		
		/**
		 * A null icon keeps the current one.
		 */
		public Builder setIcon(Integer icon) {
			if (icon != null) {
				this.mIcon = icon;
			}
			return this;
		}
		
		public Builder setCancelable(boolean canceledOnTouchOutside) {
			this.cancelableOnTouchOutside = canceledOnTouchOutside;
			return this;
		}
		
		public Builder setStyle(int style) {
			this.mStyle = style;
			return this;
		}
		
		public PermissionSettingDialog build() {
		    // Only the "go to settings" text gives "gd_dlg"; any other label, including the
		    // default OK, gives "dnd_dlg".
		    if (buttonTextRes == R.string.permission_dialog_btn_goto) {
		        dialogCategory = "gd_dlg"; //goto permission setting
            } else {
		        dialogCategory = "dnd_dlg";
            }
			return new PermissionSettingDialog(this, mStyle);
		}
	}
	
	private PermissionSettingDialog(Builder builder) {
		this(builder, builder.mStyle);
	}

	/**
	 * The view is inflated here, before onCreate sets it as the content.
	 */
	private PermissionSettingDialog(Builder builder, int style) {
		super(builder.mContext, style);
		this.mContext = builder.mContext;
		this.cancelableOnTouchOutside = builder.cancelableOnTouchOutside;
		this.mWidth = builder.mWidth;
		this.contentText = builder.contentText;
		this.mIcon = builder.mIcon;
		this.mView = View.inflate(mContext, R.layout.permission_setting_dialog, null);
		this.buttonTextRes = builder.buttonTextRes;
		this.listener = builder.listener;
		this.permissionType = builder.permissionType;
		this.dialogCategory = builder.dialogCategory;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		applyWindowWidth();
		bindViews();
	}

	/**
	 * The width is applied after setContentView; cancel-on-touch-outside comes from the builder
	 * and is false unless it was set.
	 */
	private void applyWindowWidth() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = mWidth;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(cancelableOnTouchOutside);
	}

	public void bindViews() {
		contentView = (TextView) mView
				.findViewById(R.id.permission_dialog_content);
		contentView.setText(contentText);
		saveButton = (TextView) mView.findViewById(R.id.permission_dialog_save);
		saveButton.setText(buttonTextRes);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs first. Both listeners in PermissionBaseActivity dismiss the
				// dialog, so this event is sent after dismissal.
				listener.onConfirm();
				try {
                    JSONObject json = new JSONObject();
                    json.put("act", "cl_dlg");
                    json.put("dlg_type", dialogCategory);
                    json.put("type", permissionType);
                    json.put("rst", "btn");
                    EventTracker.forContext(getContext()).track("cpr", json);
                } catch (JSONException e) {
                }
			}
		});
		
		setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					// Reacts only to the first key-up of back; returning false leaves the dialog's
					// own back handling in place.
					if (event.getAction() == KeyEvent.ACTION_UP
							&& keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject();
							json.put("act", "cl_dlg");
							json.put("dlg_type", dialogCategory);
							json.put("type", permissionType);
							json.put("rst", "back");
							EventTracker.forContext(getContext()).track("cpr", json);
						} catch (JSONException e) {
						}
					}
					return false;
				}
			});
	}

	public interface OnConfirmListener {
		void onConfirm();
	}

	@Override
	public void show() {
		super.show();
		registerHomeKeyReceiver();
		try {
			JSONObject json = new JSONObject();
			json.put("act", "sh_dlg");
			json.put("dlg_type", dialogCategory);
            json.put("type", permissionType);
            EventTracker.forContext(getContext()).track("cpr", json);
		} catch (JSONException e) {
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// The null check means a second dismiss skips unregistering, since unregisterReceiver
		// throws for a receiver that is not registered.
		if(homeKeyReceiver != null){
			mContext.unregisterReceiver(homeKeyReceiver);
			homeKeyReceiver = null;
		}
	}
	
	private void registerHomeKeyReceiver() {
		IntentFilter homeKeyFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Home and recents presses arrive with the reason "homekey" or "recentapps". They are only
		// tracked; the dialog itself is not closed here.
		homeKeyReceiver = new BroadcastReceiver() {
			final String EXTRA_REASON = "reason";
			final String REASON_HOME_KEY = "homekey";
			final String REASON_RECENT_APPS = "recentapps";
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action != null
						&& action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					String reason = intent.getStringExtra(EXTRA_REASON);
					if (reason != null
							&& (reason.equals(REASON_HOME_KEY)
									|| reason.equals(REASON_RECENT_APPS))) {
						try {
							JSONObject json = new JSONObject();
							json.put("act", "cl_dlg");
							json.put("dlg_type", dialogCategory);
                            json.put("type", permissionType);
                            json.put("rst", "home");
                            EventTracker.forContext(getContext()).track("cpr", json);
						} catch (JSONException e) {
						}
					}
				}
			}
		};
		// The receiver is registered on the context the dialog was built with, and the same
		// context unregisters it.
		mContext.registerReceiver(homeKeyReceiver, homeKeyFilter);
	}

}
