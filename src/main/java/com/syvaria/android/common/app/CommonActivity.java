/*
 * Base activity that puts a subclass's screen inside a shared framework layout with a top bar
 * panel and a content panel. onCreate sets density and system bars, installs the framework layout
 * through the superclass, finds the panels, then builds the top bar and runs the two subclass
 * hooks on it. Subclasses supply their screen through inflateBodyLayout or setBodyLayout, because
 * the public setContentView overloads throw. Pause and resume are forwarded to registered state
 * listeners and to Analytics.
 */
package com.syvaria.android.common.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syvaria.android.AppPaths;
import com.syvaria.android.common.internal.view.TopBarController;
import com.syvaria.android.common.view.TopBar;
import com.syvaria.android.common.widget.SwipeBackBaseActivity;
import com.syvaria.android.mapper.Analytics;
import com.syvaria.android.mapper.AppRuntime;
import com.ixralor.syvaria.R;

import java.util.ArrayList;

/**
 * 通用界面Activity
 * <表一列表说明>
 * <1>{@link #inflateBodyLayout} 界面中填充业务布局  
 * <2>{@link #setBodyLayout} 界面中设置业务布局
 */
public class CommonActivity extends SwipeBackBaseActivity implements
		View.OnSystemUiVisibilityChangeListener {
	/**
	 * This class passes 0 for resumed and 1 for paused, so onPause sends (0, 1) and onResume sends
	 * (1, 0).
	 */
	public interface ActivityStateListener {
		public void onStateChanged(int oldState, int newState);
	}

	private static String TAG = CommonActivity.class.getSimpleName();

	private RelativeLayout parentPanel;
	private FrameLayout contentPanel;
	private FrameLayout topPanel;
	private boolean menuKeyLongPressed;

	private static int lightNavigationBarFlag = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;

	private TopBarController titleBar;
	/**
	 * Locked on the list itself while onPause and onResume walk it.
	 */
	private ArrayList<ActivityStateListener> stateListeners = new ArrayList<ActivityStateListener>();
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置系统默认密度
		AppRuntime.applyDefaultDensity(this);

		// 沉浸式状态栏
		setupSystemBars();

		handler = new Handler(getMainLooper());

		// 框架布局
		super.setContentView(R.layout.activity_framework);

		// By this point the framework layout is installed via super, since this class's own
		// setContentView overloads throw; initViews and initTitleBar below depend on its panels
		// existing.
		setSwipeBackEnable(false);

		// 初始化view组件
		initViews();

		// 初始化TitleBar
		initTitleBar();

		// 设置Android8.0系统导航栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android 8.0 and later only: a white navigation bar, with the light flag making its
			// icons dark.
			setNavigationBarColor(Color.WHITE);
			setLightNavigationBar(true);
		}
	}

	/**
	 * 当TitleBar为空或样式为TOP_BAR_GONE_STYLE时，返回系统的ActionBar
	 * 
	 * @return 否则返回null
	 */
	@Override
	public ActionBar getActionBar() {
		// titleBar is still null while super.onCreate runs, so the system ActionBar is returned
		// then; once the custom top bar is in a visible style, callers get null.
		if (titleBar == null
				|| titleBar.getStyle() == TopBar.TopBarStyle.TOP_BAR_GONE_STYLE) {
			return super.getActionBar();
		} else {
			return null;
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Subclasses must go through inflateBodyLayout or setBodyLayout; replacing the content
		// view would remove the framework layout and its panels.
		throw new RuntimeException("use setBodyLayout");
	}

	@Override
	public void setContentView(View view) {
		throw new RuntimeException("use setBodyLayout");
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		throw new RuntimeException("use setBodyLayout");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The menu key is always consumed, so the system never handles it. A long press also sets
		// menuKeyLongPressed.
		case KeyEvent.KEYCODE_MENU:
			// 记录菜单键的长按
			if((event.getFlags()&KeyEvent.FLAG_LONG_PRESS)!=0){
				menuKeyLongPressed = true;
			}
			return true;
		default:
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    protected void onPause() {
        super.onPause();
	    // The count is read once inside the lock, so another thread that also locks the list
	    // cannot change it mid-loop.
	    synchronized (stateListeners) {
            int count = stateListeners.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    stateListeners.get(i).onStateChanged(0, 1);
                }
            }
        }
        // Reported unconditionally, whereas onResume reports only when AppPaths.isReady().
        Analytics.onPagePause(this, getClass().getSimpleName());
    }

	@Override
	protected void onResume() {
		super.onResume();
		synchronized (stateListeners) {
			int count = stateListeners.size();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					stateListeners.get(i).onStateChanged(1, 0);
				}
			}
		}
		if(AppPaths.isReady()){
            Analytics.onPageResume(this, getClass().getSimpleName());
		}
	}

	/**
	 * 在界面上填充业务布局
	 * 
	 * @param layoutRes
	 * @return
	 */
	public final View inflateBodyLayout(int layoutRes) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Any earlier body is discarded first. Inflating with contentPanel as root attaches the
		// layout and, per LayoutInflater, returns contentPanel itself rather than the layout's own
		// root view.
		contentPanel.removeAllViews();
		return inflater.inflate(layoutRes, contentPanel);
	}

	/**
	 * 在界面上设置业务布局
	 * 
	 * @param layoutView
	 */
	public final void setBodyLayout(View layoutView) {
		contentPanel.removeAllViews();
		// Fills the panel in both directions; the view must not already have a parent, or addView
		// throws.
		contentPanel.addView(layoutView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void initViews() {
		parentPanel = (RelativeLayout) this
				.findViewById(R.id.activity_parent_panel);
		topPanel = (FrameLayout) this.findViewById(R.id.activity_top_panel);
		contentPanel = (FrameLayout) this
				.findViewById(R.id.activity_content_panel);

		// Clears the window background so only the framework layout paints behind the panels.
		getWindow().setBackgroundDrawable(null);
	}

	/**
	 * 初始化Title
	 */
	private void initTitleBar() {
		titleBar = new TopBarController(this, topPanel);

		// Both hooks run inside onCreate, attached before configured, so a subclass's code after
		// super.onCreate runs after them; refreshActionButtons runs last, once both hooks have had
		// the bar.
		onTitleBarAttached(titleBar);
		onTitleBarConfigured(titleBar);

		titleBar.refreshActionButtons();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setupSystemBars() {
		// Lollipop and later: content lays out under a transparent status bar. KitKat gets a
		// translucent status bar instead; older versions are left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				View decorView = getWindow().getDecorView();
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				decorView.setOnSystemUiVisibilityChangeListener(null);
				//状态栏半透明
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}


	}

	private void setNavigationBarColor(int color) {
		// The translucent flag is cleared and system bar drawing is enabled, since
		// the window's setNavigationBarColor has no effect without both.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setNavigationBarColor(color);
	}

	private void setLightNavigationBar(boolean light) {
		View v = this.getWindow().getDecorView();
		// Read-modify-write keeps the other visibility bits, such as layout-fullscreen and
		// layout-stable from setupSystemBars; only the light-navigation bit is set or cleared.
		int systemUi = v.getSystemUiVisibility();
		if (light) {
			systemUi |= lightNavigationBarFlag;
		} else {
			systemUi = systemUi & ~lightNavigationBarFlag;
		}
		v.setSystemUiVisibility(systemUi);
	}

	/**
	 * 显示或隐藏TopBar
	 */
	public void setTopBarEnabled(boolean enabled) {
		// titleBar is created in onCreate, so calling this before then fails on a null titleBar.
		if (enabled) {
			titleBar.show();
		} else {
			titleBar.hide();
		}
	}

	/**
	 * 全屏模式：隐藏状态栏
	 */
	public void setFullscreenMode(boolean fullscreen) {
		if (fullscreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * 在TitleBar附注到CommonActivity时的回调函数
	 */
	protected void onTitleBarAttached(TopBar titleBar) {
		return;
	}

	/**
	 * 在onTitleBarAttached之后，由业务自定义配置TitleBar的回调函数
	 */
	protected void onTitleBarConfigured(TopBar titleBar) {
		return;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) { // 系统UI显示状态变化的回调
		return;
	}

}
