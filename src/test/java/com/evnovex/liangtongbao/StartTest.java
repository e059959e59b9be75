package com.evnovex.liangtongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.evnovex.liangtongbao.activity.MainActivity;
import com.evnovex.liangtongbao.activity.SplashActivity;
import com.evnovex.liangtongbao.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * 启动：清单的启动页 → 欢迎页（首次）→ 主页
 */
public class StartTest extends AppTestBase {

	@Test
	public void firstRunShowsWelcomeThenMain() {
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		WelcomeActivity welcome = awaitStarted(WelcomeActivity.class);
		ViewPager pager = welcome.findViewById(R.id.view_pager_id);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		View button = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = pager.getChildAt(i).findViewById(R.id.ib_id);
			if (b.getVisibility() == View.VISIBLE) {
				button = b;
			}
		}
		assertNotNull(button);
		button.performClick();

		MainActivity main = awaitStarted(MainActivity.class);
		FrameLayout container = main.findViewById(R.id.containerId);
		assertEquals(4, container.getChildCount());
	}
}
