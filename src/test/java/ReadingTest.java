/*
 * Reads feeds from a local HTTP server started once for the class, and follows a user from the
 * feed list through the news list, an item, bookmarks and saved articles. Each test starts its own
 * RssNews with record stores in memory, opens the first category and adds the feed under test as
 * its last feed with Phone.read, which waits until no FeedLoader thread is left. What a screen
 * shows is read from its private StringItem, Ticker and link fields by reflection, so these tests
 * depend on those field names. Status and error screens are checked through their captionItem and
 * the screen Back leads to.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * A feed served on 127.0.0.1 read into the news list, its items, Read
 * Detail, Bookmark This, Bookmarks, Download photo and Back on the status and error screens.
 */
public class ReadingTest {
	private static String feeds;

	@BeforeClass
	public static void serve() throws Exception {
		// Binding port 0 lets the system pick a free port; the one server runs for every test of
		// the class.
		feeds = Phone.serve();
	}

	/** Opens the first category and reads the served feed at path from its feed list. */
	private static ItemList read(RssNews app, String path) throws Exception {
		Phone.select(app, app.categoryList, 0);
		// The feed is added as "Local" and selected; waiting for an ItemList means a load that
		// ends on the error screen fails here.
		return (ItemList) Phone.read(app, feeds + path, ItemList.class);
	}

	/** Selects news title i: the item screen. */
	private static ItemForm open(RssNews app, ItemList news, int i) throws Exception {
		// ItemList listens to its own commands, so it is passed as both listener and list.
		Phone.select(news, news, i);
		return (ItemForm) Phone.shown(app, app.newsItemScreen);
	}

	/** Bookmark This on the item shown, until its success alert has gone. */
	private static void bookmark(RssNews app, ItemForm item) throws Exception {
		Phone.fire(item, "saveCommand", item);
		// Waiting for the item again after the alert means the alert went back to it by itself.
		assertEquals(app.savedItemText, ((Alert) Phone.shown(app, Alert.class)).getString());
		Phone.shown(app, item);
	}

	/** From the item shown, Back to the category list and Bookmarks: the saved titles. */
	private static SavedItemsList bookmarks(RssNews app) throws Exception {
		// Taken first so the wait below checks the same news list; the path is item, news list,
		// feed list, Done, categories, Bookmarks.
		ItemList news = app.feedListScreen.itemScreen;
		Phone.fire(app.newsItemScreen, "backCommand", app.newsItemScreen);
		Phone.shown(app, news);
		Phone.fire(news, "backCommand", news);
		Phone.shown(app, app.feedListScreen.feedList);
		Phone.fire(app.feedListScreen, "doneCommand", app.feedListScreen.feedList);
		Phone.shown(app, app.categoryList);
		Phone.fire(app, "bookmarksCommand", app.categoryList);
		return app.bookmarkListScreen;
	}

	private static String text(Object screen, String item) throws Exception {
		return ((StringItem) Phone.field(screen, item)).getText();
	}

	/** Asserts the title, ticker, body and link that an item or a saved article shows. */
	private static void assertShows(Object screen, String title, String body, String link)
		throws Exception {
		// The title text gets a newline added while the ticker holds the bare title, as
		// ItemList.commandAction sets them.
		assertEquals(title + "\n", text(screen, "titleItem"));
		assertEquals(title, ((Ticker) Phone.field(screen, "ticker")).getString());
		assertEquals(body, text(screen, "bodyItem"));
		assertEquals(link, Phone.field(screen, "link"));
	}

	@Test
	public void readsAnRssFeedIntoTheNewsListAndAnItem() throws Exception {
		RssNews app = Phone.start("en-US", "memory");
		ItemList news = read(app, "/rss.xml");
		assertEquals(2, news.size());
		assertEquals("Second", news.getString(1));
		ItemForm item = open(app, news, 0);
		assertShows(item, "First & one", "Hello world", "http://news.example/first");
		Phone.fire(item, "backCommand", item);
		Phone.shown(app, news);
		Phone.fire(news, "backCommand", news);
		Phone.shown(app, app.feedListScreen.feedList);
	}

