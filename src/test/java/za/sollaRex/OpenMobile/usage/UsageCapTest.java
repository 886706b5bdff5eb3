package za.sollaRex.OpenMobile.usage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mobile data usage limit: the 50/75/90/100 % warnings of the user's monthly cap. */
@RunWith(RobolectricTestRunner.class)
public class UsageCapTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The thresholds of the usage alerts broadcast so far. */
	private List<Integer> alerts() {
		List<Integer> thresholds = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("za.sollaRex.OpenMobile.Usage.Alert".equals(intent.getAction())) {
				thresholds.add(intent.getIntExtra("threshold", -1));
			}
		}
		return thresholds;
	}

	/** A cap of 1000 bytes with 100 bytes already used this period; OS counters start at 5000. */
	private UsageCap cap(boolean warn, long bytes) {
		UsageCap cap = new UsageCap(app);
		cap.setParameters(warn, bytes, 100L, 1);
		cap.setLastCounters(new DataUsage(5000L, 0L));
		cap.resetWarnings(); // as the usage-limit screen does when the user saves a limit
		return cap;
	}

	@Test
	public void eachThresholdIsAnnouncedOnceAndOnlyTheHighestOfThosePassedTogether() {
		UsageCap cap = cap(true, 1000L);
		cap.process(new DataUsage(5200L, 100L)); // 400 = 40 %
		assertEquals(List.of(), alerts());
		cap.process(new DataUsage(5300L, 100L)); // 500 = 50 %
		assertEquals(List.of(50), alerts());
		UsageCap restarted = new UsageCap(app); // the app restarts: warnings given stay given
		restarted.setParameters(true, 1000L, 600L, 1);
		restarted.setLastCounters(new DataUsage(5300L, 100L));
		restarted.process(new DataUsage(5300L, 100L));
		assertEquals(List.of(50), alerts());
		cap.process(new DataUsage(5700L, 150L)); // 950 = 95 %
		assertEquals(List.of(50, 90), alerts());
		cap.process(new DataUsage(5710L, 150L));
		assertEquals(List.of(50, 90), alerts());
		cap.process(new DataUsage(5800L, 150L)); // 1050
		assertEquals(List.of(50, 90, 100), alerts());
		cap.resetWarnings(); // a new billing period
		cap.process(new DataUsage(5800L, 160L));
		assertEquals(List.of(50, 90, 100, 100), alerts());
	}

	@Test
	public void noWarningsWhenTheUserTurnedThemOffOrSetNoCap() {
		cap(false, 1000L).process(new DataUsage(7000L, 0L));
		cap(true, 0L).process(new DataUsage(7000L, 0L));
		assertEquals(List.of(), alerts());
	}

	@Test
	public void countersThatRestartAtZeroAfterARebootAddNothing() {
		UsageCap cap = cap(true, 1000L);
		cap.process(new DataUsage(10L, 0L)); // the OS counters restarted
		assertEquals(List.of(), alerts());
		cap.process(new DataUsage(410L, 0L)); // 100 + 400 = 50 %
		assertEquals(List.of(50), alerts());
	}
}
