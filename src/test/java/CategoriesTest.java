/*
 * Drives the category list through the Phone helpers as a user would: adding, renaming and
 * deleting categories, reading each one's feeds, the About screen, keeping categories across an
 * exit and a new start, and German labels. Each test starts its own RssNews; with "memory" the
 * record stores start empty each launch, with "file" they are kept in this JVM's temporary home
 * folder. Helpers fire commands by the names of the fields that hold them, then wait with
 * Phone.shown for the screen each step must end on, so a step that lands elsewhere fails with an
 * AssertionError.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/**
 * The category list, its About screen and its labels.
 */
public class CategoriesTest {
	/** Add on the category list, with the name typed and saved. */
	private static void add(RssNews app, String name) throws Exception {
		// OK on the entry form must land back on the category list; the closing shown check fails
		// if the save ends on an alert instead.
		Phone.fire(app, "addCommand", app.categoryList);
		Displayable form = Phone.shown(app, TextEntryForm.class);
		Phone.type(form, "textField", name);
		Phone.fire(form, "okCommand", form);
		Phone.shown(app, app.categoryList);
	}

	/** Edit on category i, with the new name typed and saved. */
	private static void rename(RssNews app, int i, String name) throws Exception {
		// Edit works on the selected entry, so the selection is set first; where OK lands is left
		// to the caller, since a refused name ends on an Alert.
		app.categoryList.setSelectedIndex(i, true);
		Phone.fire(app, "editCommand", app.categoryList);
		Displayable form = Phone.shown(app, FeedEditForm.class);
		Phone.type(form, "nameField", name);
		Phone.fire(form, "okCommand", form);
	}

	/** Opens category i, adds a feed named Mine and goes Back: the feeds are written. */
	private static void addFeed(RssNews app, int i) throws Exception {
		Phone.select(app, app.categoryList, i);
		Phone.addFeed(app, "Mine", "http://");
		FeedListForm feeds = app.feedListScreen;
		// Done is the feed list's way back to the categories, and the feed added just before must
		// be stored by then.
		Phone.fire(feeds, "doneCommand", Phone.shown(app, feeds.feedList));
		Phone.shown(app, app.categoryList);
	}

	/** Opens category i: its feeds' names, then Back. */
	private static String feeds(RssNews app, int i) throws Exception {
		Phone.select(app, app.categoryList, i);
		// Phone.shown returns the list only once no FeedLoader thread is running.
		List list = (List) Phone.shown(app, app.feedListScreen.feedList);
		String names = names(list);
		Phone.fire(app.feedListScreen, "doneCommand", list);
		Phone.shown(app, app.categoryList);
		return names;
	}

	/** The entries of a list, each followed by a comma. */
	private static String names(List list) {
		String names = "";
		// Entries "a" and "b" give "a,b,"; an empty list gives "", which lets a test check that a
		// category has no feeds.
		for (int i = 0; i < list.size(); i++) names += list.getString(i) + ",";
		return names;
	}

	@Test
	public void addAppendsTheCategory() throws Exception {
		RssNews app = Phone.start("en-US", "memory");
		add(app, "Local");
		// The app starts with eight default categories, so the added one is the ninth, at index 8.
		assertEquals(9, app.categoryList.size());
		assertEquals("Local", app.categoryList.getString(8));
	}

	@Test
	public void renameMovesTheFeedsAndRefusesANameInTheList() throws Exception {
		RssNews app = Phone.start("en-US", "memory");
		add(app, "Local");
		addFeed(app, 8);
		rename(app, 8, "Top News");
		// "Top News" is already in the list at index 0, so the rename is refused with
		// categoryExistsText and the name stays Local.
		assertEquals(app.categoryExistsText, ((Alert) Phone.shown(app, Alert.class)).getString());
		Phone.shown(app, app.categoryList);
		assertEquals("Local", app.categoryList.getString(8));
		rename(app, 8, "Wellness");
		Phone.shown(app, app.categoryList);
		assertEquals("Wellness", app.categoryList.getString(8));
		// Renaming keeps the feeds: the Mine feed added under Local is now listed under Wellness.
		assertEquals("Mine,", feeds(app, 8));
		add(app, "Local");
		// A new category that reuses the old name Local, at index 9, starts with no feeds.
		assertEquals("", feeds(app, 9));
	}

