package com.evnovex.liangtongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.evnovex.liangtongbao.activity.MainActivity;
import com.evnovex.liangtongbao.activity.SplashActivity;
import com.evnovex.liangtongbao.activity.WelcomeActivity;
import com.evnovex.liangtongbao.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 启动：清单的启动页 → 欢迎页（首次）→ 主页
 */
public class StartTest extends AppTestBase {

	@Test
	public void firstRunShowsWelcomeThenMain() {
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		// The manifest must name the splash as the launcher.
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		// The splash moves on after two seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		WelcomeActivity welcome = awaitStarted(WelcomeActivity.class);
		ViewPager pager = welcome.findViewById(R.id.view_pager_id);
		assertEquals(4, pager.getAdapter().getCount());
		// The last of the four pages, index 3.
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
		// One page per bottom tab.
		assertEquals(4, container.getChildCount());
	}

	@Test
	public void savedUserLogsInAndOpensMain() {
		startWithSavedUser(PASSWORD);
		awaitStarted(MainActivity.class);
		// 会话已保存
		assertEquals("1", PreferencesUtil.getString(mApp, "user_id"));
		assertEquals("老张", PreferencesUtil.getString(mApp, "nickname"));
		assertEquals("220104", PreferencesUtil.getString(mApp, "districtCode"));
		assertEquals("朝阳区", PreferencesUtil.getString(mApp, "districtName"));
		assertNotNull(PreferencesUtil.getString(mApp, "token"));
	}

	@Test
	public void wrongSavedPasswordToastsAndStillOpensMain() {
		startWithSavedUser("wrong1");
		awaitStarted(MainActivity.class);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		// A failed login stores no token.
		assertNull(PreferencesUtil.getString(mApp, "token"));
	}

	@Test
	public void splashSyncFillsTablesAndGuideSeenGoesToMain() throws Exception {
		// 看过引导、没有保存用户
		PreferencesUtil.putBoolean(mApp, "SPLASH_TAG", true);
		// Rounded down to whole seconds, since the stored time has no milliseconds: 1700000000123
		// becomes 1700000000000.
		long before = System.currentTimeMillis() / 1000 * 1000;
		Robolectric.buildActivity(SplashActivity.class).setup();
		String ltb = mApp.getDatabasePath("ltb.db").getPath();
		// Each sync record holds '0' until its table is synced.
		await(() -> rows(ltb, "select lastupdatetime from ltb_records where lastupdatetime='0'").isEmpty()
				&& rows(ltb, "select id from banner_manger").size() == 4);
		// 三张同步表都记下服务器的 current_time
		List<String> times = rows(ltb, "select tablename||' '||lastupdatetime from ltb_records order by id");
		assertEquals(3, times.size());
		// The time is the text after the first space.
		String time = times.get(0).substring(times.get(0).indexOf(' ') + 1);
		assertTrue(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() >= before);
		// All three tables record the same server time, in id order.
		assertEquals(Arrays.asList("ltb_area " + time, "banner_manger " + time, "ltb_area_freight " + time), times);
		// One type-5 banner and three type-6 banners.
		assertEquals(Arrays.asList("5 upload/banner/s1.png", "6 upload/banner/b1.png", "6 upload/banner/b2.png",
				"6 upload/banner/b3.png"), rows(ltb, "select banner_type||' '||image_url from banner_manger order by banner_type, seq_num"));
		// 从 assets 复制来的地区库：原有的行加上服务器新增的双阳区
		String area = mApp.getDatabasePath("ltb_area.db").getPath();
		List<String> areas = rows(area, "select code||name from ltb_area");
		assertEquals(12, areas.size());
		assertTrue(areas.contains("220104朝阳区") && areas.contains("220112双阳区"));
		List<String> freights = rows(area, "select code||name||lng||','||lat from ltb_area_freight");
		assertEquals(12, freights.size());
		assertTrue(freights.contains("220104朝阳区125.2880,43.8330") && freights.contains("220112双阳区125.6640,43.5250"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		awaitStarted(MainActivity.class);
	}

	@Test
	public void failedAreaCopyIsRetriedAtNextStart() throws Exception {
		// 首次复制地区库失败（库的位置被一个目录占着），下次启动应重新复制
		File area = mApp.getDatabasePath("ltb_area.db");
		// Cleared so the first initArea call attempts the copy.
		mApp.getSharedPreferences("versioncode", 0).edit().clear().commit();
		// A directory at the database path makes the copy fail.
		assertTrue(area.delete() && area.mkdir());
		Method initArea = AppApplication.class.getDeclaredMethod("initArea");
		initArea.setAccessible(true);
		// The first call must fail without throwing; an exception here would fail the test.
		initArea.invoke(mApp);
		// The empty directory is removed so the second copy can succeed.
		assertTrue(area.delete());
		initArea.invoke(mApp);
		assertEquals(Arrays.asList("朝阳区"), rows(area.getPath(), "select name from ltb_area where code=220104"));
	}

	/** 如同上次会话留下的用户：看过引导，保存了手机号和密码；启动页等 2 秒后登录 */
	private void startWithSavedUser(String password) {
		PreferencesUtil.putBoolean(mApp, "SPLASH_TAG", true);
		PreferencesUtil.putString(mApp, "username", PHONE);
		PreferencesUtil.putString(mApp, "user_password", password);
		Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** 直接读数据库：每行第一列 */
	private static List<String> rows(String path, String sql) {
		List<String> list = new ArrayList<String>();
		// Opened read-only and closed in finally.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} finally {
			db.close();
		}
		return list;
	}
}
