import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * This form is used to enter a category to the feed sources list.
 */

public final class TextEntryForm extends Form implements CommandListener {
	/**
	 * The command for ok.
	 */
	private Command okCommand;
	/**
	 * The command for back.
	 */
	private Command backCommand;
	/**
	 * The text field.
	 */
	private TextField textField;
	/**
	 * The parent owner of this form.
	 */
	private RssNews owner;
	/**
	 * Constructor. Creates the TextEntryForm.
	 * @param owner the RssNews that created this form.
	 */
	public TextEntryForm(RssNews owner) {
		super(owner.addCategoryTitle);
		this.owner = owner;
		this.backCommand = new Command(owner.backLabel, Command.BACK, 1);
		this.okCommand = new Command(owner.saveLabel, Command.SCREEN, 2);
		// The 50 character limit matches the one used when renaming a category.
		this.textField = new TextField(owner.enterCategoryNameText, null, 50,
									   TextField.ANY);
		this.addCommand(okCommand);
		this.addCommand(backCommand);
		this.append(textField);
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
			// Saved: new category name entered
			s = this.textField.getString();
			// The name is appended as typed. No empty or duplicate check is made here, and no
			// record store is created.
			this.owner.categoryList.append(s, owner.categoryImage);
		}
		// OK and Back both return to the category list. Back adds nothing.
		this.owner.display.setCurrent(this.owner.categoryList);
	}
}
