/*
 * Exercises MainActivity's screen under Robolectric: the pager and its delayed sound, the delay
 * and volume sliders, the points lock on Next, the exit dialog and the time format. Each test
 * starts from Apps.reset and a fresh activity. The media player shadow records every data source
 * the activity plays, so a test can check which raw sound was chosen and when it played.
 */
package com.tellavo.app.fart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellavo.app.fart_daxian.R;

import dou.winscredit.ListViewActivity;
import dou.winscredit.WinsCredit;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import testing.Apps;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity activity;
	List<DataSource> played = new ArrayList<DataSource>();

	@Before
	public void start() throws Exception {
		Apps.reset();
		// Each prepared source is recorded and given a 1000 ms duration, which is why m_bPlayOnOff
		// turns false one second after playback starts.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	ViewPager pager() {
		return (ViewPager) activity.findViewById(R.id.id_viewpager);
	}

	String label() {
		return ((TextView) activity.findViewById(R.id.txt_timemgs)).getText().toString();
	}

	DataSource raw(int id) {
		// This is the resource URI form the player receives for a raw id, so played can be
		// compared by plain equality.
		return DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + id);
	}

	@Test
	public void pageChangePlaysItsSoundAfterTheCountdown() {
		pager().setCurrentItem(2);
		// Running only the tasks that are due leaves the one-second default delay pending: the
		// label shows a zero countdown and nothing has played yet.
		ShadowLooper.idleMainLooper();
		assertEquals("放屁倒计时:00:00", label());
		assertTrue(played.isEmpty());

		// Advancing one second fires the delayed play; page 2 plays f3, and page 21 plays f22
		// below, so page n plays sound n+1.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(List.of(raw(R.raw.f3)), played);
		assertTrue(activity.m_bPlayOnOff);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(activity.m_bPlayOnOff);
	}

	@Test
	public void releasedDelaySliderSetsTheDelayAndZeroPlaysAtOnce() {
		SeekBar delay = (SeekBar) activity.findViewById(R.id.seekbar_time);
		// Setting the progress alone leaves the label at the old 1 second; only
		// onStopTrackingTouch applies the 0.
		delay.setProgress(0);
		assertEquals("放屁延迟:1秒", label());
		shadowOf(delay).getOnSeekBarChangeListener().onStopTrackingTouch(delay);
		assertEquals("放屁延迟:0秒", label());

		// With a zero delay, the sound plays as soon as the main looper idles, with no clock
		// advance needed.
		pager().setCurrentItem(21);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of(raw(R.raw.f22)), played);
		assertTrue(activity.m_bPlayOnOff);
	}

	@Test
	public void volumeSliderSetsTheMusicVolume() {
		// Slider progress maps one to one onto the music stream volume: progress 7 gives volume 7.
		AudioManager audio = (AudioManager) activity.getSystemService(AudioManager.class);
		((SeekBar) activity.findViewById(R.id.seekbar_vol)).setProgress(7);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void nextWhileLockedWarnsOpensTheOfferWallAndStays() {
		// With no points the screen is locked, so Next shows the points toast, starts
		// ListViewActivity and leaves the pager on page 0.
		activity.findViewById(R.id.btn_next).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("继续使用需要积分:50,下载安装应用可获取.", ShadowToast.getTextOfLatestToast());
		assertEquals(ListViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, pager().getCurrentItem());
	}

	@Test
	public void enoughPointsLetNextAndPrevPage() {
		// Adding the 50 points that the lock toast names lets two Next presses reach page 2
		// without starting the offer wall.
		WinsCredit.getInitialize(activity, "fart_daxian").addCredit(50);
		activity.findViewById(R.id.btn_next).performClick();
		activity.findViewById(R.id.btn_next).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, pager().getCurrentItem());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.btn_pre).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, pager().getCurrentItem());
	}

	@Test
	public void backAsksAndOnlyConfirmLeaves() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back is sent straight to onKeyDown; cancelling must leave the activity running, and only
		// the positive button finishes it.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void formatDurationShowsMinutesAndSecondsAndDropsHours() {
		assertEquals("00:05", MainActivity.formatDuration(5000));
		assertEquals("02:05", MainActivity.formatDuration(125000));
		assertEquals("12:30", MainActivity.formatDuration(750000));
		// 3725000 ms is 1 h 2 min 5 s; the hours are dropped, so it reads 02:05, the same as
		// 125000 ms.
		assertEquals("02:05", MainActivity.formatDuration(3725000));
	}
}
