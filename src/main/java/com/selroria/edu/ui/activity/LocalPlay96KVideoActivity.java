/*
 * Plays a downloaded course video full screen. The intent supplies a path and a course name, and
 * the file's base name is joined to the course storage folder. A local media server then prepares
 * that file asynchronously, and once it returns a playable address the player is set up with it
 * and started. initViews must call parseIntent and find the player before initPlayer, because
 * prepareVideo reads both fileName and player. Pausing the activity pauses playback, and
 * destroying it releases all players and the orientation listener.
 */
package com.selroria.edu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.calvelia.sdk.MediaServer;
import com.selroria.edu.R;
import com.selroria.edu.storage.StorageHelper;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.course96k.SpeedVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LocalPlay96KVideoActivity extends BaseActivity {

	private SpeedVideoPlayer player;
	private String fileName;
	private String title;
	private OrientationUtils orientationUtils;
	private Map<Integer, String> urlMap = new HashMap<Integer, String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both flags are added before super.onCreate, so the screen stays awake and the status bar
		// stays hidden for as long as the activity is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 请在此处设置Activity布局文件
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_local_play_96k;
	}

	/**
	 * 请在此处完成并实现所有ViewUI的初始化，如：setContentView()，findViewById()等
	 */
	@Override
	protected void initViews() {
		parseIntent();
		player = (SpeedVideoPlayer)findViewById(R.id.videoPlayer);
		initPlayer();
	}

	private void parseIntent() {
		Intent intent = getIntent();
		fileName = intent.getStringExtra("url");	// fileName
		title    = intent.getStringExtra("name");	// 课程名称
		// Only the last path segment is kept: "courses/abc/lesson1.mp4" becomes "lesson1.mp4". The
		// "url" extra must be present, or split is called on null.
		String[] pathSegments = fileName.split("/");
		fileName = pathSegments[pathSegments.length-1];
	}
	
	private void initPlayer() {
		prepareVideo();
		GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
		orientationUtils = new OrientationUtils(this, player);
		orientationUtils.setEnable(false);
		player.setIsTouchWiget(true);
		player.setHasSwitchSize(false);
		player.setHasChanel(false);
		player.setHasTypeSWitch(false);
		player.getBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		orientationUtils.resolveByClick();
        player.getFullscreenButton().setVisibility(View.GONE);

	}

	private void prepareVideo() {
		// A course folder "/sdcard/c" and name "x.mp4" give "/sdcard/c/x.mp4".
		final String filePath = StorageHelper.getCoursePath() + File.separator + fileName;
		switch ("VIDEO") {
		case "VIDEO":
			player.setType(0);
			// The callback arrives later, so urlMap is filled and playback starts only after the
			// server reports the file ready. Key 0 matches the type set just above.
			MediaServer.prepareLocalFileAsync(filePath, 1, 10, new MediaServer.OnPreparedListener() {
				@Override
				public void onPrepared(String uri) {
					urlMap.put(0, uri);
					player.setUp(urlMap, false, "VIDEO", title);
					player.startPlayLogic();
				}

				@Override
				public void onPrepared(JSONObject jsonObject) {

				}

				@Override
				public void onError() {

				}
			});
			break;
		default:
			player.setType(4);
			MediaServer.prepareLocalFileAsync(filePath, 3, 10, new MediaServer.OnPreparedListener() {
				@Override
				public void onPrepared(String uri) {
					urlMap.put(4, uri);
					player.setUp(urlMap, false, title);
					player.startPlayLogic();
				}

				@Override
				public void onPrepared(JSONObject jsonObject) {

				}

				@Override
				public void onError() {

				}
			});
			break;
		}
	}


	@Override
	protected void initData() {

	}
	
	/**
	 * 请在此处完成并实现所有View的事件监听
	 */
	@Override
	protected void initListeners() {

	}

	@Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player, not just this one. The null check covers a destroy that comes
        // before initPlayer has created orientationUtils.
        GSYVideoPlayer.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

}
