package com.evnovex.liangtongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovex.liangtongbao.activity.CalculatorActivity;
import com.evnovex.liangtongbao.activity.GrainPriceDetailActivity;
import com.evnovex.liangtongbao.activity.LoginActivity;
import com.evnovex.liangtongbao.activity.MainActivity;
import com.evnovex.liangtongbao.alertdialog.DialogManager;
import com.evnovex.liangtongbao.bean.GrainPrice;
import com.evnovex.liangtongbao.db.DbOperator;
import com.evnovex.liangtongbao.db.UpdateSqlManager;
import com.evnovex.liangtongbao.utils.DateTool;
import com.evnovex.liangtongbao.utils.PreferencesUtil;
import com.evnovex.liangtongbao.widget.wheel.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 粮价：价格列表、价格详情、粮价计算器，以及它们依据的规则
 */
public class GrainPriceTest extends AppTestBase {

	/** 定位在长春市朝阳区，打开主页，等价格列表和服务电话都到了 */
	private MainActivity startMain() {
		// Location is set before the activity is built; every expected row and phone number in
		// these tests belongs to this district.
		setLocation(125.288, 43.833, "吉林省", "长春市", "朝阳区");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitRows(main, 5);
		// The service phone arrives separately from the list, and the sale and detail tests dial
		// it, so wait for both.
		await(() -> PreferencesUtil.getString(mApp, "serviceUsersRoleNumber") != null);
		return main;
	}

	private static PullToRefreshListView ptr(Activity a) {
		return a.findViewById(R.id.listViewId);
	}

