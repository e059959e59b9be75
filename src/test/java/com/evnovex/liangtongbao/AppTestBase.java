package com.evnovex.liangtongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.evnovex.liangtongbao.db.UpdateSqlManager;
import com.evnovex.liangtongbao.net.HttpTools;
import com.grainapp.server.GrainServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * 测试基类：每个测试启动后台替身服务器，经 JVM 代理设置把应用的请求引到它；
 * 提供等待网络应答、定位、打开下一个页面等共用步骤
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTestBase.AreaGeocoder.class, AppTestBase.MountedStorage.class })
public abstract class AppTestBase {

	public static final String PHONE = "13800001111";
	public static final String PASSWORD = "abc123";

	protected GrainServer mServer;
	protected AppApplication mApp;

	/** 地址解析替身：Robolectric 的 ShadowGeocoder 只对单个实例生效，这里对所有实例给同一个地址 */
	@Implements(Geocoder.class)
	public static class AreaGeocoder {
		static final List<Address> sAddresses = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return sAddresses;
		}
	}

	/** 外部存储如手机上一样已挂载（Robolectric 默认未挂载，应用会把崩溃日志写到本机的 /data 下） */
	@Implements(Environment.class)
	public static class MountedStorage extends ShadowEnvironment {
		@Implementation
		protected static String getExternalStorageState() {
			return Environment.MEDIA_MOUNTED;
		}
	}

	@Before
	public void setUpServer() throws Exception {
		mServer = new GrainServer(new File("stubs/server"));
		int port = mServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		mApp = AppApplication.getApp();
		// 每个测试如同一个新进程：清掉上个测试留下的单例
		clearStatic(HttpTools.class, "mHttpTools");
		clearStatic(UpdateSqlManager.class, "mUpdate");
		AreaGeocoder.sAddresses.clear();
	}

	@After
	public void tearDownServer() {
		mServer.stop();
	}

	private static void clearStatic(Class<?> clazz, String name) throws Exception {
		Field field = clazz.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** 等到条件成立：其间执行主线程的消息（网络应答在后台线程收到后投递到主线程） */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("等待超时");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** 等到应用启动下一个页面，并按该 Intent 把它建起来 */
	protected <T extends Activity> T awaitStarted(Class<T> clazz) {
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(mApp).getNextStartedActivity()) != null);
		assertEquals(clazz.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(clazz, next[0]).setup().get();
	}

	/** 给定位替身一个定位结果和它的地址 */
	protected void setLocation(double lng, double lat, String province, String city, String district) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(lng);
		fix.setLatitude(lat);
		fix.setTime(System.currentTimeMillis());
		shadowOf(mApp).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) mApp.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea(province);
		address.setLocality(city);
		address.setSubLocality(district);
		AreaGeocoder.sAddresses.add(address);
	}

	protected static void type(Activity activity, int id, String text) {
		EditText editText = activity.findViewById(id);
		assertNotNull(editText);
		editText.setText(text);
	}
}
