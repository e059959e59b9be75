package com.evnovex.liangtongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnovex.liangtongbao.activity.CasesDetailActivity;
import com.evnovex.liangtongbao.activity.LoginActivity;
import com.evnovex.liangtongbao.activity.MainActivity;
import com.evnovex.liangtongbao.activity.NewsDetailActivity;
import com.evnovex.liangtongbao.alertdialog.bean.AddressItem;
import com.evnovex.liangtongbao.alertdialog.bean.AddressManager;
import com.evnovex.liangtongbao.bean.Cases;
import com.evnovex.liangtongbao.db.DbOperator;
import com.evnovex.liangtongbao.db.UpdateSqlManager;
import com.evnovex.liangtongbao.utils.DateTool;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 主页各栏、升级检查、动态、案例详情、崩溃日志、地址查询，以及它们依靠的规则
 */
public class MainTest extends AppTestBase {

	private MainActivity startMain() {
		// No location is set here; tests that need one set it first.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void idle() {
		// Runs queued main-thread tasks without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// 主页容器里正显示的各页标题（只应有一个）
	private static String shownTitles(MainActivity main) {
		// The container holds one page per tab. Titles of all visible pages are joined, so two
		// pages shown at once would fail the comparison.
		ViewGroup container = main.findViewById(R.id.containerId);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < container.getChildCount(); i++) {
			View page = container.getChildAt(i);
			if (page.getVisibility() == View.VISIBLE) {
				titles.append(((TextView) page.findViewById(R.id.tvTopTitleId)).getText());
			}
		}
		return titles.toString();
	}