	/** 手指在列表上拖动：先滚到最后（或第一）条数据，再拉过刷新提示的高度后松开 */
	private static void pull(Activity a, boolean up) {
		PullToRefreshListView ptr = ptr(a);
		ListView lv = ptr.getRefreshableView();
		// The count includes the top and bottom refresh rows, so count - 2 is the last data row
		// and 1 is the first. A pull only refreshes when the list already sits at that end.
		lv.setSelection(up ? lv.getCount() - 2 : 1);
		// Let the selection lay out before the touch events arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		float y = ptr.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Eleven events 10 ms apart: DOWN at i = 0, MOVE for 1..9, UP at 10. The offset is capped
		// at 9 steps, so the finger lifts where the last MOVE was, 9 × 40 = 360 px from the start.
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 10, y + (up ? -40 : 40) * Math.min(i, 9), 0));
		}
	}

	/** 列表的各行（去掉上下两个刷新提示行） */
	private static List<String> rows(Activity a) {
		ListView lv = ptr(a).getRefreshableView();
		// Index 0 and the last index are the refresh rows and are skipped.
		return texts(lv.getAdapter(), 1, lv.getAdapter().getCount() - 1, lv);
	}

	private static void awaitRows(Activity a, int n) {
		// The adapter is null until the first load, so check it before counting.
		await(() -> ptr(a).getRefreshableView().getAdapter() != null && rows(a).size() == n);
	}

	/** 各行的企业名 */
	private static List<String> names(Activity a) {
		List<String> names = new ArrayList<String>();
		for (String row : rows(a)) {
			// The name is the text before the first space, so a name that contains a space would
			// be cut short.
			names.add(row.split(" ")[0]);
		}
		return names;
	}

	private static List<String> texts(Adapter adapter, int from, int to, ViewGroup parent) {
		List<String> list = new ArrayList<String>();
		for (int i = from; i < to; i++) {
			// With a null convertView each row is freshly built from the adapter, whether or not
			// it is on screen.
			list.add(text(adapter.getView(i, null, parent)));
		}
		return list;
	}

	/** 控件里全部非空文字，以空格相连 */
	private static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		// A view that is neither text nor group yields an empty string; empty texts are skipped so
		// no double spaces appear.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = text(((ViewGroup) v).getChildAt(i));
			if (!t.isEmpty()) {
				sb.append(sb.length() > 0 ? " " : "").append(t);
			}
		}
		return sb.toString();
	}

	/** 点列表第 position 行（第 0 行是下拉提示） */
	private static void clickRow(Activity a, int position) {
		ListView lv = ptr(a).getRefreshableView();
		// Positions count the top refresh row, so data row k is position k + 1.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private static int pages(Activity a) {
		ViewPager pager = a.findViewById(R.id.slideShowViewId).findViewById(R.id.viewPager);
		return pager.getAdapter().getCount();
	}

	private void assertDial(String phone) {
		// Each call takes the next started intent, so each dial is checked once.
		Intent dial = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + phone, dial.getDataString());
	}

	private static String tv(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String tv(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void priceListFollowsLocationPagesAndPickers() {
		// 像启动页那样先同步广告表：轮播图是 banner_type 6 的三张
		UpdateSqlManager.getInstance(mApp).updateSql();
		await(() -> DbOperator.getInstance(mApp).getCounts("select count(*) from banner_manger where banner_type=6") == 3);
		MainActivity main = startMain();
		assertEquals(3, pages(main));
		assertEquals("朝阳区", tv(main, R.id.tvDistrictNameId));
		assertEquals(Arrays.asList("鸿丰粮贸 500吨 1.12元/斤 1.11元/斤", "南关粮库 -- 1.10元/斤 1.08元/斤",
				"铁西收储库 300吨 1.08元/斤 1.03元/斤", "吉粮长春库 1000吨 1.15元/斤 1.13元/斤",
				"德丰饲料 -- 1.09元/斤 1.08元/斤"), rows(main));

		// 上拉：接上第二页；下拉：重新载入第一页
		pull(main, true);
		// Pull-up appends: 5 + 2 rows from the second page.
		awaitRows(main, 7);
		assertEquals(Arrays.asList("新农粮油", "金谷淀粉"), names(main).subList(5, 7));
		pull(main, false);
		// Pull-down replaces instead of appending, so the list is back to the first page's 5.
		awaitRows(main, 5);

		// 卖粮：拨朝阳区服务人员的电话
		main.findViewById(R.id.llSaleGrainId).performClick();
		assertDial("13604310001");

		// 品种：单选框里只有玉米
		main.findViewById(R.id.llVarietyId).performClick();
		Dialog variety = ShadowDialog.getLatestDialog();
		assertEquals("选择品种", tv(variety.findViewById(R.id.textview_dialog_title)));
		ListView lv = variety.findViewById(R.id.lvData);
		assertEquals(Arrays.asList("玉米"), texts(lv.getAdapter(), 0, lv.getAdapter().getCount(), lv));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		// Give the dismissal time to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(variety.isShowing());

		// 地区：滚轮选黑龙江省 哈尔滨市 南岗区，确定后列表换成南岗区的两家
		pickNanGang(main);
		assertEquals("黑龙江省  哈尔滨市  南岗区", ShadowToast.getTextOfLatestToast());
		awaitRows(main, 2);
		assertEquals(Arrays.asList("道里粮库", "南岗收购站"), names(main));
		assertEquals("南岗区", tv(main, R.id.tvDistrictNameId));

		// 后台不通时下拉：刷新照样结束，并有提示
		mServer.stop();
		pull(main, false);
		// The refresh is still running when the failure is handled, and only then ends.
		assertTrue(ptr(main).isRefreshing());
		await(() -> !ptr(main).isRefreshing());
		assertEquals("数据异常,请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	/** 地区滚轮选黑龙江省 哈尔滨市 南岗区并确定 */
	private static void pickNanGang(Activity a) {
		a.findViewById(R.id.llDistrictId).performClick();
		// Province index 1 is 黑龙江省, whose only city 哈尔滨市 stays selected. Town index 1 is 南岗区, as
		// the wheel lists in addressWheelsCascadeFromProvince show.
		Dialog popup = ShadowDialog.getLatestDialog();
		((WheelView) popup.findViewById(R.id.wvProvince)).setSelection(1);
		((WheelView) popup.findViewById(R.id.wvTown)).setSelection(1);
		// In this popup button_left confirms the choice.
		popup.findViewById(R.id.button_left).performClick();
	}

	@Test
	public void districtPickedBeforeLocationFixLoadsList() {
		// 还没有定位结果就选了地区
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No location is set, so the list must load from the picked district alone.
		pickNanGang(main);
		awaitRows(main, 2);
		assertEquals(Arrays.asList("道里粮库", "南岗收购站"), names(main));
	}

	@Test
	public void priceDetailShowsFieldsStandardsAndFreight() {
		MainActivity main = startMain();
		// 没同步过广告表时轮播 banner1..4
		assertEquals(4, pages(main));
		clickRow(main, 1);
		GrainPriceDetailActivity detail = awaitStarted(GrainPriceDetailActivity.class);
		LinearLayout standards = detail.findViewById(R.id.llGstandardId);
		// The standards rows and the freight cost fill in separately; wait for both before
		// reading.
		await(() -> standards.getChildCount() == 6 && !tv(detail, R.id.tvFreightcostId).isEmpty());
		assertEquals("鸿丰粮贸 玉米 500吨 1.12元/斤 1.11元/斤 吉林省长春市朝阳区 5元 3元 0元 收购二等以上玉米，现款结算 "
				+ DateTool.dateToString(new Date(), "yyyy-MM-dd"),
				String.join(" ", tv(detail, R.id.tvEntnameId), tv(detail, R.id.tvGrainTypeId),
						tv(detail, R.id.tvRequirementId), tv(detail, R.id.tvTodayPriceId),
						tv(detail, R.id.tvLocalCostId), tv(detail, R.id.tvAreaId), tv(detail, R.id.tvUnloadCostId),
						tv(detail, R.id.tvServiceCostId), tv(detail, R.id.tvOtherCostId), tv(detail, R.id.tvRemarkId),
						tv(detail, R.id.tvCreateTimeId)));
		// The freight is shown as a bare number, with no unit.
		assertEquals("0.01", tv(detail, R.id.tvFreightcostId));
		// 每条质量标准一行：扣价方式 0 不扣，1 超…扣…，2 拒收（红字），3 扣…吨，4 扣…钱
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < standards.getChildCount(); i++) {
			lines.add(text(standards.getChildAt(i)));
		}
		assertEquals(Arrays.asList("水分:%~14% 超1扣0.01", "杂质:%~1% 超0.5扣0.01", "生霉粒:%~2% 拒收",
				"容重:685g/l~g/l 扣0.02钱", "不完善粒:%~8% 扣1吨", "虫蚀粒:%~3% 不扣"), lines);
		int red = mApp.getResources().getColor(R.color.red);
		// Child 1 of a standard row holds the deduction text: row 2 (refuse) is red, row 5 (no
		// deduction) is not.
		TextView refuse = (TextView) ((ViewGroup) standards.getChildAt(2)).getChildAt(1);
		TextView free = (TextView) ((ViewGroup) standards.getChildAt(5)).getChildAt(1);
		assertEquals(red, refuse.getCurrentTextColor());
		assertFalse(red == free.getCurrentTextColor());
		// 电话：朝阳区的服务人员
		assertEquals("13604310001", tv(detail, R.id.tvPhoneId));
		detail.findViewById(R.id.llPhoneId).performClick();
		assertDial("13604310001");
	}

	@Test
	public void calculatorListsSortedPricesAndOpensDetail() {
		setLocation(125.288, 43.833, "吉林省", "长春市", "朝阳区");
		// The calculator tab is gated behind login.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etUsernameId, PHONE);
		type(login, R.id.etPasswordId, PASSWORD);
		login.findViewById(R.id.btLoginId).performClick();
		MainActivity main = awaitStarted(MainActivity.class);
		main.findViewById(R.id.menuCalId).performClick();
		main.findViewById(R.id.btn_submit).performClick();
		// With no moisture value the submit only toasts and does not open the calculator.
		assertEquals("请输入水分", ShadowToast.getTextOfLatestToast());

		// 水分 16：超 14 的两个点各扣 0.01（四平两家标准 15，扣 0.02），金谷淀粉 18 以内不扣；到家价再减运费
		type(main, R.id.tvGstandardCode0Id, "16");
		main.findViewById(R.id.btn_submit).performClick();
		CalculatorActivity calc = awaitStarted(CalculatorActivity.class);
		awaitRows(calc, 7);
		// Default order is to-home price, high to low. Example: 鸿丰粮贸 1.11 − 2 × 0.01 = 1.09. 南关粮库
		// and 德丰饲料 tie at 1.06 and keep their list order.
		assertEquals(Arrays.asList("金谷淀粉 800吨 1.13元/斤 1.12元/斤", "吉粮长春库 1000吨 1.15元/斤 1.11元/斤",
				"鸿丰粮贸 500吨 1.12元/斤 1.09元/斤", "南关粮库 -- 1.10元/斤 1.06元/斤", "德丰饲料 -- 1.09元/斤 1.06元/斤",
				"铁西收储库 300吨 1.08元/斤 1.01元/斤", "新农粮油 200吨 1.06元/斤 0.99元/斤"), rows(calc));
		calc.findViewById(R.id.requirementId).performClick();
		// By requirement: 1000, 800, 500, 300, 200 tons. The two rows without a requirement follow
		// by today's price, 1.10 then 1.09.
		assertEquals(Arrays.asList("吉粮长春库", "金谷淀粉", "鸿丰粮贸", "铁西收储库", "新农粮油", "南关粮库", "德丰饲料"),
				names(calc));
		calc.findViewById(R.id.TodayId).performClick();
		// Today's price, high to low: 1.15, 1.13, 1.12, 1.10, 1.09, 1.08, 1.06.
		assertEquals(Arrays.asList("吉粮长春库", "金谷淀粉", "鸿丰粮贸", "南关粮库", "德丰饲料", "铁西收储库", "新农粮油"),
				names(calc));
		calc.findViewById(R.id.localId).performClick();
		// The to-home button brings back the default order.
		assertEquals("金谷淀粉", names(calc).get(0));

		// 点第一行：详情是这一行的企业
		clickRow(calc, 1);
		GrainPriceDetailActivity detail = awaitStarted(GrainPriceDetailActivity.class);
		assertEquals("金谷淀粉", tv(detail, R.id.tvEntnameId));
		assertEquals("1.12元/斤", tv(detail, R.id.tvLocalCostId));

		// 后台连不上时下拉：提示并结束刷新
		mServer.stop();
		pull(calc, false);
		// Here the toast is awaited first; by then the refresh must already have ended.
		await(() -> ShadowToast.showedToast("数据异常,请稍后再试"));
		assertFalse(ptr(calc).isRefreshing());
	}

	private static GrainPrice price(String name, String local, String requirement, String today) {
		GrainPrice p = new GrainPrice();
		p.setEntname(name);
		p.setLocal_cost(local);
		p.setRequirement(requirement);
		p.setToday_price(today);
		return p;
	}

	@SuppressWarnings("unchecked")
	private static List<String> sort(String method, List<GrainPrice> list) throws Exception {
		// The sort methods are private; each takes a List and returns one. They run on an activity
		// that was never set up, so they must not touch views.
		Method m = CalculatorActivity.class.getDeclaredMethod(method, List.class);
		m.setAccessible(true);
		List<String> names = new ArrayList<String>();
		// Each call gets its own copy, so every sort starts from the same input order.
		for (GrainPrice p : (List<GrainPrice>) m.invoke(new CalculatorActivity(), new ArrayList<GrainPrice>(list))) {
			names.add(p.getEntname());
		}
		return names;
	}

	@Test
	public void sortsPutRowsWithoutValueLastByTodayPrice() throws Exception {
		// a: to-home 1.0, today 1.1. b: requirement 300, today 1.2. c: to-home 1.05, requirement
		// 100, today 1.0. d: today 1.3 only.
		List<GrainPrice> list = Arrays.asList(price("a", "1.0", null, "1.1"), price("b", null, "300", "1.2"),
				price("c", "1.05", "100", "1.0"), price("d", null, null, "1.3"));
		// 到家价由高到低，没有到家价的按今日价排在后面
		assertEquals(Arrays.asList("c", "a", "d", "b"), sort("defaultSort", list));
		// 需求量由大到小，没有需求量的按今日价排在后面
		assertEquals(Arrays.asList("b", "c", "d", "a"), sort("requirementSort", list));
		// Every row has a today's price, so this is a plain sort from 1.3 down to 1.0.
		assertEquals(Arrays.asList("d", "b", "a", "c"), sort("toDaySort", list));
	}

	@Test
	public void districtCodeDropsLastCharWithinCity() {
		assertEquals("220104", DbOperator.getDistrictCode(mApp, "长春市", "朝阳区"));
		// 去掉末字再模糊匹配：朝阳县也找到朝阳区
		assertEquals("220104", DbOperator.getDistrictCode(mApp, "长春市", "朝阳县"));
		assertEquals("230103", DbOperator.getDistrictCode(mApp, "哈尔滨市", "南岗区"));
		// 只在该市的区县里找
		assertEquals("", DbOperator.getDistrictCode(mApp, "四平市", "朝阳区"));
	}

	@Test
	public void addressWheelsCascadeFromProvince() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Object> chosen = new ArrayList<Object>();
		// Arguments in order: province, city and town names, their codes, then longitude and
		// latitude as four-decimal strings.
		DialogManager.OnAddressSelectedListener listener = (p, c, t, pc, cc, tc, lng, lat) -> chosen
				.addAll(Arrays.asList(p, c, t, pc, cc, tc, lng, lat));
		// 打开时选中第一个省、它的第一个市、第一个区县
		DialogManager.getInstance(activity).createAddressPopup(listener);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("吉林省", "黑龙江省", "台湾省"), wheel(popup, R.id.wvProvince));
		assertEquals(Arrays.asList("长春市", "四平市"), wheel(popup, R.id.wvCity));
		assertEquals(Arrays.asList("南关区", "朝阳区"), wheel(popup, R.id.wvTown));
		popup.findViewById(R.id.button_left).performClick();
		assertEquals(Arrays.asList("吉林省", "长春市", "南关区", 220000, 220100, 220102, "125.3500", "43.8640"), chosen);

		// 换省：市换成该省的，区县换成第一个市的
		chosen.clear();
		DialogManager.getInstance(activity).createAddressPopup(listener);
		popup = ShadowDialog.getLatestDialog();
		((WheelView) popup.findViewById(R.id.wvProvince)).setSelection(1);
		assertEquals(Arrays.asList("哈尔滨市"), wheel(popup, R.id.wvCity));
		assertEquals(Arrays.asList("道里区", "南岗区"), wheel(popup, R.id.wvTown));
		// 没有市的省：市为空、代码 -1
		((WheelView) popup.findViewById(R.id.wvProvince)).setSelection(2);
		assertEquals(Arrays.asList(), wheel(popup, R.id.wvCity));
		popup.findViewById(R.id.button_left).performClick();
		// Index 3 is the province code and index 4 the city code.
		assertEquals(Arrays.asList("台湾省", "", 710000, -1), Arrays.asList(chosen.get(0), chosen.get(1), chosen.get(3),
				chosen.get(4)));
	}

	private static List<String> wheel(Dialog popup, int id) {
		WheelView wheel = popup.findViewById(id);
		// The wheel's adapter rows are read the same way as the list rows.
		return texts(wheel.getAdapter(), 0, wheel.getAdapter().getCount(), wheel);
	}
}
