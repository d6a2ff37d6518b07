/*
 * Shows one saved article as a form: a bold underlined title drawn as a button, the body text
 * below it, and a ticker that callers set through the public field. Callers fill it with
 * setTitleText, setBody, setLink and setImageUrl, then make it current. commandAction then goes
 * back to the bookmark list, opens the stored link with platformRequest, or shows a timed info
 * alert for the image command, and reports failures through app.alertScreen.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;

public final class ArticleForm extends Form implements CommandListener {
	
	private RssNews app;
	private String link = "";
	private String imageUrl;
	private StringItem bodyItem;
	private StringItem titleItem;
	public Ticker ticker;
	private Font font;
	private Command backCommand;
	private Command linkCommand;
	private Command imageCommand;
	
	public ArticleForm(RssNews midlet) {
		super(midlet.savedNewsItemTitle);
		this.app = midlet;
		backCommand = new Command(app.backLabel, Command.BACK, 1);
		addCommand(backCommand);
		linkCommand = new Command(app.readDetailLabel, Command.SCREEN, 2);
		addCommand(linkCommand);
		imageCommand = new Command(app.downloadPhotoText, Command.SCREEN, 3);
		addCommand(imageCommand);
		setCommandListener(this);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, 
			Font.SIZE_MEDIUM);
		bodyItem = new StringItem(null, "");
		titleItem = new StringItem(null, "", Item.BUTTON);
		titleItem.setFont(font);
		append(titleItem);
		append(bodyItem);			
		// create the ticker for the article
		ticker = new Ticker("");
		setTicker(ticker);	
	}
	
	protected final void setBody(String s) {
		bodyItem.setText(s);
	}
	
	protected final void setTitleText(String s) {
		titleItem.setText(s);
	}
	
	protected final void setLink(String s) {
		link = s;
	}
	
	// Stores the image URL and offers the download image command
	// only when the URL points to an image
	protected final void setImageUrl(String s) {
		imageUrl = s;
		// The match is case sensitive and looks only at the ending, so "a.png" offers the command
		// while "a.PNG" or "a.png?x=1" removes it; adding a command the form already has leaves it
		// there once.
		if (imageUrl.endsWith("jpg") || imageUrl.endsWith("gif") || imageUrl.endsWith("png")) {
			addCommand(imageCommand);
		} else {
			removeCommand(imageCommand);
		}
	}

	public final void commandAction(Command c, Displayable s) {
		if (c == backCommand) {
			app.display.setCurrent(app.bookmarkListScreen.titleList);
			return;
		} else if (c == linkCommand) {
			// An empty link, the initial value, ends here without any error status.
			if ("".equals(link)) return;
			try {
				app.platformRequest(link);
				return;
			} catch (ConnectionNotFoundException cnfe) {
				// fall below to report error
			}
		} else if (c == imageCommand) {
			// display version info popup
			if (imageUrl != null) {
				// A non-null image url shows this alert for 2000 ms, then returns to
				// app.savedItemScreen; a null one falls through to the error status below.
				Alert alert = new Alert(app.versionInfoTitle,
					app.trialText, null, AlertType.INFO);
				alert.setTimeout(2000);
				app.display.setCurrent(alert, app.savedItemScreen);
				return;
			}
		} else {
			return;
		}
		// Reached only when platformRequest throws ConnectionNotFoundException or the image
		// command finds no image url.
		app.alertScreen.state = 3;
		app.alertScreen.showStatus(app.linkingErrorText);
	}
}
