/*
 * Dialog that shows the buydialog layout when it is built with an activity and a theme; the
 * context-only constructor sets no content, and back presses and creation keep Dialog's default
 * behaviour.
 */
package com.lanbezo.dama;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class BuyDialog extends Dialog {
	
	Context context;
	public Activity activity;
	static final int URL_CONNECTION_TIMEOUT = 8000;
	public Thread mThread;

	static final int URL_CONNECTION_READ_TIMEOUT = 30000;
	public static final int MSG_DOWNOVER = 0x823;
	public BuyDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override  
    public void onBackPressed() {  
        super.onBackPressed();
    }

	/**
	 * The layout is set here rather than in onCreate, so its views exist as soon as the dialog is
	 * constructed.
	 */
	public BuyDialog(final Activity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
		setContentView(R.layout.buydialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}


}
