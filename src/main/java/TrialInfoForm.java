import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * This form is used to display the trial limitation to the user.
 */

public final class TrialInfoForm extends Form implements CommandListener {
	/**
	 * The command for Exit.
	 */
	private Command exitCommand;
	/**
	 * The instructions item.
	 */
	private StringItem infoItem;
	
	/**
	 * The owning object of this screen.
	 */
	private RssNews owner;
	/**
	 * Constructor. Creates the TrialInfoForm.
	 * @param owner the RssNews that created this form.
	 */
	public TrialInfoForm(RssNews owner) {
		super("Trial Limited Info");
		this.owner = owner;
		// Exit is the only command on this form, so the user can only leave the application from
		// here.
		this.exitCommand = new Command("Exit", Command.BACK, 2);
		this.append(new ImageItem(null, this.owner.rssImage,
				  ImageItem.LAYOUT_CENTER |
				  ImageItem.LAYOUT_NEWLINE_AFTER, null));
		this.addCommand(exitCommand);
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
		// Any other command is ignored and the form stays shown.
		if (c == this.exitCommand) {
			try {
				// notifyDestroyed does not call destroyApp itself, so cleanup is run here first.
				// An exception from destroyApp skips notifyDestroyed.
				this.owner.destroyApp(false);
				this.owner.notifyDestroyed();
			} catch (Exception e) {
				System.out.println(owner.localStorageErrorText);
			}
		}
	}
	/**
	 * Appends the trial limitation text and shows this form.
	 */
	public final void showInfo() {
		// Each call appends a new item, so calling this twice shows the text twice.
		this.infoItem = new StringItem(null, this.owner.trialLimitText +
									   this.owner.trialText, Item.PLAIN);
		this.append(infoItem);
		this.owner.display.setCurrent(this);
	}
}
