/*
 * Checks a category's feed list through the Phone helpers: the default feeds a category shows, and
 * that added, edited and deleted feeds stay that way after Done and opening the category again.
 * Reopening is what shows the category kept the change, not just the list that was open. Feeds are
 * compared both as the list's text and as the NameValue entries behind each position.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * A category's feed list, and adding, editing and deleting its feeds.
 */
public class FeedsTest {
	/** Selects category i: its feed list. */
	private static List open(RssNews app, int i) throws Exception {
		Phone.select(app, app.categoryList, i);
		return (List) Phone.shown(app, app.feedListScreen.feedList);
	}

	/** Back from the feed list to the category list, then category i again. */
	private static List reopen(RssNews app, int i) throws Exception {
		// Done is the feed list's way back to the category list.
		Phone.fire(app.feedListScreen, "doneCommand", app.feedListScreen.feedList);
		Phone.shown(app, app.categoryList);
		return open(app, i);
	}

	/** The feed at position i, as "name|url". */
	private static String feed(RssNews app, int i) {
		// entries holds one NameValue per list position: the feed's name, and its url as the
		// value.
		NameValue nv = (NameValue) app.feedListScreen.entries.elementAt(i);
		return nv.getName() + '|' + nv.getValue();
	}

	@Test
	public void selectShowsTheCategorysDefaultFeedsKeptInItsStore() throws Exception {
		RssNews app = Phone.start("en-US", "memory");
		List feeds = open(app, 3);
		// Health, category 3, has eight default feeds, and its store is named after the category
		// with one record per feed.
		assertEquals(8, feeds.size());
		assertEquals("BBC News-Health", feeds.getString(0));
		assertEquals("USATODAY Health", feeds.getString(7));
		assertEquals("Health", app.feedListScreen.store.getName());
		assertEquals(8, app.feedListScreen.store.getNumRecords());
		// Opinion, category 7, is opened twice in a row; the second opening must still show its
		// defaults, at index 2 with its url.
		reopen(app, 7);
		feeds = reopen(app, 7);
		assertEquals("New York Times-Opinion", feeds.getString(2));
		assertEquals("http://www.nytimes.com/services/xml/rss/nyt/Opinion.xml",
			((NameValue) app.feedListScreen.entries.elementAt(2)).getValue());
	}

	@Test
	public void addedFeedComesBackWhenTheCategoryIsOpenedAgain() throws Exception {
		RssNews app = Phone.start("en-US", "memory");
		List feeds = open(app, 0);
		Phone.addFeed(app, "My|Feed", "http://feeds.example/mine.xml");
		// The | in a name is listed as a space; category 0 holds 13 feeds before, so the new one
		// is at index 13.
		assertEquals("My Feed", feeds.getString(13));
		// As long as the name and address fields take: 50 and 200 characters.
		String name = "This feed's name fills all fifty of its characters";
		String url = "http://feeds.example/" + new String(new char[179]).replace('\0', 'x');
		Phone.addFeed(app, name, url);
		feeds = reopen(app, 0);
		// 15 is the 13 feeds plus the two added, both kept in full after reopening.
		assertEquals(15, feeds.size());
		assertEquals("My Feed|http://feeds.example/mine.xml", feed(app, 13));
		assertEquals(name + '|' + url, feed(app, 14));
	}

	@Test
	public void editedFeedComesBackWhenTheCategoryIsOpenedAgain() throws Exception {
		RssNews app = Phone.start("en-US", "memory");
		List feeds = open(app, 0);
		feeds.setSelectedIndex(1, true);
		Phone.fire(app.feedListScreen, "editCommand", feeds);
		Displayable edit = Phone.shown(app, ItemEditForm.class);
		// Edit replaces name and url of entry 1; the | again becomes a space and the count stays
		// 13.
		Phone.type(edit, "titleField", "ABC|World");
		Phone.type(edit, "urlField", "http://feeds.example/abc.xml");
		Phone.fire(edit, "okCommand", edit);
		assertEquals("ABC World", feeds.getString(1));
		feeds = reopen(app, 0);
		assertEquals(13, feeds.size());
		assertEquals("ABC World|http://feeds.example/abc.xml", feed(app, 1));
	}

	@Test
	public void deletedFeedStaysDeletedAndTheLastFeedIsKept() throws Exception {
		RssNews app = Phone.start("en-US", "memory");
		List feeds = open(app, 3);
		feeds.setSelectedIndex(1, true);
		Phone.fire(app.feedListScreen, "deleteCommand", feeds);
		feeds = reopen(app, 3);
		assertEquals(7, feeds.size());
		assertEquals("Reuters.com-Health", feeds.getString(1));
		// Deletes from the top down to one feed, which is USATODAY Health, the eighth default.
		while (feeds.size() > 1) {
			feeds.setSelectedIndex(0, true);
			Phone.fire(app.feedListScreen, "deleteCommand", feeds);
		}
		// Deleting the only feed is refused on alertScreen; Back returns to the same list, the
		// feed stays, and the store keeps one record.
		Phone.fire(app.feedListScreen, "deleteCommand", feeds);
		ImageForm refused = (ImageForm) Phone.shown(app, app.alertScreen);
		Phone.fire(refused, "backCommand", refused);
		Phone.shown(app, feeds);
		assertEquals("USATODAY Health", feeds.getString(0));
		assertEquals("USATODAY Health", reopen(app, 3).getString(0));
		assertEquals(1, app.feedListScreen.store.getNumRecords());
	}
}
