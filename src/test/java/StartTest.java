import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * The category list with the eight default categories on the first launch; every launch is
 * counted in RN_UseTime, and from the 25th on only the trial screen shows.
 */
public class StartTest {
	@Test
	public void launchesShowTheCategoriesUntilTheTrialLimit() throws Exception {
		for (int launch = 1; launch < 25; launch++) {
			RssNews app = Phone.start("en-US", "file");
			List categories = (List) Phone.shown(app, List.class);
			assertSame(app.categoryList, categories);
			assertEquals(8, categories.size());
			assertEquals("Top News", categories.getString(0));
			assertEquals("Opinion", categories.getString(7));
			Phone.fire(app, "exitCommand", categories);
		}
		RssNews app = Phone.start("en-US", "file");
		TrialInfoForm trial = (TrialInfoForm) Phone.shown(app, TrialInfoForm.class);
		Thread.sleep(1500);
		assertSame(trial, Display.getDisplay(app).getCurrent());
	}
}
