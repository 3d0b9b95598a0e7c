/*
 * Plays one video: toMe puts the path and a flag into the Intent, and onCreate reads them back,
 * attaches a MediaController and starts playback at once. The flag decides whether the string is
 * used as a file path or parsed as a URI. Errors appear only as toasts, and each tap on the view
 * switches once between pause and play: the touch listener switches on release and consumes it, so
 * the click handler switches only for a click that comes without a touch.
 */
package com.telnonix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.telnonix.R;

/**
 * 视频播放页面
 */
public class VideoShowActivity extends Activity {

	private VideoView vv_videoshow_act;

	/**
	 * 视频路径
	 */
	private String filePath = "";

	/**
	 * 是否本地路径
	 */
	private boolean isCathe = true;

	public static void toMe(Context context,String filePath,boolean isCache){
		Intent intent = new Intent(context,VideoShowActivity.class);
		intent.putExtra("filepath",filePath);
		intent.putExtra("isCache",isCache);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoshow);
		filePath = getIntent().getStringExtra("filepath");
		// Defaults to true, so when the extra is missing, filePath is used as a local path.
		isCathe = getIntent().getBooleanExtra("isCache",true);
		vv_videoshow_act = (VideoView) findViewById(R.id.vv_videoshow_act);
		final MediaController mc = new MediaController(VideoShowActivity.this);
		vv_videoshow_act.setMediaController(mc);
		if(isCathe){
			vv_videoshow_act.setVideoPath(filePath);
		}else{
			vv_videoshow_act.setVideoURI(Uri.parse(filePath));
		}
		vv_videoshow_act.requestFocus();
		vv_videoshow_act.start();
		vv_videoshow_act.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// what 100 and 1 are MediaPlayer's server-died and unknown error codes, and extra
				// -1004 and -110 its I/O and timeout codes; any other combination shows no toast.
				if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
					Toast.makeText(VideoShowActivity.this, "网络服务错误", Toast.LENGTH_LONG).show();
				} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
					if (extra == MediaPlayer.MEDIA_ERROR_IO) {
						Toast.makeText(VideoShowActivity.this, "网络文件错误", Toast.LENGTH_LONG).show();
					} else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
						Toast.makeText(VideoShowActivity.this, "网络超时", Toast.LENGTH_LONG).show();
					}
				}
				// Returning false marks the error as unhandled, so the player goes on to call the
				// completion listener.
				return false;
			}
		});
		vv_videoshow_act.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

			}
		});
		vv_videoshow_act.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

			}
		});
		vv_videoshow_act.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 按下、移动照常交给VideoView(显示控制条)；抬起时切换一次并消费掉，不再触发下面的onClick
				if (event.getAction() != MotionEvent.ACTION_UP) return false;
				if (vv_videoshow_act.isPlaying()) {
					vv_videoshow_act.pause();
				} else {
					vv_videoshow_act.start();
				}
				return true;
			}
		});
		vv_videoshow_act.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vv_videoshow_act.isPlaying()) {
					vv_videoshow_act.pause();
				} else {
					vv_videoshow_act.start();
				}
			}
		});
	}
}
