/*
 * Error dialog shown over a VideoPlay screen that ends that screen however the user leaves it:
 * both the close button and the back key finish the owning VideoPlay activity.
 */
package com.lanbezo.dama;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ErrorDialog extends Dialog {
	
	Context context;
	public VideoPlay playeractivity;
	
	public ErrorDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override  
    public void onBackPressed() {
		// Finishing before the default back handling means dismissing the error never returns the
		// user to the playback screen.
		playeractivity.finish();
        super.onBackPressed();
     }

	public ErrorDialog(VideoPlay playeractivity, int theme){
		super(playeractivity, theme);
		this.playeractivity = playeractivity;
		setContentView(R.layout.errordialog);
		// findViewById works inside the constructor because setContentView has already inflated
		// the layout.
		Button close = (Button)findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				ErrorDialog.this.playeractivity.finish();
			}
		});
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
