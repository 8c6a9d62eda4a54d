/*
 * Checks that ValriTorService's network calls reach the test server, started once in the static
 * block, and post their parsed answers to a Handler. Each reply arrives on the main looper, where
 * the handler copies it into the got list. answer waits for that list to fill, removes the oldest
 * message, checks its what code and hands back its obj. Calls within a test run one after another,
 * so each answer is matched to the call just made.
 */
package cn.valritor.android.domain.services;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.valritor.android.TestServer;
import cn.valritor.android.models.AppContent;
import cn.valritor.android.models.BrandContent;
import cn.valritor.android.models.Insurance;
import cn.valritor.android.models.ModelContent;
import cn.valritor.android.models.ModelResponse;
import cn.valritor.android.models.SeriesContent;
import cn.valritor.android.models.SeriesResponse;
import cn.valritor.android.models.Site;
import cn.valritor.android.models.SiteContent;
import cn.valritor.android.models.dtos.Brand;
import cn.valritor.android.models.dtos.BrandKeyResult;
import cn.valritor.android.models.dtos.Model;
import cn.valritor.android.models.dtos.Series;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ValriTorService's server calls against the running API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallsTest {
	static {
		TestServer.start();
	}

	/**
	 * Filled only by the handler and emptied only by answer, so it holds the unchecked replies,
	 * oldest first.
	 */
	final List<Message> got = new ArrayList<>();
	final Handler h = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message m) {
			// The message is copied because the looper recycles it once handleMessage returns,
			// which would clear what and obj before answer reads them.
			got.add(Message.obtain(m));
		}
	};
	final ValriTorService service = new ValriTorService(RuntimeEnvironment.getApplication());

	/**
	 * Fails the test if nothing arrives within TestServer.await's wait, or if the oldest reply
	 * carries a different code from the one this call should post.
	 */
	Object answer(int what) throws InterruptedException {
		assertTrue("no answer", TestServer.await(() -> !got.isEmpty()));
		Message m = got.remove(0);
		assertEquals(what, m.what);
		return m.obj;
	}

	@Test
	public void brandsThenSeriesAndModelsOfTheOneAsked() throws Exception {
		service.getBrandList(h);
		List<BrandKeyResult> groups = ((BrandContent) answer(1001)).getContent();
		List<String> keys = new ArrayList<>(), hot = new ArrayList<>();
		for (BrandKeyResult g : groups) {
			keys.add(g.getKey());
		}
		for (Brand b : groups.get(0).getData()) {
			hot.add(b.getName());
		}
		assertEquals(Arrays.asList("热门", "A", "B", "D", "F"), keys);
		assertEquals(Arrays.asList("大众", "丰田", "宝马"), hot);
		assertEquals("本田", groups.get(2).getData().get(0).getName());

		// Index 3 is the "D" group in the key order checked above, and its first brand's id
		// selects the series asked for.
		service.getSeriesList(h, groups.get(3).getData().get(0).getBrandId()); // 大众
		List<String> series = new ArrayList<>();
		for (SeriesContent g : ((SeriesResponse) answer(1002)).getContent()) {
			for (Series s : g.getData()) {
				series.add(g.getKey() + ":" + s.getName());
			}
		}
		assertEquals(Arrays.asList("一汽-大众:速腾", "上汽大众:帕萨特"), series);

		// The model call does not use the series list above; it takes a literal id, and the
		// expected rows come from the server's data for that id.
		service.getModelList(h, "401");
		List<String> models = new ArrayList<>();
		for (ModelContent g : ((ModelResponse) answer(1003)).getContent()) {
			for (Model m : g.getData()) {
				models.add(g.getKey() + ":" + m.getName() + ":" + m.getOilBox());
			}
		}
		assertEquals(Arrays.asList("2013款:320Li 时尚型:60", "2014款:328Li 豪华设计套装:60"), models);
	}

	@Test
	public void insurersEndWithOther() throws Exception {
		service.getInsuranceCompany(h);
		Insurance ins = (Insurance) answer(1030);
		assertEquals(200, ins.getCode());
		assertEquals("中国人保", ins.getContent().get(0).getName());
		assertEquals("其他", ins.getContent().get(ins.getContent().size() - 1).getName());
	}

	@Test
	public void sitesOfTheCityAsked() throws Exception {
		service.getCheckSiteList(h, "北京市");
		List<Site> check = ((SiteContent) answer(1014)).getContent();
		assertEquals(2, check.size());
		assertTrue(check.get(0).getName().startsWith("北京市机动车检测场"));
		service.getViolateSiteList(h, "天津", "津A12345");
		assertEquals("天津交警违法处理中心", ((SiteContent) answer(1014)).getContent().get(0).getName());
	}

	@Test
	public void appList() throws Exception {
		service.getAppList(h);
		AppContent apps = (AppContent) answer(1016);
		assertEquals("停车宝", apps.getContent().get(1).getAppName());
		assertTrue(apps.getContent().get(1).getDownLoadUrl().endsWith(".apk"));
	}

	@Test
	public void homeOfAnUnknownModelPostsTheFailureTheHomeScreenHandles() throws Exception {
		// An unknown model id makes getHomeData post code 1063 with no object instead of 1031, so
		// a caller must tell the two codes apart rather than expect an object.
		service.getHomeData(h, "北京", "9999", "京A12345");
		assertNull(answer(1063));
		service.getHomeData(h, "北京", "4011", "京A12345");
		assertNotNull(answer(1031));
	}
}
