import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * This form is used for entering the feed source info. There is a title field
 * for the feed, and an url field for specifying the url of the news source.
 */

public final class FeedAddForm extends Form implements CommandListener {
	/**
	 * The command for ok.
	 */
	private Command okCommand;
	/**
	 * The command for back.
	 */
	private Command backCommand;
	/**
	 * The title field.
	 */
	private TextField titleField;
	/**
	 * The url field.
	 */
	private TextField urlField;
	/**
	 * The owning object of this screen.
	 */
	private RssNews owner;
	/**
	 * Constructor. Creates the FeedAddForm.
	 * @param owner the RssNews that created this form.
	 */
	public FeedAddForm(RssNews owner) {
		super(owner.addSourceTitle);
		this.owner = owner;
		this.backCommand = new Command(owner.backLabel, Command.BACK, 1);
		this.okCommand = new Command(owner.saveLabel, Command.SCREEN, 2);
		this.titleField = new TextField(owner.rssDescriptionLabel, null, 50,
									   TextField.ANY);
		this.urlField = new TextField(owner.rssUrlLabel, "http://", 200,
									  TextField.ANY);
		this.addCommand(okCommand);
		this.addCommand(backCommand);
		this.append(titleField);
		this.append(urlField);
		this.setCommandListener(this);
	}
	/**
	 * CommandListener interface implementaion.
	 *
	 * Called back by the platform with the user action.
	 * @param c the command of the user action.
	 * @param d the Displayable object on which the action was performed.
	 * @see javax.microedition.lcdui.CommandListener
	 * @see javax.microedition.lcdui.Command
	 * @see javax.microedition.lcdui.Displayable
	 */
	public final void commandAction(Command c, Displayable d) {
		String s;
		if(c == this.okCommand) {
			// Saved: new source added
			s = this.titleField.getString();
			// Every '|' in the title becomes a space before saving. The title is not checked for
			// being empty.
			s = s.replace('|', ' ');
			// The entry is added and the list item appended together, in the same order. This
			// keeps list positions matching entry positions.
			this.owner.feedListScreen.addEntry(s, this.urlField.getString());
			this.owner.feedListScreen.feedList.append(s, this.owner.articleImage);
		}
		// OK and Back both return to the feed list. Back adds nothing.
		this.owner.display.setCurrent(this.owner.feedListScreen.feedList);
	}
}
