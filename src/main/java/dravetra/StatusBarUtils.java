/*
 * Adjusts an Activity window's system bars. The status bar can be made transparent with light or
 * dark icons, icon darkness can be switched through vendor-specific hidden window flags chosen by
 * Build.BRAND, and a coloured placeholder view of status-bar height can be added. The pixel height
 * is looked up once and cached in the static statusBarHeight, which createStatusBarView and
 * applyStatusBarPadding both read through getStatusBarHeight. Vendor hooks use reflection, return
 * success as a boolean and print rather than throw on failure.
 */
package dravetra;

import app.config.AppContext;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.lib.base.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import config.DebugConfig;

/**
 * 状态栏Util
 */
public class StatusBarUtils {
	/**
	 * Cached pixel height where 0 means not yet computed; being public and static, any value
	 * written elsewhere is returned without a lookup.
	 */
	public static int statusBarHeight;

	/**
	 * 设置透明状态栏，isDark为false时使用深色状态栏图标
	 */
	public static void setTransparentStatusBar(Activity activity, boolean isDark) {
		if (activity == null) {
			return;
		}

		Window w = activity.getWindow();

		if (w == null) {
			return;
		}

		// Both branches lay content out beneath the status bar. Only the false branch adds
		// SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which is what turns the icons dark.
		int visibility = isDark ? (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
				: (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		w.getDecorView().setSystemUiVisibility(visibility);

		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect;
		// colour 0 is fully transparent.
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.setStatusBarColor(0);
	}

	public static View addStatusBarView(Activity activity, int color) {
		if (activity == null) {
			return null;
		}

		// The view is appended as a child of the decor view itself rather than of the content
		// layout.
		ViewGroup localViewGroup = (ViewGroup) activity.getWindow().getDecorView();
		View view = createStatusBarView(activity, color);
		localViewGroup.addView(view);

		return view;
	}

	public static View createStatusBarView(Activity activity, int color) {
		View statusBarView = new View(activity);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
		statusBarView.setLayoutParams(localLayoutParams);
		statusBarView.setBackgroundColor(color);

		return statusBarView;
	}

	public static void setLightStatusBar(Activity mActivity) {
		if (mActivity == null) {
			return;
		}

		// Brand matching is case-insensitive. Two brand branches are empty and do nothing, and one
		// brand gets a coloured placeholder view instead of dark icons.
		String brand = Build.BRAND;
		if ("meizu".equalsIgnoreCase(brand)) {
			setMeizuStatusBarDarkIcon(mActivity.getWindow(), true);
		} else if ("xiaomi".equalsIgnoreCase(brand)) {
			setMiuiStatusBarDarkMode(mActivity.getWindow(), true);
		} else if ("oppo".equalsIgnoreCase(brand)) {

		} else if ("vivo".equalsIgnoreCase(brand)) {

		} else if ("coolpad".equalsIgnoreCase(brand)) {
			addStatusBarView(mActivity, ContextCompat.getColor(mActivity, R.color.lollipop_status_bar_background));
		}
	}

	/**
	 * 设置状态栏深浅色模式
	 */
	public static void setStatusBarDarkMode(Activity mActivity, boolean isDarkIcon) {
		if (mActivity == null) {
			return;
		}

		String brand = Build.BRAND;
		if ("meizu".equalsIgnoreCase(brand)) {
			setMeizuStatusBarDarkIcon(mActivity.getWindow(), isDarkIcon);
		} else if ("xiaomi".equalsIgnoreCase(brand)) {
			setMiuiStatusBarDarkMode(mActivity.getWindow(), isDarkIcon);
		}
	}

	/**
	 * Calls the window's hidden setExtraFlags(value, mask) with a flag read from a vendor
	 * LayoutParams class. Passing the flag as the value sets it, and passing 0 clears it. A null
	 * window or any reflection failure gives false.
	 */
	public static boolean setMiuiStatusBarDarkMode(Window window, boolean darkmode) {
		boolean result = false;
		if (null != window) {
			Class<? extends Window> clazz = window.getClass();
			try {
				Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (darkmode) {
					extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
				} else {
					extraFlagField.invoke(window, 0, darkModeFlag);
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
		// One specific model is excluded and reports false without attempting the change.
		if ("m040".equalsIgnoreCase(Build.MODEL)) {
			return false;
		}

		boolean result = false;
		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				// Both fields are non-public, hence setAccessible. The bit is static and read with
				// a null receiver, while the flags are stored per LayoutParams instance.
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				// The modified attributes take effect only once written back to the window.
				window.setAttributes(lp);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static int getStatusBarHeight() {
		// Looks up the framework's status_bar_height dimen by name; if it is absent, 24 dp
		// converted to pixels is used.
		if (statusBarHeight == 0) {
			Resources ress = AppContext.getContext().getResources();
			int resourceId = ress.getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = ress.getDimensionPixelSize(resourceId);
			} else {
				statusBarHeight = DensityUtils.dp2px(24);
			}
		}

		return statusBarHeight;
	}

	/**
	 * 设置view的padding-top为状态栏的高度。如果view模拟了状态栏效果，然后将window设置为透明，用此方法。
	 */
	public static void applyStatusBarPadding(final View view) {
		if (view == null) {
			return;
		}

		int statusBarHeight = getStatusBarHeight();
		view.setPadding(view.getPaddingLeft(), statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());

		// A fixed height grows by the padding so the content area keeps its size. WRAP_CONTENT and
		// MATCH_PARENT are left alone. The view must already have LayoutParams, and calling this
		// twice adds the height twice.
		if (view.getLayoutParams().height != LinearLayout.LayoutParams.WRAP_CONTENT && view.getLayoutParams().height != LinearLayout.LayoutParams.MATCH_PARENT) {
			view.getLayoutParams().height += statusBarHeight;
		}
	}

	/**
	 * 设置虚拟按键颜色
	 */
	public static void setNavigationBarColor(final Window window, final int color) {
		if (window == null) {
			return;
		}

		try {
			window.setNavigationBarColor(color);
		} catch (Throwable e) {
			// Errors are printed only when DebugConfig.DEBUG is set, and they are never
			// rethrown.
			if (DebugConfig.DEBUG) {
				e.printStackTrace();
			}
		}
	}

}
