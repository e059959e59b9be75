package com.evnovex.liangtongbao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovex.liangtongbao.activity.MainActivity;
import com.evnovex.liangtongbao.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * 本地启动（README 的启动命令）：按清单的启动页在 Robolectric 中运行应用，连到后台替身，
 * 定位在长春市朝阳区，逐个打印到达的页面和页面上的文字。
 */
public class StartApp extends AppTestBase {

	@Test
	public void run() throws Exception {
		setLocation(125.288, 43.833, "吉林省", "长春市", "朝阳区");
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		// The launcher is read from the manifest.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		show(Robolectric.buildActivity(launcher, launch).setup().get());
		// The splash waits two seconds before moving on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		final Intent[] next = new Intent[1];
		// A lambda can only capture effectively final locals, so the intent is passed out through
		// an array.
		await(() -> (next[0] = shadowOf(mApp).getNextStartedActivity()) != null);
		// The welcome guide appears only on first run.
		if (next[0].getComponent().getClassName().equals(WelcomeActivity.class.getName())) {
			WelcomeActivity welcome = show(Robolectric.buildActivity(WelcomeActivity.class, next[0]).setup().get());
			ViewPager pager = welcome.findViewById(R.id.view_pager_id);
			// Jump to the last guide page; click whichever page's button is visible.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < pager.getChildCount(); i++) {
				View button = pager.getChildAt(i).findViewById(R.id.ib_id);
				if (button.getVisibility() == View.VISIBLE) {
					button.performClick();
				}
			}
			await(() -> (next[0] = shadowOf(mApp).getNextStartedActivity()) != null);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		final ListView list = main.findViewById(R.id.listViewId).findViewById(android.R.id.list);
		// More than one adapter row means data has arrived beyond the refresh rows.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		show(main);
	}

	private static <T extends Activity> T show(T activity) {
		System.out.println("==== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
		return activity;
	}

	private static void print(View view) {
		// Hidden views and their children are not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			// Rows come from the adapter, so rows off screen print too. Return afterwards so the
			// list's children are not printed twice.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				StringBuilder line = new StringBuilder("  -");
				collect(row, line);
				System.out.println(line);
			}
			return;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void collect(View view, StringBuilder line) {
		if (view instanceof TextView) {
			line.append(' ').append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), line);
			}
		}
	}
}
