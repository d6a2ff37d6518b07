import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Lists the news titles of one feed. FeedLoader fills it through add and shows it once the feed
 * is read; Select shows the chosen item in app.newsItemScreen.
 */
public final class ItemList extends List 
	implements CommandListener {

	private RssNews app;
	private Command backCommand;
	private Command openCommand;
	/**
	 * titles, bodies, links and imageUrls are parallel. Index i in each belongs to item i of the
	 * list.
	 */
	private Vector titles;
	private Vector bodies;
	private Vector links;
	private Vector imageUrls;

	public ItemList(RssNews midlet) {
		super(midlet.focusNewsTitle, List.IMPLICIT);
		this.app = midlet;
		backCommand = new Command(app.backLabel, Command.BACK, 1);
		openCommand = new Command(app.selectLabel, Command.SCREEN, 2);
		titles = new Vector();
		bodies = new Vector();
		links = new Vector();
		imageUrls = new Vector();
		addCommand(backCommand);
		addCommand(openCommand);
		setCommandListener(this);
	}

	/**
	 * Starts loading the feed at url in the background.
	 */
	public final void load(String url) {
		new FeedLoader(app, url, this).start();
	}

	/**
	 * Appends one news item.
	 */
	public final void add(String title, String body, String link, String imageUrl) {
		titles.addElement(title);
		bodies.addElement(body);
		links.addElement(link);
		imageUrls.addElement(imageUrl);
		append(title, app.titleImage);
	}

	/**
	 * Empties the list and the items' data together, so positions keep matching.
	 */
	public final void deleteAll() {
		super.deleteAll();
		titles.removeAllElements();
		bodies.removeAllElements();
		links.removeAllElements();
		imageUrls.removeAllElements();
	}

	public final void commandAction(Command c, Displayable s) {
		if ((c == List.SELECT_COMMAND && s == this) || (c == openCommand)) {
			int i = getSelectedIndex();
			String t = (String) titles.elementAt(i);
			app.newsItemScreen.setTitleText(t+'\n');
			// Bookmark This saves the ticker's text as the title.
			app.newsItemScreen.ticker.setString(t);
			app.newsItemScreen.setBody((String) bodies.elementAt(i));
			app.newsItemScreen.setLink((String) links.elementAt(i));
			app.newsItemScreen.setImageUrl((String) imageUrls.elementAt(i));
			app.display.setCurrent(app.newsItemScreen);
			return;
		}
		if (c == backCommand) {
			app.display.setCurrent(app.feedListScreen.feedList);
		}
	}
}
