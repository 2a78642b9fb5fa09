/*
 * Adjusts the status bar per device. It reads the bar height from the system dimension, can add a
 * coloured view of that height to the decor view, and toggles dark status-bar icons through vendor
 * window fields found by reflection. It also sets translucent or full-screen layout flags
 * depending on the API level. setStatusBarLightMode and setStatusBarDarkMode pick a path from
 * Build.BRAND. The reflective helpers return whether they succeeded and print any failure instead
 * of throwing.
 */
package com.melrevik.ui.home;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.rendador.DensityUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

	/**
	 * Cached height in pixels; 0 means it has not been computed yet.
	 */
	private static int statusBarHeight;

	public static int getStatusBarHeight() {
		// If the resource yields 0, the cache stays 0 and the lookup repeats on the next call. The
		// fallback is 24dp on API 23 and above and 25dp below that.
		if (statusBarHeight == 0) {
			Resources res = AppContext.getContext().getResources();
			int resId = res.getIdentifier("status_bar_height", "dimen", "android");
			if (resId > 0) {
				statusBarHeight = res.getDimensionPixelSize(resId);
			} else {
				statusBarHeight = DensityUtil.dpToPx(Build.VERSION.SDK_INT >= 23 ? 24 : 25);
			}
		}
		return statusBarHeight;
	}

	public static View addStatusBarView(Activity activity, int bgColor) {
		if (activity == null) {
			return null;
		}

		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		View statusBarView = createStatusBarView(activity, bgColor);
		// Each call appends another view to the decor view; nothing removes an earlier one.
		decorView.addView(statusBarView);
		return statusBarView;
	}

	/**
	 * 创建状态栏view
	 */
	public static View createStatusBarView(Activity activity, int bgColor) {
		View statusBarView = new View(activity);
		// The view fills the full width at exactly the cached status bar height.
		LinearLayout.LayoutParams layoutParams =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , getStatusBarHeight());

		statusBarView.setLayoutParams(layoutParams);

		statusBarView.setBackgroundColor(bgColor);
		return statusBarView;
	}

	/**
	 * 设置魅族状态栏深色文字图标
	 *
	 * @param window 需要设置的窗口
	 * @param dark true 深色文字图标，false 浅色文字图标
	 * @return 是否成功设置icon模式
	 */
	public static boolean setMeizuDarkIcon(Window window, boolean dark) {
		// One model is excluded and returns false without touching the window.
		if ("m040".equalsIgnoreCase(Build.MODEL)) {
			return false;
		}
		boolean result = false;
		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// The bit comes from a static field; the value is this window's flag word. The bit
				// is set or cleared, then written back, and setAttributes makes the window apply
				// it. A missing field throws, which leads to false.
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				window.setAttributes(lp);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 设置小米状态栏深色文字图标
	 *
	 * @param window 需要设置的窗口
	 * @param dark true 深色文字图标，false 浅色文字图标
	 * @return 是否成功设置icon模式
	 */
	public static boolean setMiuiDarkIcon(Window window, boolean dark) {
		boolean result = false;
		if (window != null) {
			Class clazz = window.getClass();
			try {
				int darkModeFlag = 0;
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				// The field is static, so the object passed to getInt is ignored.
				darkModeFlag = field.getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				// setExtraFlags takes a value and a mask. With the mask set to the flag, passing
				// the flag sets that bit and passing 0 clears only that bit.
				if (dark) {
					//设置黑色字体
					extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
				} else {
					//清除黑色字体
					extraFlagField.invoke(window, 0, darkModeFlag);
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 魅族、小米设置状态栏深色图标，
	 * oppo、vivo、酷派在部分系统版本上添加一层状态栏背景view
	 */
	public static void setStatusBarLightMode(Activity activity) {
		if (activity == null) {
			return;
		}
		// Two brands get dark icons through reflection. Two others, only on API 19 to 22, get a
		// background view instead, as does one more on API 19 and above. Every other brand is left
		// unchanged.
		String brand = Build.BRAND;
		if ("meizu".equalsIgnoreCase(brand)) {
			setMeizuDarkIcon(activity.getWindow(), true);
		} else if ("xiaomi".equalsIgnoreCase(brand)) {
			setMiuiDarkIcon(activity.getWindow(), true);
		} else if ("oppo".equalsIgnoreCase(brand) || "vivo".equalsIgnoreCase(brand)) {
			if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT <= 22) {
				addStatusBarView(activity, ContextCompat.getColor(activity, R.color.lollipop_status_bar_background));
			}
		} else if ("coolpad".equalsIgnoreCase(brand)) {
			if (Build.VERSION.SDK_INT >= 19) {
				addStatusBarView(activity, ContextCompat.getColor(activity, R.color.lollipop_status_bar_background));
			}
		}
	}

	/**
	 * 设置状态栏字体颜色而不需要绘制一层颜色
	 * @param darkMode true(黑色字体)，false(白色字体)
	 */
	public static void setStatusBarDarkMode(Activity activity, boolean darkMode){
		if(activity == null) return;

		String brand = Build.BRAND;
		// Only icon colour changes here, for two brands; no background view is added, and other
		// brands are a no-op.
		if("meizu".equalsIgnoreCase(brand)){
			setMeizuDarkIcon(activity.getWindow(), darkMode);
		}else if ("xiaomi".equalsIgnoreCase(brand)) {
			setMiuiDarkIcon(activity.getWindow(), darkMode);
		}
	}

	/**
	 * 把文字设置在状态栏下面
	 * @param darkMode false 时在6.0及以上使用深色状态栏字体
	 */
	public static void setFullScreenLayout(Activity activity, boolean darkMode){

		if(activity == null) return;

		Window window = activity.getWindow();
		if(window == null) return;

		// API 19 only gets the translucent-status flag, added if missing, and darkMode has no
		// effect there; API 20 gets nothing.
		if (Build.VERSION.SDK_INT == 19) {
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if ((winParams.flags & bits) == 0) {
				winParams.flags |= bits;
				window.setAttributes(winParams);
			}
		} else if (Build.VERSION.SDK_INT >= 21) {
			int vis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			// On API 23 and above, darkMode false adds the light-status-bar flag, which draws dark
			// icons.
			if (!darkMode && Build.VERSION.SDK_INT >= 23) {
				vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}

			// This replaces the whole system UI visibility value, so flags set earlier are
			// dropped.
			window.getDecorView().setSystemUiVisibility(vis);
			// 设置可以绘制状态栏背景，只针对5.0以上的系统, 因为这个属性在5.0才开始被支持
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Transparent, so content laid out under the bar shows through.
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}
}
