import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * This form is used for edditing a RSS feed (its title and url).
 */

public final class ItemEditForm extends Form implements CommandListener {
	/**
	 * The command for back.
	 */
	private Command backCommand;
	/**
	 * The command for ok.
	 */
	private Command okCommand;
	/**
	 * The text field for editting the item's title.
	 */
	private TextField titleField;
	/**
	 * The text field for editting the feed's url.
	 */
	private TextField urlField;
	/**
	 * The owning object.
	 */
	private RssNews owner;
	
	/**
	 * The index of the edited item from the list of stored items.
	 */
	private int itemIndex;
	/**
	 * Constructor. Creates the ItemEditForm.
	 * @param owner the RssNews.
	 */
	public ItemEditForm(RssNews owner) {
		super(owner.editFeedTitle);
		this.owner = owner;
		this.backCommand = new Command(owner.backLabel, Command.BACK, 1);
		this.okCommand = new Command(owner.saveLabel, Command.SCREEN, 2);
		// The title field accepts at most 50 characters and the url at most 200, so longer
		// stored text cannot be edited in full.
		this.titleField = new TextField(owner.rssDescriptionLabel, null, 50,
									   TextField.ANY);
		this.urlField = new TextField(owner.rssUrlLabel, null, 200,
									   TextField.ANY);
		this.addCommand(okCommand);
		this.addCommand(backCommand);
		this.append(titleField);
		this.append(urlField);
		this.setCommandListener(this);
	}
	/**
	 * Sets the title field to the given text.
	 * @param s the String for setting.
	 */
	protected final void setTitleText(String s) {
		this.titleField.setString(s);
	}
	/**
	 * Sets the url field to the given text.
	 * @param s the String for setting.
	 */
	protected final void setUrlText(String s) {
		this.urlField.setString(s);
	}
	/**
	 * Sets the current item's index.
	 * @param s the index of the edited item.
	 */
	protected final void setIndex(int s) {
		this.itemIndex = s;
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
		NameValue itemRecord;
		if (c == this.okCommand) {
			// Every owner.separator character in the title becomes a space before saving. The
			// field is updated as well, so the cleaned title is what gets stored and listed.
			this.titleField.setString(this.titleField.getString().replace(
										owner.separator,' '));
			itemRecord = new NameValue(this.titleField.getString(),
									   this.urlField.getString());
			// itemIndex must be set through setIndex before OK is pressed. The same index
			// addresses both entries and feedList, so the two must stay aligned.
			this.owner.feedListScreen.entries.
				setElementAt(itemRecord, this.itemIndex);
			this.owner.feedListScreen.feedList.set(
				this.itemIndex, this.titleField.getString(),
				this.owner.articleImage);
		}
		// OK and Back both return to the feed list. Back leaves the stored item unchanged.
		this.owner.display.setCurrent(this.owner.feedListScreen.feedList);
	}
}
