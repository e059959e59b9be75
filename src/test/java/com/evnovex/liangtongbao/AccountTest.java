package com.evnovex.liangtongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.evnovex.liangtongbao.activity.AboutUsActivity;
import com.evnovex.liangtongbao.activity.AddressActivity;
import com.evnovex.liangtongbao.activity.FeedBackActivity;
import com.evnovex.liangtongbao.activity.ForgetPasswordActivity;
import com.evnovex.liangtongbao.activity.LoginActivity;
import com.evnovex.liangtongbao.activity.MainActivity;
import com.evnovex.liangtongbao.activity.NickNameActivity;
import com.evnovex.liangtongbao.activity.ReSetPasswordActivity;
import com.evnovex.liangtongbao.activity.RegisterActivity;
import com.evnovex.liangtongbao.activity.RetrievePasswordActivity;
import com.evnovex.liangtongbao.activity.SetPasswordActivity;
import com.evnovex.liangtongbao.base.BaseActivity;
import com.evnovex.liangtongbao.utils.PreferencesUtil;
import com.evnovex.liangtongbao.utils.RegexUtil;
import com.evnovex.liangtongbao.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 账号：登录、注册、找回密码、“我的”页面、登录失效
 */
public class AccountTest extends AppTestBase {

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String pref(String key) {
		return PreferencesUtil.getString(mApp, key);
	}

