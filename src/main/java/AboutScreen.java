import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

/**
 * This form shows what RssNews is and who makes it. Back returns to the category list.
 */

public final class AboutScreen extends Form implements CommandListener {
	/**
	 * The command for back.
	 */
	private Command backCommand;
	/**
	 * The owning object of this screen.
	 */
	private RssNews owner;
	/**
	 * Constructor. Creates the AboutScreen.
	 * @param owner the RssNews that created this form.
	 */
	public AboutScreen(RssNews owner) {
		super(owner.aboutTitle);
		this.owner = owner;
		this.backCommand = new Command(owner.backLabel, Command.BACK, 1);
		this.append(new ImageItem(null, this.owner.rssImage,
				  ImageItem.LAYOUT_CENTER |
				  ImageItem.LAYOUT_NEWLINE_AFTER, null));
		this.append(new StringItem(null, owner.aboutText));
		this.append(new StringItem(owner.producedByText, "www.vendor.example"));
		this.append(new StringItem(owner.homepageLabel, "http://www.vendor.example"));
		this.addCommand(backCommand);
		this.setCommandListener(this);
	}
	/**
	 * CommandListener interface implementaion.
	 *
	 * Called back by the platform with the user action.
	 * @param c the command of the user action.
	 * @param d the Displayable object on which the action was performed.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == this.backCommand) {
			this.owner.display.setCurrent(this.owner.categoryList);
		}
	}
}
