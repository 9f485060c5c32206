/*
 * Robolectric tests of two ad pieces: AdUrlReceiver passes a message's url to the view's callback,
 * and RefreshTimer refreshes the ad it holds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdPiecesTest {

	@Test
	public void adUrlReachesTheCallback() {
		List<String> urls = new ArrayList<String>();
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("url", "http://ads.example/a");
		data.put("afma_notify_dt", "1");
		new AdUrlReceiver().handle(new AdWebView(urls::add), data, null);
		assertEquals(List.of("http://ads.example/a"), urls);
		// A view with no callback must be handled without throwing.
		new AdUrlReceiver().handle(new AdWebView(null), data, null);
	}

	@Test
	public void refreshTimerRefreshesTheLiveAd() {
		int[] refreshes = {0};
		AdWebView ad = new AdWebView(null) {
			@Override
			public void refresh() {
				refreshes[0]++;
			}
		};
		new RefreshTimer(ad).run();
		// Keeps ad reachable until run() returns, so the count can't depend on garbage collection.
		Reference.reachabilityFence(ad);
		assertEquals(1, refreshes[0]);
	}
}