	/** 已弹出的对话框中消息为 message 的那个，没有为 null */
	private static Dialog dialog(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView tv = d.findViewById(R.id.textview_dialog_message);
			if (tv != null && message.equals(tv.getText().toString())) {
				return d;
			}
		}
		return null;
	}

	private static void awaitDialog(String message) {
		await(() -> dialog(message) != null);
	}

	private static void awaitToast(String message) {
		await(() -> ShadowToast.showedToast(message));
	}

	/** 在登录页输入手机号和密码并点登录 */
	private LoginActivity tryLogin(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etUsernameId, phone);
		type(login, R.id.etPasswordId, password);
		click(login, R.id.btLoginId);
		return login;
	}

	/** 登录成功，返回随后打开的主页 */
	private MainActivity login(String phone, String password) {
		tryLogin(phone, password);
		return awaitStarted(MainActivity.class);
	}

	/** 登录后切到“我的”页，点其中一行，返回打开的页面 */
	private <T extends Activity> T openFromMyPage(int id, Class<T> clazz) {
		MainActivity main = login(PHONE, PASSWORD);
		click(main, R.id.menuMyId);
		click(main, id);
		return awaitStarted(clazz);
	}

	/** 点地区，在地址弹窗的三个滚轮上按序号选省、市、区，点确定 */
	private static void pickArea(Activity activity, int province, int city, int district) {
		click(activity, R.id.tvAreaId);
		Dialog popup = ShadowDialog.getLatestDialog();
		((WheelView) popup.findViewById(R.id.wvProvince)).setSelection(province);
		((WheelView) popup.findViewById(R.id.wvCity)).setSelection(city);
		((WheelView) popup.findViewById(R.id.wvTown)).setSelection(district);
		popup.findViewById(R.id.button_left).performClick();
	}

	/** 把新密码填两遍并点完成，回到主页 */
	private void setNewPassword(Activity screen, String password) {
		type(screen, R.id.etPasswordId, password);
		type(screen, R.id.etRepeatPasswordId, password);
		click(screen, R.id.tvTopRightBtnId);
		awaitStarted(MainActivity.class);
	}

	@Test
	public void loginChecksInputShowsServerErrorThenSavesSession() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Button button = login.findViewById(R.id.btLoginId);
		assertFalse(button.isEnabled());
		type(login, R.id.etUsernameId, PHONE);
		type(login, R.id.etPasswordId, "abc12");
		assertFalse(button.isEnabled());
		type(login, R.id.etPasswordId, "wrong1");
		assertTrue(button.isEnabled());
		type(login, R.id.etUsernameId, "1380000111");
		assertFalse(button.isEnabled());
		type(login, R.id.etUsernameId, PHONE);
		assertTrue(button.isEnabled());
		// 密码错：对话框里是后台的说明
		button.performClick();
		awaitDialog("用户名或密码错误");
		assertNull(pref("token"));
		assertNull(pref("user_password"));

		type(login, R.id.etPasswordId, PASSWORD);
		button.performClick();
		awaitStarted(MainActivity.class);
		assertTrue(login.isFinishing());
		assertNotNull(pref("token"));
		assertEquals(PASSWORD, pref("user_password"));
		assertEquals("1", pref("user_id"));
		assertEquals(PHONE, pref("username"));
		assertEquals("老张", pref("nickname"));
		assertEquals("220104", pref("districtCode"));
		assertEquals("朝阳区", pref("districtName"));
	}

	@Test
	public void registerWithSmsCodeAndAreaThenLogsIn() {
		// 注册被拒（号码已注册）时不存密码
		SetPasswordActivity taken = Robolectric.buildActivity(SetPasswordActivity.class,
				new Intent().putExtra("username", PHONE)).setup().get();
		type(taken, R.id.etPasswordId, "pass123");
		type(taken, R.id.etRepeatPasswordId, "pass123");
		pickArea(taken, 1, 0, 1);
		click(taken, R.id.tvTopRightBtnId);
		awaitToast("注册失败");
		assertNull(pref("user_password"));

		String phone = "13712345678";
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.etPhoneId, phone);
		click(register, R.id.btSmscodeId);
		awaitToast("验证码已发送");
		Button sms = register.findViewById(R.id.btSmscodeId);
		assertFalse(sms.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒后重新发送", sms.getText().toString());
		// 验证码错误被拒，正确的进入设置密码
		type(register, R.id.etSmscodeId, "0" + mServer.lastSmsCode(phone));
		click(register, R.id.tvTopRightBtnId);
		awaitToast("验证码错误");
		type(register, R.id.etSmscodeId, mServer.lastSmsCode(phone));
		click(register, R.id.tvTopRightBtnId);
		SetPasswordActivity set = awaitStarted(SetPasswordActivity.class);
		assertEquals(phone, text(set, R.id.tvUsernameId));

		type(set, R.id.etPasswordId, "pass123");
		type(set, R.id.etRepeatPasswordId, "pass124");
		click(set, R.id.tvTopRightBtnId);
		assertNotNull(dialog("密码不一致"));
		type(set, R.id.etRepeatPasswordId, "pass123");
		click(set, R.id.tvTopRightBtnId);
		assertNotNull(dialog("请选择您所在地区"));
		pickArea(set, 1, 0, 1);
		assertEquals("黑龙江省 哈尔滨市 南岗区", text(set, R.id.tvAreaId));
		click(set, R.id.tvTopRightBtnId);
		awaitStarted(MainActivity.class);
		assertTrue(register.isFinishing() && set.isFinishing());
		assertNotNull(pref("token"));
		assertEquals(phone, pref("username"));
		assertEquals("230103", pref("districtCode"));
		assertEquals("南岗区", pref("districtName"));

		// 新账号可以再次登录（先清掉用户编号，看登录是否重新存下）
		PreferencesUtil.putString(mApp, "user_id", null);
		login(phone, "pass123");
		assertEquals("3", pref("user_id"));
	}

	@Test
	public void forgottenPasswordIsReplaced() {
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(forget, R.id.etPhoneId, "13700000000");
		click(forget, R.id.btSmscodeId);
		awaitToast("该手机号未注册");
		type(forget, R.id.etPhoneId, PHONE);
		click(forget, R.id.btSmscodeId);
		awaitToast("验证码已发送");
		type(forget, R.id.etSmscodeId, mServer.lastSmsCode(PHONE));
		click(forget, R.id.tvTopRightBtnId);
		ReSetPasswordActivity reset = awaitStarted(ReSetPasswordActivity.class);
		assertEquals(PHONE, text(reset, R.id.tvUsernameId));

		click(reset, R.id.tvTopRightBtnId);
		assertNotNull(dialog("请输入密码"));
		type(reset, R.id.etPasswordId, "newpw99");
		type(reset, R.id.etRepeatPasswordId, "newpw98");
		click(reset, R.id.tvTopRightBtnId);
		assertNotNull(dialog("密码不一致"));
		setNewPassword(reset, "newpw99");

		// 旧密码不能再登录，新密码可以
		tryLogin(PHONE, PASSWORD);
		awaitDialog("用户名或密码错误");
		login(PHONE, "newpw99");
	}

	@Test
	public void myPageShowsUserAndSavesNickname() {
		MainActivity main = login(PHONE, PASSWORD);
		click(main, R.id.menuMyId);
		assertEquals(PHONE, text(main, R.id.tvUsernameId));
		assertEquals("老张", text(main, R.id.tvNicknameId));
		click(main, R.id.llNicknameId);
		NickNameActivity nick = awaitStarted(NickNameActivity.class);
		assertEquals("老张", text(nick, R.id.etNicknameId));

		type(nick, R.id.etNicknameId, " ");
		click(nick, R.id.tvTopRightBtnId);
		assertNotNull(dialog("请输入昵称"));
		type(nick, R.id.etNicknameId, "粮农小王");
		click(nick, R.id.tvTopRightBtnId);
		awaitStarted(MainActivity.class);
		assertEquals("粮农小王", pref("nickname"));
	}

	@Test
	public void myPageChangesPassword() {
		RetrievePasswordActivity retrieve = openFromMyPage(R.id.llPasswordId, RetrievePasswordActivity.class);
		assertEquals(PHONE, text(retrieve, R.id.tvPhoneId));
		click(retrieve, R.id.btSmscodeId);
		awaitToast("验证码已发送");
		type(retrieve, R.id.etSmscodeId, mServer.lastSmsCode(PHONE));
		click(retrieve, R.id.tvTopRightBtnId);
		ReSetPasswordActivity reset = awaitStarted(ReSetPasswordActivity.class);
		assertEquals("新密码", text(reset, R.id.tvTopTitleId));
		setNewPassword(reset, "newpw99");
		login(PHONE, "newpw99");
	}

	@Test
	public void myPageChangesAddress() {
		AddressActivity address = openFromMyPage(R.id.llAreaId, AddressActivity.class);
		assertEquals("吉林省 长春市 朝阳区", text(address, R.id.tvAddressId));
		pickArea(address, 0, 1, 0);
		assertEquals("吉林省 四平市 铁西区", text(address, R.id.tvAddressId));
		click(address, R.id.tvTopRightBtnId);
		awaitStarted(MainActivity.class);
		assertEquals("220302", pref("districtCode"));
		assertEquals("铁西区", pref("districtName"));
	}

	@Test
	public void myPageSendsFeedbackUpTo500Characters() {
		FeedBackActivity feedback = openFromMyPage(R.id.llFeedbackId, FeedBackActivity.class);
		click(feedback, R.id.btn_submit);
		assertNotNull(dialog("请输入反馈意见"));
		String text = String.join("", Collections.nCopies(500, "粮"));
		type(feedback, R.id.etContentId, text + "价");
		click(feedback, R.id.btn_submit);
		assertNotNull(dialog("反馈意见内容请小于500字"));
		// 正好500字可以提交，后台收下
		type(feedback, R.id.etContentId, text);
		click(feedback, R.id.btn_submit);
		awaitStarted(MainActivity.class);
		assertTrue(ShadowToast.showedToast("提交成功"));
		assertEquals(Collections.singletonList(text), mServer.feedbacks());
	}

	@Test
	public void myPageShowsVersionAndLogsOut() {
		// 退出后价格页按定位所在地区重新加载
		setLocation(125.288, 43.833, "吉林省", "长春市", "朝阳区");
		MainActivity main = login(PHONE, PASSWORD);
		click(main, R.id.menuMyId);
		click(main, R.id.llAboutusId);
		AboutUsActivity about = awaitStarted(AboutUsActivity.class);
		assertEquals("软件版本号:1.1", text(about, R.id.software_version_id));

		click(main, R.id.llExitId);
		dialog("您确定退出吗？").findViewById(R.id.button_left).performClick();
		MainActivity again = awaitStarted(MainActivity.class);
		assertTrue(main.isFinishing() && about.isFinishing());
		assertNull(pref("token"));
		assertNull(pref("username"));
		// 退出后计算器又要求登录
		click(again, R.id.menuCalId);
		assertEquals("该功能需登录后才能使用,请先登录!", ShadowToast.getTextOfLatestToast());
		awaitStarted(LoginActivity.class);
	}

	@Test
	public void staleTokenClosesScreensAndOpensLogin() {
		FeedBackActivity feedback = openFromMyPage(R.id.llFeedbackId, FeedBackActivity.class);
		List<BaseActivity> open = new ArrayList<BaseActivity>(mApp.getActivityManager());
		assertTrue(open.size() >= 2);
		PreferencesUtil.putString(mApp, "token", "stale");
		type(feedback, R.id.etContentId, "粮价很准");
		click(feedback, R.id.btn_submit);
		// 后台答 501：所有页面关闭，打开登录页，提交回调不再执行
		awaitStarted(LoginActivity.class);
		for (BaseActivity activity : open) {
			assertTrue(activity.isFinishing());
		}
		assertTrue(mServer.feedbacks().isEmpty());
		assertFalse(ShadowToast.showedToast("提交成功"));
	}

	@Test
	public void smsCountdownEndsAfterSixtySeconds() {
		// 注册、找回密码、修改密码三个页面各有一个倒计时
		PreferencesUtil.putString(mApp, "username", PHONE);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.etPhoneId, "13712345678");
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(forget, R.id.etPhoneId, PHONE);
		Activity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
		for (Activity screen : new Activity[] { register, forget, retrieve }) {
			Button sms = screen.findViewById(R.id.btSmscodeId);
			sms.performClick();
			await(() -> !sms.isEnabled());
			// 每秒减一，第60秒恢复
			for (int left = 59; left > 0; left--) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				assertEquals(left + "秒后重新发送", sms.getText().toString());
				assertFalse(sms.isEnabled());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("重新获取", sms.getText().toString());
			assertTrue(sms.isEnabled());
		}
	}

	@Test
	public void regexRulesBoundPhoneAndPassword() {
		assertTrue(RegexUtil.checkCellPhone("13800001111"));
		assertTrue(RegexUtil.checkCellPhone("19912345678"));
		assertFalse(RegexUtil.checkCellPhone("1380000111"));
		assertFalse(RegexUtil.checkCellPhone("138000011112"));
		assertFalse(RegexUtil.checkCellPhone("23800001111"));
		assertFalse(RegexUtil.checkCellPhone("1380000111a"));
		assertFalse(RegexUtil.checkCellPhone(null));
		assertFalse(RegexUtil.checkPassword("abc12"));
		assertTrue(RegexUtil.checkPassword("abc123"));
		assertTrue(RegexUtil.checkPassword("Ab1!Ab1!Ab1!Ab1!"));
		assertFalse(RegexUtil.checkPassword("Ab1!Ab1!Ab1!Ab1!x"));
		assertFalse(RegexUtil.checkPassword(null));
	}
}
