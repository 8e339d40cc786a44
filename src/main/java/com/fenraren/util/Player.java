/*
 * Plays one audio source through MediaPlayer on the music stream and mirrors its progress in a
 * SeekBar and two time labels. A Timer task fires every second and, while playback runs and the
 * bar is not being dragged, posts a message to a Handler. The Handler reads position and duration
 * and updates the bar, the labels and the stored playtime. stop releases the player and ends the
 * timer, and the null checks on both tick paths make any later tick do nothing.
 */
package com.fenraren.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Player implements OnBufferingUpdateListener,
		OnCompletionListener,OnPreparedListener {
	public MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	private TextView tvsum;
	private TextView tvplay;
	private String str_playtime;
	private Timer mTimer = new Timer();
	/**
	 * Runs on the Timer's own thread, so it only posts a message and never touches views.
	 * Exceptions are caught here because an uncaught one would end the Timer thread.
	 */
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			try {
				if (mediaPlayer == null)
					return;
				if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false) {
					handleProgress.sendEmptyMessage(0);
				}
			} catch (Exception ex) {
				TrackingHelper.trkExceptionInfo("run", ex);
			}
		}
	};
	Handler handleProgress = new Handler(){
@Override
public void handleMessage(Message msg) {
	if (mediaPlayer == null)
		return;
	int position = mediaPlayer.getCurrentPosition();
	int duration = mediaPlayer.getDuration();
	if (duration > 0) {
		long pos = skbProgress.getMax() * position / duration;
		skbProgress.setProgress((int) pos);
	}
	tvsum.setText(formatLongToTimeStr(Long.valueOf(duration)));
	tvplay.setText(formatLongToTimeStr(Long.valueOf(position)));
	playtime=position;
}
	};
	
	public Player(SeekBar skbProgress, TextView tvsum, TextView tvplay,String str_playtime) {
		this.skbProgress=skbProgress;
		this.tvsum=tvsum;
		this.tvplay=tvplay;
		this.str_playtime=str_playtime;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);			
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("Player", e);
			Log.e("mediaPlayer", "error", e);
		}
		// First tick runs at once, then every 1000 ms, until stop() cancels it.
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	
	/**
	 * Formats milliseconds as mm:ss with hours dropped: 3725000 becomes 3725 s, then 62 min 5 s,
	 * then 2 min, giving 02:05.
	 */
	public String formatLongToTimeStr(Long time) {
		String strtime = "";

		Integer sec = time.intValue() / 1000;
		Integer minute = 0;
		if (sec >= 60) {
			minute = sec / 60;
			sec = sec % 60;
		}

		if (minute >= 60) {
			minute = minute % 60;
		}

		String min = minute + "";
		String ss = sec + "";
		if (minute < 10) {
			min = "0" + minute;
		}
		if (sec < 10) {
			ss = "0" + sec;
		}
		strtime = min + ":" + ss;
		return strtime;
	}
	
	/**
	 * Last position in milliseconds recorded by a handler tick. It trails real playback by up to a
	 * second and stops changing while paused or while the bar is pressed.
	 */
	private long playtime;
	public void play() {
		mediaPlayer.start();		
	}
	
	public long playtime(){	
		return playtime;
		
	}
	
	/**
	 * prepare() blocks until the source is ready. The start offset is the constructor string
	 * parsed as milliseconds and is skipped when it equals "0". Caught failures are logged and
	 * leave the player unprepared.
	 */
	public void playUrl(String videoUrl) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.prepare();
			if(!str_playtime.equals("0")){
				mediaPlayer.seekTo(Integer.parseInt(str_playtime));
			}
		} catch (IllegalArgumentException e) {
			TrackingHelper.trkExceptionInfo("playUrl", e);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			TrackingHelper.trkExceptionInfo("playUrl", e);
			e.printStackTrace();
		} catch (IOException e) {
			TrackingHelper.trkExceptionInfo("playUrl", e);
			e.printStackTrace();
		}
	}

	/**
	 * true resumes only if the player is not already playing; false pauses.
	 */
	public void pause(boolean isplay) {
if(mediaPlayer!=null){
	if(isplay){
		if(!mediaPlayer.isPlaying()){
			mediaPlayer.start();
		}
	}else{
		mediaPlayer.pause();
	}	
}
	}

	/**
	 * After this call the instance cannot play again, because the player is released and a
	 * cancelled Timer cannot be rescheduled.
	 */
	public void stop() {
if(mediaPlayer!=null){
			
		mediaPlayer.stop();
		mediaPlayer.release();	
		mediaPlayer=null;
		mTimer.cancel();
}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
        Log.e("mediaPlayer", "onPrepared");
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
        Log.e("mediaPlayer", "onCompletion");
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
		skbProgress.setSecondaryProgress(bufferingProgress);
        int currentProgress=mediaPlayer.getDuration()>0?skbProgress.getMax()*mediaPlayer.getCurrentPosition()/mediaPlayer.getDuration():0;
        Log.e(currentProgress+"% play", bufferingProgress + "% buffer");		
	}
}
