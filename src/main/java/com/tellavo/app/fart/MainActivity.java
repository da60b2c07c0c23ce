/*
 * Shows one page per fart type in a ViewPager and plays that page's raw sound each time a page is
 * selected, either at once or after a user-set delay with an on-screen countdown. Page changes
 * call myStop first, then myPlay or myDelayPlay; timing runs through one Handler whose message
 * codes start the countdown, fire the delayed start and stop the player when the sound's duration
 * has passed. The two seek bars set the music stream volume and the delay. The next button can be
 * blocked by a points check and counts presses to show a pop ad periodically.
 */
package com.tellavo.app.fart;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvolor.app.wallpaper.ads.MyAdManager;
import com.selvolor.app.wallpaper.agent.AgentFactory;
import com.selvolor.app.wallpaper.base.BaseActivity;
import com.selvolor.app.wallpaper.list.PointTols;
import com.selvolor.app.wallpaper.mylist.MoreAppListActivity;
import com.selvolor.app.wallpaper.update.UpdateFactory;
import com.selvolor.app.wallpaper.util.Configure;
import com.selvolor.app.wallpaper.util.PChannel;
import com.selvolor.app.wallpaper.util.SharePresferencesUtils;
import com.tellavo.app.fart_daxian.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Position of the last selected page; the buttons compute their target from it.
	 */
	int currentIndex;
	/**
	 * Seconds left in the countdown; myDelayPlay sets it and every tick message lowers it by one.
	 */
	int size;
	private AudioManager mAudioManager;
	private SeekBar seekbar_vol;
	private SeekBar seekbar_time;
	private ViewPager id_viewpager;
	private Button btn_pre, btn_next;
	/**
	 * Delay in seconds before a selected page plays; 0 plays at once. It changes only when the
	 * user releases the time bar.
	 */
	private int delay_sec = 1;
	private int max_sec = 180;
	private MediaPlayer mediaPlayer = null;
	/**
	 * True once myPlay has started a player; myPlay treats a true value as a request to stop, and
	 * myStop resets it.
	 */
	boolean m_bPlayOnOff = false;

	TextView txt_timemgs;
	/**
	 * One label per page, in page order; page p plays the raw resource named "f" + (p + 1), so
	 * page 0 plays f1 and page 21 plays f22.
	 */
	int res[] = { R.string.a_echo, R.string.b_lowish, R.string.c_steady, R.string.d_straight, R.string.e_elastic, R.string.f_lasting, R.string.g_essential, R.string.h_powerful,R.string.i_torrential, R.string.j_freak, R.string.k_fertile, R.string.l_intermittent, R.string.m_outpouring, R.string.n_pitter_patter, R.string.o_sudden, R.string.p_eruptive,R.string.q_insufficient, R.string.r_deep, R.string.s_painful, R.string.t_crisp, R.string.u_anticlimactic, R.string.v_relieved };

	/**
	 * Builds one TextView per entry of res in the same order, so pager position and res index
	 * always agree.
	 */
	List<View> getViews() {
		List<View> vs = new ArrayList<View>();
		for (int resid : res) {
			TextView text = (TextView) View.inflate(this, R.layout.text_item, null);
			text.setText(getString(resid));
			vs.add(text);
		}
		return vs;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initWidget();
		AgentFactory.getAgent().onInit(this, true);

		MyAdManager.getManager().startOfferAd(this);
		MyAdManager.getManager().startBrushTask();
	}

	@Override
	protected void onResume() {
		AgentFactory.getAgent().onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		AgentFactory.getAgent().onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops pending starts and ticks and releases the player with the screen.
		myStop();
		super.onDestroy();
	}

	void initWidget() {
		txt_timemgs = (TextView) findViewById(R.id.txt_timemgs);
		btn_pre = (Button) findViewById(R.id.btn_pre);
		btn_pre.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		seekbar_vol = (SeekBar) findViewById(R.id.seekbar_vol);
		// The bar's range is set to the music stream's own maximum, so each progress value is a
		// valid volume level.
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		seekbar_vol.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		seekbar_vol.setProgress(mVolume);

		seekbar_vol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Flags 0 applies the level without showing the system volume panel.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});

		seekbar_time = (SeekBar) findViewById(R.id.seekbar_time);
		seekbar_time.setMax(max_sec);
		seekbar_time.setProgress(delay_sec);
		// The label shows the starting delay from delay_sec, here 1 second.
		txt_timemgs.setText(String.format("放屁延迟:%d秒", seekbar_time.getProgress()));

		seekbar_time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Reading the bar on release means dragging alone neither updates the label nor
				// changes the delay.
				txt_timemgs.setText(String.format("放屁延迟:%d秒", seekBar.getProgress()));
				delay_sec = seekBar.getProgress();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});
		id_viewpager = (ViewPager) findViewById(R.id.id_viewpager);
		id_viewpager.setAdapter(new ImagePagerAdapter(this, getViews()));
		id_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				System.out.println(">>>>>>>>>>>>>>position:" + position);
				currentIndex = position;
				// Stopping first cancels any pending start, tick or stop from the previous page,
				// so only the newest page's sound is ever scheduled.
				myStop();
				if (delay_sec == 0) {
					// getIdentifier yields 0 when no raw resource has that name.
					int resID = getResources().getIdentifier("f" + (position + 1), "raw", getPackageName());
					myPlay(resID);
				} else {
					int resID = getResources().getIdentifier("f" + (position + 1), "raw", getPackageName());
					myDelayPlay(resID);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returns the lock state straight away; the points lookup finishes later in the callback, so
	 * the return value does not depend on the points result. When locked and the stored points are
	 * below Configure's required amount, the user sees the requirement and the offer list is
	 * loaded.
	 */
	boolean isOpenWall() {
		boolean isLock = isLock(true);
		if (isLock) {
			PointTols.getInstance().init(MainActivity.this, PChannel.POINT_CHANNEL_DIANLE);
			PointTols.getInstance().getPoint(new PointTols.PointListener() {

				@Override
				public void toCustomPlugin() {

				}

				@Override
				public void success(String tag, int point) {
					int npoint = Configure.getNeedPoints(MainActivity.this);
					if (npoint > point) {
						showLong("继续使用需要积分:" + npoint + ",下载安装应用可获取.");
						showLong("继续使用需要积分:" + npoint + ",下载安装应用可获取.");
						PointTols.getInstance().loadOffer();
					}
				}

				@Override
				public void fail(String msg) {

				}
			});
		}
		return isLock;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Every branch falls through to the superclass, so the result is always whatever it
		// returns.
		case R.id.menu_offer:
			startActivity(new Intent(MainActivity.this, MoreAppListActivity.class));
			break;
		case R.id.menu_support:
			startActivity(new Intent(MainActivity.this, SupportActivity.class));
			break;
		case R.id.menu_check:
			UpdateFactory.getUpdate(MainActivity.this, PChannel.POINT_CHANNEL_APPJOY);
			break;
		case R.id.menu_feedback:

			AgentFactory.getAgent().onStartFeedback(this);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here; repeated events from a held key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// the ad manager decides how to leave the app
			MyAdManager.getManager().exitAd(this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is about to be shown, so Configure can change the items shown
		// based on its online settings.
		Configure.onLineOperMenu(menu, MainActivity.this);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_pre:
			// From page 5 this targets page 4; from page 0 it targets -1, which ViewPager clamps
			// to the first page.
			id_viewpager.setCurrentItem(currentIndex % res.length - 1);
			break;
		case R.id.btn_next:
			// While locked, the press is used up by the points check and the page does not change.
			if (isOpenWall()) {
				return;
			}
			// The stored press count gives a pop ad one second later when it is 5, 10, 15 and so
			// on, checked before the count is raised, so the 6th, 11th, ... unblocked presses show
			// the ad.
			int mcount = SharePresferencesUtils.get(MainActivity.this, "pop");
			if (mcount != 0 && mcount % 5 == 0) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						MyAdManager.getManager().showPopAd(MainActivity.this);
					}
				}, 1000);

			}
			SharePresferencesUtils.put(MainActivity.this, "pop", mcount + 1);
			// Past the last page the target exceeds the count and ViewPager clamps it to the last
			// page.
			id_viewpager.setCurrentItem(currentIndex % res.length + 1);

			break;

		}

	}

	public void myDelayPlay(int resId) {

		// The tick is queued before size is set, but both run on the main thread, so size is
		// already delay_sec when the tick runs. With a 3 second delay the label shows about 00:02,
		// 00:01, 00:00 and the start message then cancels the next tick.
		mHandler.sendEmptyMessage(2);
		size = delay_sec;
		Message m = new Message();
		m.what = 3;
		m.arg1 = resId;
		// Removing any earlier start keeps at most one delayed start pending.
		mHandler.removeMessages(3);
		mHandler.sendMessageDelayed(m, delay_sec * 1000);
	}

	// 0: playback started, 1: playback finished, 2: countdown tick, 3: delayed start
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// arg1 carries the sound's length in milliseconds, so the stop arrives when the
				// sound has finished.
				sendEmptyMessageDelayed(1, msg.arg1);
				break;
			case 1:
				myStop();
				break;
			case 2:
				size--;

				txt_timemgs.setText(String.format("放屁倒计时:%s", formatDuration(size * 1000)));
				// The tick keeps rescheduling itself until a start message or myStop removes it.
				mHandler.sendEmptyMessageDelayed(2, 1000);
				break;
			case 3:
				mHandler.removeMessages(2);
				myPlay(msg.arg1);
				break;
			}
		}

	};

	/**
	 * Acts as a toggle: if a start is already recorded it stops and releases the player, otherwise
	 * it creates one from resId and starts it. bRet becomes true only after start succeeds, so any
	 * exception, including a null player from an unknown resource, leaves the flag false.
	 */
	public void myPlay(int resId) {
		boolean bRet = false;
		if (m_bPlayOnOff) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} else {
			try {
				if (mediaPlayer == null)
					mediaPlayer = MediaPlayer.create(this, resId);
				mediaPlayer.setLooping(false);
				mediaPlayer.seekTo(0);
				mediaPlayer.start();
				bRet = true;
				Message m = new Message();
				m.what = 0;
				// Sends the duration to code 0, which schedules the stop and release for when
				// playback ends.
				m.arg1 = mediaPlayer.getDuration();
				mHandler.sendMessage(m);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		m_bPlayOnOff = bRet;
	}

	/**
	 * Turns milliseconds into an MM:SS string with two-digit padding; hours are dropped by the %
	 * 3600. For example, 75000 gives 75 seconds, which is 1 minute and 15 seconds, so the result
	 * is "01:15".
	 */
	public static String formatDuration(int time) {
		String strRet = "";
		int timeseconds = time / 1000;
		int timeminu = timeseconds % 3600 / 60;
		int timesecond = timeseconds % 60;
		if (timeminu < 10) {
			strRet += ("0" + timeminu + ":");
		} else {
			strRet += (timeminu + ":");
		}
		if (timesecond < 10) {
			strRet += ("0" + timesecond);
		} else {
			strRet += (timesecond);
		}
		return strRet;
	}

	/**
	 * Clears all four message codes so nothing scheduled earlier can start, tick or stop after
	 * this, and resets the flag so the next myPlay starts playback instead of stopping it.
	 */
	public void myStop() {
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
		m_bPlayOnOff = false;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
