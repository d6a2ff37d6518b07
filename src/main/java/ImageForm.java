/*
 * Shows a status screen with a fixed image above a caption; on Back it returns to one of several
 * screens chosen by the public state field. Callers set state first, then call showStatus, which
 * sets the caption and makes this form current.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class ImageForm extends Form implements CommandListener {
	/**
	 * Picks the Back target: 0 category list, 1 feed item screen, 2 news item screen, 3 saved item
	 * screen, 4 feed list, 5 bookmark title list; any other value makes Back do nothing.
	 */
	public int state = 0;
    private RssNews news;
	private Command backCommand;
	private StringItem captionItem;

    public ImageForm(RssNews midlet) {
        super(midlet.errorInfoTitle);
        news = midlet;
        backCommand = new Command(midlet.backLabel, Command.BACK, 1);
        ImageItem item = new ImageItem(null, midlet.stopImage, Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER, null);
        append(item);
	    captionItem = new StringItem(null, "");
	    append(captionItem);
	    addCommand(backCommand);
        setCommandListener(this);
    }
	public final void commandAction(Command c, Displayable s) {
		if (c == backCommand) {
			if (state == 0) news.display.setCurrent(news.categoryList);
			else if (state == 1) news.display.setCurrent(news.feedListScreen.itemScreen);
			else if (state == 2) news.display.setCurrent(news.newsItemScreen);
			else if (state == 3) news.display.setCurrent(news.savedItemScreen);
			else if (state == 4) news.display.setCurrent(news.feedListScreen.feedList);
			else if (state == 5) news.display.setCurrent(news.bookmarkListScreen.titleList);
		}
	}
	public final void showStatus(String caption) {
         captionItem.setText(caption);

         news.display.setCurrent(this);
    }
}
