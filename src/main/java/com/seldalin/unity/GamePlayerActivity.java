/*
 * Game entry activity built on UnityPlayerActivity. It forwards lifecycle, intent, configuration,
 * key and permission callbacks to ActivityManager, mostly after the Unity base class has handled
 * them. On creation it records itself with ActivityManager and creates the channel agent, which
 * registers itself as a listener there.
 */
package com.seldalin.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.seldalin.android.ActivityManager;
import com.seldalin.channel.GameChannelAgent;
import com.unity3d.player.UnityPlayerActivity;

/**
 * 游戏入口类
 */
public class GamePlayerActivity extends UnityPlayerActivity {

	// 当Activity创建的时候
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 记录activity到管理器中
		ActivityManager.setActivity(this);
		// The activity must be recorded first, because getInstance reads its configuration through
		// ActivityManager.getActivity(). The agent's onCreate is called directly here rather than
		// through ActivityManager.
		GameChannelAgent.getInstance().onCreate(savedInstanceState);
		
	}

	// 当Activity重新的时候
	protected void onResume() {
		super.onResume();
        ActivityManager.onResume();
	}
	
	// 当Activity暂停的时候
	protected void onPause() {
		super.onPause();
        ActivityManager.onPause();
	}

	// 当Activity急停的时候
	protected void onStop() {
		super.onStop();
        ActivityManager.onStop();
	}

	// 当Activity开始的时候
	protected void onStart() {
		super.onStart();
        ActivityManager.onStart();
	}
	
	// 当Activity再次开始的时候
	protected void onRestart() {
		super.onRestart();
        ActivityManager.onRestart();
	}

	// 当Activity销毁的时候
	protected void onDestroy() {
		super.onDestroy();
        ActivityManager.onDestroy();
	}

	// 重新得到一个Intent
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        ActivityManager.onNewIntent(intent);
	}

    // 当返回activity的时候
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityManager.onActivityResult(requestCode, resultCode, data);
	}
	
	// 当配置文件变化的时候
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        ActivityManager.onConfigurationChanged(newConfig);
	}

    // 当保存实例状态的时候
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityManager.onSaveInstanceState(outState);
    }

    // 当恢复实例状态的时候
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ActivityManager.onRestoreInstanceState(savedInstanceState);
    }
	
	// 当返回按键的时候
    public void onBackPressed() {
        super.onBackPressed();
        ActivityManager.onBackPressed();
    }
    
    // 当按键下去的时候
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // ActivityManager sees the key first. When it returns true, the key counts as handled and
        // the Unity base class never receives it.
        if (ActivityManager.onKeyDown(keyCode,event)) {
        		return true;
        }
        return super.onKeyDown(keyCode,event);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityManager.onRequestPermissionsResult( requestCode,  permissions, grantResults);
    }
}
