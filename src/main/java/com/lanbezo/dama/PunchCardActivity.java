/*
 * Counts daily check-ins in the punchcard preferences. onCreate compares today's yyyy-MM-dd date
 * with the stored last date, raises days once per new date, and shows the date and count; Back
 * returns to MainActivity.
 */
package com.lanbezo.dama;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述：每日签到，一天只记一次，显示日期和签到天数
 */
public class PunchCardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punch_card);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		SharedPreferences sp = getSharedPreferences("punchcard", MODE_PRIVATE);
		int days = sp.getInt("days", 0);
		// A missing or different last date counts as a new day: last 2000-01-01 with days 1 gives
		// days 2 and stores today, so reopening today leaves 2.
		if (!today.equals(sp.getString("last", null))) {
			days++;
			sp.edit().putString("last", today).putInt("days", days).commit();
		}
		((TextView) findViewById(R.id.tv_month)).setText(today);
		((TextView) findViewById(R.id.tv_punchCardText)).setText(getString(R.string.text_login_one)
				+ days + getString(R.string.text_login_two));
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