	@Test
	public void readDetailHandsTheLinkToThePhonesBrowser() throws Exception {
		final Vector requests = new Vector();
		// The emulator reports each request to open a URL to its message listeners; their text is
		// collected in order.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				requests.addElement(text);
			}
		});
		RssNews app = Phone.start("en-US", "memory");
		ItemForm item = open(app, read(app, "/rss.xml"), 1);
		// Read Detail on the item here and Link on the saved copy below must both hand over the
		// same address.
		Phone.fire(item, "openLinkCommand", item);
		bookmark(app, item);
		SavedItemsList saved = bookmarks(app);
		Phone.select(saved, (List) Phone.shown(app, saved.titleList), 0);
		ArticleForm article = (ArticleForm) Phone.shown(app, app.savedItemScreen);
		Phone.fire(article, "linkCommand", article);
		// The requests may arrive later, so this polls at most 40 times 50 ms, two seconds in all,
		// for both.
		for (int i = 0; i < 40 && requests.size() < 2; i++) Thread.sleep(50);
		String asked = "MIDlet requests that the device handle the following URL: ";
		assertEquals(asked + "http://news.example/second", requests.elementAt(0));
		assertEquals(asked + "http://news.example/second", requests.elementAt(1));
	}

	@Test
	public void bookmarkThisSavesTheItemInSaveItem() throws Exception {
		RssNews app = Phone.start("en-US", "memory");
		ItemForm item = open(app, read(app, "/rss.xml"), 1);
		bookmark(app, item);
		// The first bookmark is record 1, one UTF string of title, body, link and image address
		// joined by |; this item has no image address, stored as na.
		byte[] record = app.newsItemScreen.store.getRecord(1);
		assertEquals("Second|More news|http://news.example/second|na",
			new DataInputStream(new ByteArrayInputStream(record)).readUTF());
		// A save that fails ends on the storage error, not on the success alert.
		app.newsItemScreen.store.closeRecordStore();
		Phone.fire(item, "saveCommand", item);
		ImageForm error = (ImageForm) Phone.shown(app, app.alertScreen);
		assertEquals(app.localStorageErrorText, text(error, "captionItem"));
		// 700 ms gives a timed alert the time to show and go; the error screen must still be
		// current after it.
		Thread.sleep(700);
		assertEquals(error, Display.getDisplay(app).getCurrent());
	}

	@Test
	public void bookmarksShowDeleteOneAndDeleteAllSavedItems() throws Exception {
		RssNews app = Phone.start("en-US", "memory");
		// With nothing saved, Bookmarks shows alertScreen with its caption instead of the saved
		// list.
		Phone.fire(app, "bookmarksCommand", app.categoryList);
		ImageForm none = (ImageForm) Phone.shown(app, app.alertScreen);
		assertEquals("No News Item Saved", text(none, "captionItem"));
		Phone.fire(none, "backCommand", none);
		Phone.shown(app, app.categoryList);

		ItemList news = read(app, "/rss.xml");
		bookmark(app, open(app, news, 0));
		Phone.fire(app.newsItemScreen, "backCommand", app.newsItemScreen);
		bookmark(app, open(app, news, 1));
		SavedItemsList saved = bookmarks(app);
		List titles =
			(List) Phone.shown(app, saved.titleList);
		assertEquals(2, titles.size());
		// The order of saved titles is not assumed: second is whichever position holds "Second".
		int second = titles.getString(0).equals("Second") ? 0 : 1;
		Phone.select(saved, titles, second);
		ArticleForm article = (ArticleForm) Phone.shown(app, app.savedItemScreen);
		assertShows(article, "Second", "More news", "http://news.example/second");
		Phone.fire(article, "backCommand", article);
		Phone.shown(app, titles);

		// 1 - second picks the other entry; after its delete one title and one record remain.
		titles.setSelectedIndex(1 - second, true);
		Phone.fire(saved, "deleteCommand", titles);
		assertEquals(1, titles.size());
		assertEquals("Second", titles.getString(0));
		assertEquals(1, app.newsItemScreen.store.getNumRecords());

		// Delete All ends on an allDeletedText alert and then the category list, with both list
		// and store empty, and Bookmarks shows the same empty screen again.
		Phone.fire(saved, "deleteAllCommand", titles);
		assertEquals(app.allDeletedText, ((Alert) Phone.shown(app, Alert.class)).getString());
		Phone.shown(app, app.categoryList);
		assertEquals(0, titles.size());
		assertEquals(0, app.newsItemScreen.store.getNumRecords());
		Phone.fire(app, "bookmarksCommand", app.categoryList);
		Phone.shown(app, none);
		assertEquals("No News Item Saved", text(none, "captionItem"));
	}

	@Test
	public void downloadPhotoShowsTheVersionNotice() throws Exception {
		RssNews app = Phone.start("en-US", "memory");
		// Item 0 of html.xml has an image address, so Download photo is offered; it shows the
		// trialText alert and returns to the item.
		ItemForm item = open(app, read(app, "/html.xml"), 0);
		Phone.fire(item, "viewImageCommand", item);
		assertEquals(app.trialText, ((Alert) Phone.shown(app, Alert.class)).getString());
		Phone.shown(app, item);
		bookmark(app, item);
		SavedItemsList saved = bookmarks(app);
		Phone.select(saved, (List) Phone.shown(app, saved.titleList), 0);
		ArticleForm article = (ArticleForm) Phone.shown(app, app.savedItemScreen);
		// The saved article keeps the image address, so its image command is offered and ends on
		// the same notice.
		assertTrue(Phone.offers(article, article, "imageCommand"));
		Phone.fire(article, "imageCommand", article);
		assertEquals(app.trialText, ((Alert) Phone.shown(app, Alert.class)).getString());
		Phone.shown(app, article);
	}

	@Test
	public void backOnTheStatusAndErrorScreensGoesWhereStateSays() throws Exception {
		RssNews app = Phone.start("en-US", "memory");
		ItemList news = read(app, "/rss.xml");
		open(app, news, 0);
		// screens[state] is where Back must go for each state from 0 to 5; state is set by hand,
		// and waitForm and alertScreen are both checked for every value.
		Displayable[] screens = {app.categoryList, news, app.newsItemScreen, app.savedItemScreen,
			app.feedListScreen.feedList, app.bookmarkListScreen.titleList};
		for (int state = 0; state < screens.length; state++) {
			app.waitForm.state = state;
			app.waitForm.showStatus(app.downloadingText);
			Phone.fire(app.waitForm, "backCommand", Phone.shown(app, app.waitForm));
			Phone.shown(app, screens[state]);
			app.alertScreen.state = state;
			app.alertScreen.showStatus(app.linkingErrorText);
			Phone.fire(app.alertScreen, "backCommand", Phone.shown(app, app.alertScreen));
			Phone.shown(app, screens[state]);
		}
	}

	@Test
	public void loaderFollowsRedirectsAndEndsOnTheErrorScreenForWhatIsNoFeed() throws Exception {
		RssNews app = Phone.start("en-US", "memory");
		// The redirect's query becomes its Location: first an absolute address, then a relative
		// /rss.xml; both end on the two-item news list.
		ItemList news = read(app, "/redirect?" + feeds + "/rss.xml");
		assertEquals(2, news.size());
		Phone.fire(news, "backCommand", news);
		Phone.shown(app, app.feedListScreen.feedList);
		news = (ItemList) Phone.read(app, feeds + "/redirect?/rss.xml", ItemList.class);
		assertEquals(2, news.size());
		Phone.fire(news, "backCommand", news);
		// Each pair is a path and the caption its error screen must show; 404 and 500 appear in
		// the text, and an HTML page gets notFeedText.
		String[][] failures = {
			{"/missing.xml", "WARNING: URL NOT FOUND [404] "},
			{"/error", "WARNING: Server error status [500] "},
			{"/page.html", (String) Phone.field(app, "notFeedText")},
			{"/note.xml", "5"}};
		for (int i = 0; i < failures.length; i++) {
			Phone.shown(app, app.feedListScreen.feedList);
			ImageForm error = (ImageForm) Phone.read(app, feeds + failures[i][0], ImageForm.class);
			assertEquals(failures[i][1], text(error, "captionItem"));
			Phone.fire(error, "backCommand", error);
		}
		// A redirect to a secure address is followed there: the TLS handshake reaches it.
		ServerSocket secure = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		secure.setSoTimeout(5000);
		Phone.addFeed(app, "Secure",
			feeds + "/redirect?https://127.0.0.1:" + secure.getLocalPort() + "/rss.xml");
		List list = (List) Phone.shown(app, app.feedListScreen.feedList);
		Phone.select(app.feedListScreen, list, list.size() - 1);
		Socket handshake = secure.accept();
		// 22 is the TLS record type for a handshake, so the first byte shows the loader started
		// TLS at the redirect's address.
		assertEquals(22, handshake.getInputStream().read());
		handshake.close();
		secure.close();
		// With the socket closed before any reply, the load ends on an ImageForm error screen.
		ImageForm error = (ImageForm) Phone.shown(app, ImageForm.class);
		Phone.fire(error, "backCommand", error);
		Phone.shown(app, app.feedListScreen.feedList);
	}

	@Test
	public void htmlBodiesLoseTheirTagsAndOfferTheFirstImage() throws Exception {
		RssNews app = Phone.start("en-US", "memory");
		ItemList news = read(app, "/html.xml");
		// Expected bodies once tags are removed, and each item's image address, na where its body
		// has no image.
		String[] bodies = {"Big news & more", "Quote \"x\"'s  done", "no picture here"};
		String[] images = {"http://news.example/a.jpg", "http://news.example/b.bmp", "na"};
		for (int i = 0; i < bodies.length; i++) {
			ItemForm item = open(app, news, i);
			assertEquals(bodies[i], text(item, "bodyItem"));
			assertEquals(images[i], Phone.field(item, "imageUrl"));
			// Only item 0 offers Download photo, though item 1 has an image address too.
			assertEquals(i == 0, Phone.offers(item, item, "viewImageCommand"));
			Phone.fire(item, "backCommand", item);
			Phone.shown(app, news);
		}
		Phone.fire(news, "backCommand", news);
		Phone.shown(app, app.feedListScreen.feedList);
		ItemForm entry = open(app, (ItemList) Phone.read(app, feeds + "/atom.xml", ItemList.class), 0);
		// The Atom entry's body keeps a trailing space, and it offers an image as well.
		assertShows(entry, "Atom one", "Atom body ", "http://news.example/atom");
		assertTrue(Phone.offers(entry, entry, "viewImageCommand"));
	}

	@Test
	public void itemsWithoutTitleOrTextAreListedWithTheRest() throws Exception {
		RssNews app = Phone.start("en-US", "memory");
		ItemList news = read(app, "/bare.xml");
		// An item without text gets an empty body and one without a title an empty entry, yet all
		// three are listed, as are the three Atom entries.
		assertEquals(3, news.size());
		assertEquals("", text(open(app, news, 0), "bodyItem"));
		Phone.fire(app.newsItemScreen, "backCommand", app.newsItemScreen);
		assertEquals("", news.getString(1));
		assertEquals("Last", news.getString(2));
		Phone.fire(news, "backCommand", Phone.shown(app, news));
		Phone.shown(app, app.feedListScreen.feedList);
		news = (ItemList) Phone.read(app, feeds + "/atom.xml", ItemList.class);
		assertEquals(3, news.size());
		assertEquals("Atom three", news.getString(2));
	}
}
