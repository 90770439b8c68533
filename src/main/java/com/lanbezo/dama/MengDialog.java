/*
 * Quit confirmation for MainActivity. The ok button dismisses the dialog and calls onQuit, which
 * records the event, finishes the activity and kills its background processes. The close button
 * dismisses and calls onContinue, which only records the event.
 */
package com.lanbezo.dama;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MengDialog extends Dialog {
	
	Context context;
	public MainActivity activity;
	
	public MengDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MengDialog(final MainActivity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
		setContentView(R.layout.mengdialog);
		Button ok = (Button)findViewById(R.id.ok);
		Button close = (Button)findViewById(R.id.close);
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				MengDialog.this.activity.onQuit();
			}
		});
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				MengDialog.this.activity.onContinue();
			}
		});
		// The close button starts with focus, so the default key press keeps the app open.
		close.requestFocus();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

}