	@Test
	public void deleteResetsTheFeedsAndKeepsTheLastCategory() throws Exception {
		RssNews app = Phone.start("en-US", "memory");
		// Index 5 of the defaults is Sports, the one missing from the list asserted after the
		// delete.
		addFeed(app, 5);
		app.categoryList.setSelectedIndex(5, true);
		Phone.fire(app, "deleteCommand", app.categoryList);
		assertEquals("Top News,Entertainment,Technology,Health,Finance,Blog,Opinion,",
			names(app.categoryList));
		add(app, "Sports");
		// Re-adding Sports, now at index 7, must not bring back the Mine feed of the deleted
		// category.
		assertEquals(false, feeds(app, 7).contains("Mine,"));
		// Deletes from the top until one category is left; the loop stops at size 1 because the
		// next delete is meant to be refused.
		while (app.categoryList.size() > 1) {
			app.categoryList.setSelectedIndex(0, true);
			Phone.fire(app, "deleteCommand", app.categoryList);
		}
		Phone.fire(app, "deleteCommand", app.categoryList);
		// The refusal shows on the app's alertScreen, and Back returns to a list that still holds
		// Sports.
		ImageForm refused = (ImageForm) Phone.shown(app, app.alertScreen);
		assertEquals("At least one RSS feed!",
			((StringItem) Phone.field(refused, "captionItem")).getText());
		Phone.fire(refused, "backCommand", refused);
		Phone.shown(app, app.categoryList);
		assertEquals("Sports,", names(app.categoryList));
	}

	@Test
	public void exitKeepsTheCategoriesForTheNextStart() throws Exception {
		// With "file" the second start below reads back what this run saved.
		RssNews app = Phone.start("en-US", "file");
		add(app, "Local news from all over the world");
		add(app, "Local");
		app.categoryList.setSelectedIndex(0, true);
		// Deleting Top News must be kept too, as the expected list shows.
		Phone.fire(app, "deleteCommand", app.categoryList);
		// Longer than any name the forms take: its record fails to read, and the start goes on.
		app.categoryList.append(new String(new char[200]).replace('\0', 'x'), null);
		// Exit saves the categories; Phone.start fires the same command on an app left running.
		Phone.fire(app, "exitCommand", app.categoryList);
		app = Phone.start("en-US", "file");
		Phone.shown(app, app.categoryList);
		// The 34-character name comes back and the 200-character one does not, while the start
		// still shows the category list.
		assertEquals("Entertainment,Technology,Health,Finance,Sports,Blog,Opinion,"
			+ "Local news from all over the world,Local,", names(app.categoryList));
	}

	@Test
	public void aboutShowsTheAboutScreenAndBackTheCategories() throws Exception {
		RssNews app = Phone.start("en-US", "memory");
		Phone.fire(app, "aboutCommand", Phone.shown(app, app.categoryList));
		AboutScreen about = (AboutScreen) Phone.shown(app, AboutScreen.class);
		// The About title comes from aboutTitle, "About RssNews!" in en-US.
		assertEquals("About RssNews!", about.getTitle());
		Phone.fire(about, "backCommand", about);
		Phone.shown(app, app.categoryList);
	}

	@Test
	public void aGermanPhoneGetsGermanLabels() throws Exception {
		RssNews app = Phone.start("de-DE", "memory");
		// The commands are private fields read by reflection; the locale set before the launch
		// decides their labels.
		String[] commands = {"selectCommand", "addCommand", "editCommand", "deleteCommand",
			"bookmarksCommand", "aboutCommand", "exitCommand"};
		String labels = "";
		for (int i = 0; i < commands.length; i++)
			labels += ((Command) Phone.field(app, commands[i])).getLabel() + ",";
		assertEquals("Ausw\u00e4hlen,Hinzuf\u00fcgen,Bearbeiten,L\u00f6schen,Lesezeichen,\u00dcber,"
			+ "Beenden,", labels);
		Phone.fire(app, "aboutCommand", Phone.shown(app, app.categoryList));
		assertEquals("\u00dcber RssNews!", Phone.shown(app, AboutScreen.class).getTitle());
	}
}
