/*
 * Shows a support screen with a single button. When Configure reports offers as off, the button is
 * relabeled "返回" and closes the screen; otherwise it sets up the points helper and loads the offer
 * list. The agent is told about resume and pause like in the main screen.
 */
package com.tellavo.app.fart;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selvolor.app.wallpaper.agent.AgentFactory;
import com.selvolor.app.wallpaper.list.PointTols;
import com.selvolor.app.wallpaper.util.Configure;
import com.selvolor.app.wallpaper.util.PChannel;
import com.tellavo.app.fart_daxian.R;

public class SupportActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suport);
		 // The label is chosen only once, at creation.
		 if (!Configure.isOpenOffer(this)) {
			 ((Button)findViewById(R.id.btn_support)).setText("返回"); 
	        }
		((Button) findViewById(R.id.btn_support)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The setting is read again on every click, so a change after creation picks the
				// other branch even though the label stays as first set.
				if (!Configure.isOpenOffer(SupportActivity.this)) {
					SupportActivity.this.finish();
				} else {
					PointTols.getInstance().init(SupportActivity.this, PChannel.POINT_CHANNEL_DIANLE);
					PointTols.getInstance().loadOffer();
				}

			}
		});
	}
	@Override protected void onResume() { AgentFactory.getAgent().onResume(SupportActivity.this);
    super.onResume(); }
    @Override protected void onPause() { AgentFactory.getAgent().onPause(SupportActivity.this);
    super.onPause(); }
}