	// 正显示的升级提示框
	private static Dialog updateDialog() {
		// Shown dialogs include ones already dismissed, so check isShowing. Dialogs without this
		// title view give null.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView title = d.findViewById(R.id.textview_dialog_title);
			if (d.isShowing() && title != null && "升级提示".contentEquals(title.getText())) {
				return d;
			}
		}
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void gatedTabOpensLoginAndReturnsToPrices() {
		setLocation(125.288, 43.833, "吉林省", "长春市", "朝阳区");
		MainActivity main = startMain();
		idle();
		assertTrue(((RadioButton) main.findViewById(R.id.menuGpId)).isChecked());
		assertEquals("粮通宝", shownTitles(main));

		main.findViewById(R.id.menuCalId).performClick();
		idle();
		// Opening a gated tab toasts, starts login, and puts the selection back on the prices tab.
		assertEquals("该功能需登录后才能使用,请先登录!", ShadowToast.getTextOfLatestToast());
		awaitStarted(LoginActivity.class);
		assertTrue(((RadioButton) main.findViewById(R.id.menuGpId)).isChecked());
		assertEquals("粮通宝", shownTitles(main));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		MainActivity main = startMain();
		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// 隔了 2 秒以上的第二次只再提示
		Thread.sleep(2100);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void newerVersionDialogDownloadsTheLink() {
		startMain();
		await(() -> updateDialog() != null);
		Dialog dialog = updateDialog();
		View root = dialog.getWindow().getDecorView();
		assertEquals("1.2 版：计算器支持更多质量指标，修正若干问题。", text(root, R.id.textview_dialog_message));
		assertEquals("取消", text(root, R.id.button_left));
		assertEquals("确定", text(root, R.id.button_right));
		// The optional update keeps the cancel button.
		assertEquals(View.VISIBLE, root.findViewById(R.id.button_left).getVisibility());

		// Confirming dismisses the dialog and queues exactly one download. Its id is kept in
		// preferences file "downloadId" under the same key; -1 means none.
		root.findViewById(R.id.button_right).performClick();
		assertFalse(dialog.isShowing());
		DownloadManager dm = (DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		long id = mApp.getSharedPreferences("downloadId", 0).getLong("downloadId", -1);
		assertEquals("http://www.grainapp.example:8080/download/liangtongbao-1.2.apk",
				shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
	}

	@Test
	public void forcedUpdateHasOneButtonAndSameVersionNoDialog() throws Exception {
		// The second argument "1" gives the forced form, with the confirm button only.
		mServer.setLatestVersion("1.3", "1", "必须升级", "http://www.grainapp.example:8080/download/ltb-1.3.apk");
		startMain();
		await(() -> updateDialog() != null);
		View root = updateDialog().getWindow().getDecorView();
		assertEquals(View.GONE, root.findViewById(R.id.button_left).getVisibility());
		assertEquals("确定", text(root, R.id.button_right));
		updateDialog().dismiss();

		// 后台的版本与清单的 1.1 相同：不提示
		mServer.setLatestVersion("1.1", "0", "无", "http://www.grainapp.example:8080/download/ltb-1.1.apk");
		startMain();
		Thread.sleep(500);
		idle();
		assertNull(updateDialog());
	}

	@Test
	public void newsListPagesAndOpensDetail() {
		MainActivity main = startMain();
		main.findViewById(R.id.menuNewsId).performClick();
		idle();
		assertEquals("动态", shownTitles(main));
		ViewGroup page = main.findViewById(R.id.containerId);
		PullToRefreshListView ptr = null;
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i).getVisibility() == View.VISIBLE) {
				ptr = page.getChildAt(i).findViewById(R.id.listViewId);
			}
		}
		ListView list = ptr.getRefreshableView();
		// The first page has 10 rows, not counting header and footer views.
		await(() -> rows(list) == 10);
		// 刚发布与 5 分钟前的两条
		assertEquals("刚刚", text(row(list, 0), R.id.tvTimeId));
		assertEquals("5分钟前", text(row(list, 1), R.id.tvTimeId));
		// Times older than a few days show as a date, as in relativeTimes.
		assertEquals("2024-09-19", text(row(list, 9), R.id.tvTimeId));

		// 滚到底后上拉：下一页 3 条
		drag(ptr, 370, -2000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drag(ptr, 370, 0);
		await(() -> rows(list) == 13);
		// 接上的几条不跳回第一条
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Appending must keep the scroll position.
		assertTrue(list.getFirstVisiblePosition() > 5);

		// 后台不通时上拉：刷新照样结束，并有提示
		mServer.stop();
		// ptr is assigned inside a loop, so it cannot be captured by the lambda; p is a final
		// copy.
		PullToRefreshListView p = ptr;
		drag(p, 370, -2000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drag(p, 370, 0);
		assertTrue(p.isRefreshing());
		await(() -> !p.isRefreshing());
		assertEquals("数据异常,请稍后再试", ShadowToast.getTextOfLatestToast());

		// The position includes header views; the id 6 is the seventh data row.
		list.performItemClick(null, list.getHeaderViewsCount() + 6, 6);
		NewsDetailActivity detail = awaitStarted(NewsDetailActivity.class);
		View root = detail.getWindow().getDecorView();
		assertEquals("国家临储玉米拍卖成交情况", text(root, R.id.tvTitleId));
		assertEquals("国家临储玉米拍卖成交情况。这里是资讯正文，介绍相关的玉米行情与售粮知识。", text(root, R.id.tvContentId));
		assertEquals("2024-10-22", text(root, R.id.tvTimeId));
	}

	private static int rows(ListView list) {
		// The adapter is null before the first load, which counts as zero rows.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	// 手指从 fromY 拖到 toY 后松开
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// DOWN, ten MOVEs in equal steps (370 → 0 moves 37 px each), then UP at toY at 200 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			float y = fromY + (toY - fromY) * i / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void caseDetailShowsTheCase() {
		Cases cases = new Gson().fromJson("{\"title\":\"农安张大哥卖粮记\",\"content\":\"张大哥多卖了一千多元。\","
				+ "\"picurl1\":\"upload/cases/c1.png\",\"create_time\":\"2024-10-15 14:20:00\"}", Cases.class);
		Intent intent = new Intent(mApp, CasesDetailActivity.class).putExtra("casesdetail", cases);
		View root = Robolectric.buildActivity(CasesDetailActivity.class, intent).setup().get().getWindow().getDecorView();
		assertEquals("案例详情", text(root, R.id.tvTopTitleId));
		assertEquals("农安张大哥卖粮记", text(root, R.id.tvTitleId));
		assertEquals("张大哥多卖了一千多元。", text(root, R.id.tvContentId));
		assertEquals("2024-10-15", text(root, R.id.tvTimeId));
	}

	@Test
	public void uncaughtExceptionLeavesCrashLog() throws Exception {
		Thread thread = new Thread(() -> {
			// The exception escapes the thread, so the app's uncaught-exception handler runs.
			throw new IllegalStateException("测试崩溃");
		});
		thread.start();
		thread.join();
		File[] logs = new File(Environment.getExternalStorageDirectory(), "LiangTongBaoLog").listFiles();
		assertEquals(1, logs.length);
		String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(log.contains("java.lang.IllegalStateException: 测试崩溃"));
		// The lambda body compiles to a method whose name contains the test name, so the logged
		// stack trace includes it.
		assertTrue(log.contains("uncaughtExceptionLeavesCrashLog"));
		// The toast is posted to the main thread.
		idle();
		assertEquals("出现异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addressLookupsReadAreaDatabase() throws Exception {
		assertEquals("朝阳区", AddressManager.getNameById("220104"));
		// An unknown id gives an empty string, not null.
		assertEquals("", AddressManager.getNameById("999999"));
		AddressItem item = AddressManager.getAddress("4");
		assertEquals(220104, item.getCode());
		assertEquals("朝阳区", item.getName());
		Field parent = AddressItem.class.getDeclaredField("parentCode");
		parent.setAccessible(true);
		assertEquals(220100, parent.getInt(item));
	}

	@Test
	public void relativeTimes() throws Exception {
		long now = DateTool.stringToLong("2024-10-22 12:00:00");
		// 59 s is 刚刚 and 60 s is 1分钟前. 59.5 minutes rounds down to 59分钟前, and 3.5 hours to 3小时前.
		// 82 days gives the plain date.
		assertEquals("刚刚", DateTool.timeComments(now, now - 59 * 1000L));
		assertEquals("1分钟前", DateTool.timeComments(now, now - 60 * 1000L));
		assertEquals("59分钟前", DateTool.timeComments(now, DateTool.stringToLong("2024-10-22 11:00:30")));
		assertEquals("3小时前", DateTool.timeComments(now, DateTool.stringToLong("2024-10-22 08:30:00")));
		assertEquals("2天前", DateTool.timeComments(now, DateTool.stringToLong("2024-10-20 11:00:00")));
		assertEquals("2024-08-01", DateTool.timeComments(now, DateTool.stringToLong("2024-08-01 12:00:00")));
	}

	@Test
	public void syncAppliesInsertUpdateDeleteAndSkipsUnknownTable() throws Exception {
		// 后台在首批插入之后又有：广告 1 换了图与说明、广告 2 删除、地区 11 删除、一张应用不认识的表
		String later = "\"update_time\":\"2099-01-01 00:00:00\"";
		mServer.addSyncRow("banner_manger", "{\"id\":\"1\",\"image_url\":\"upload/banner/b1.png\",\"banner_type\":\"6\","
				+ "\"seq_num\":\"1\",\"description\":\"新广告\",\"status\":\"1\",\"create_by\":\"1\",\"update_by\":\"1\","
				+ later + ",\"action_type\":\"update\"}");
		mServer.addSyncRow("banner_manger", "{\"id\":\"2\"," + later + ",\"action_type\":\"delete\"}");
		mServer.addSyncRow("ltb_area", "{\"id\":\"11\"," + later + ",\"action_type\":\"delete\"}");
		mServer.addSyncRow("ltb_other", "{\"id\":\"1\",\"name\":\"x\"," + later + ",\"action_type\":\"insert\"}");
		// Updating banner 1 must remove its cached image file.
		File cached = new File(Environment.getExternalStorageDirectory(), "appvendor/ltb/banner/b1.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());

		UpdateSqlManager.getInstance(mApp).updateSql();
		// The sync runs in the background, so await its result.
		await(() -> "新广告".equals(query("ltb.db", "select description from banner_manger where id=1")));
		assertFalse(cached.exists());
		assertNull(query("ltb.db", "select id from banner_manger where id=2"));
		// A row not named in the batch stays as it was.
		assertEquals("粮通宝服务到家", query("ltb.db", "select description from banner_manger where id=3"));
		// 220112 is still present; deleting area row 11 removes 710000.
		assertEquals("双阳区", AddressManager.getNameById("220112"));
		assertEquals("", AddressManager.getNameById("710000"));
		// A table the app does not know is skipped, not created.
		assertNull(query("ltb.db", "select name from sqlite_master where name='ltb_other'"));
	}

	@Test
	public void failedBatchIsRolledBackWithoutCrash() {
		// 一批里先插入同步记录 9，再删除一张不存在的表里的行：整批回滚，调用方照常返回
		ContentValues row = new ContentValues();
		row.put("id", "9");
		// Insertion order puts the insert before the failing delete.
		Map<String, HashMap<String, ArrayList<ContentValues>>> batch = new LinkedHashMap<>();
		batch.put("ltb_records", new HashMap<>(Collections.singletonMap(DbOperator.DB_INSERT, new ArrayList<>(Arrays.asList(row)))));
		batch.put("ltb_other", new HashMap<>(Collections.singletonMap(DbOperator.DB_DEL, new ArrayList<>(Arrays.asList(row)))));
		DbOperator.getInstance(mApp).contentvaluesTransaction(batch);
		// The call returns without throwing, and the earlier insert is gone.
		assertNull(query("ltb.db", "select id from ltb_records where id=9"));
	}

	private String query(String db, String sql) {
		// Opened per query and closed in finally; no row gives null.
		SQLiteDatabase d = mApp.openOrCreateDatabase(db, 0, null);
		try (Cursor c = d.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			d.close();
		}
	}
}
