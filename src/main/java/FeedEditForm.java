import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * This form is used to enter or edit a category to feed sources.
 */

public final class FeedEditForm extends Form implements CommandListener {
	/**
	 * The command for back.
	 */
	private Command backCommand;
	/**
	 * The command for ok.
	 */
	private Command okCommand;
	/**
	 * The name field.
	 */
	private TextField nameField;
	/**
	 * The owning parent of this screen.
	 */
	private RssNews owner;
	
	/**
	 * The record store of the category that is being renamed.
	 */
	private RecordStore store;
	/**
	 * The name of the RecordStore that should be deleted.
	 */
	private String storeName;
	/**
	 * Index of the edited item.
	 */
	private int index;
	/**
	 * Constructor. Creates the FeedEditForm.
	 * @param owner the RssNews that created this form.
	 */
	public FeedEditForm(RssNews owner) {
		super(owner.editCategoryTitle);
		this.owner = owner;
		this.backCommand = new Command(owner.backLabel, Command.BACK, 1);
		this.okCommand = new Command(owner.saveLabel, Command.SCREEN, 2);
		this.nameField = new TextField(owner.enterCategoryNameText, null, 50,
									   TextField.ANY);
		this.addCommand(okCommand);
		this.addCommand(backCommand);
		this.append(nameField);
		this.setCommandListener(this);
	}
	/**
	 * Utility function to set the name field to the given string.
	 * @param s the String for setting the name field.
	 */
	protected final void setStoreName(String s) {
		this.nameField.setString(s);
		// The old name is kept so that store can be copied and deleted when the rename is saved.
		this.storeName = s;
	}
	/**
	 * Utility function to store the index of the edited entry.
	 * @param i the index.
	 * @see index
	 */
	protected final void setIndex(int i) {
		this.index = i;
	}
	/**
	 * Utility function to open the specified record store.
	 * @param s the String - name of the store.
	 * @return RecordStore - null if an error occurred.
	 */
	private RecordStore openStore(String s) {
		try {
			// The store is created if it does not exist yet, so the new name always gets a store.
			return RecordStore.openRecordStore(s, true);
		} catch (Exception e) {
			this.owner.alertScreen.state = 1;
			this.owner.alertScreen.showStatus(owner.localStorageErrorText);
		}
		return null;
	}
	/**
	 * Utility function for closing the reocrd store.
	 * @param rs the RecordStore object - the record store
	 *           that should be closed.
	 */
	private void closeStore(RecordStore rs) {
		try {
			rs.closeRecordStore();
		} catch(Exception e) {
			this.owner.alertScreen.state = 1;
			this.owner.alertScreen.showStatus(owner.localStorageErrorText);
		}
	}
	/**
	 * Utility function for deleting the specified record store.
	 * @param s the String - name of the store.
	 */
	private void deleteStore(String s) {
		try {
			RecordStore.deleteRecordStore(s);
		} catch(Exception e) {
			this.owner.alertScreen.state = 1;
			this.owner.alertScreen.showStatus(owner.localStorageErrorText);
		}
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
		int i;
		Alert alert;
		RecordEnumeration re;
		String newName;
		if(c == this.okCommand) {
			// Saved: new category name entered
			// An empty name skips the duplicate check and the store copy. The list entry is still
			// set below.
			if((newName = this.nameField.getString()).length() >= 1) {
				// The edited entry itself is in the list, so saving an unchanged name also counts
				// as a duplicate.
				for(i=0; i<this.owner.categoryList.size(); i++) {
					if (newName.equals(this.owner.categoryList.getString(i))) {
						alert = new Alert(owner.errorInfoTitle, owner.categoryExistsText, null,
										  AlertType.ERROR);
						// The error shows for 2000 ms and then the category list returns. Nothing
						// is renamed.
						alert.setTimeout(2000);
						owner.display.setCurrent(alert, this.owner.categoryList);
						return;			
					}
				}
				// The list shows the new name before the stores are touched. It keeps that name
				// even if a storage error follows.
				this.owner.categoryList.set(index, newName,
											owner.categoryImage);
				try {
					// Rename existing store:
					store = this.openStore(this.storeName);
					this.owner.feedListScreen.store = this.openStore(newName);
					re = this.store.enumerateRecords(null, null, false);
					if(re.numRecords() >= 1) {
						// Copied records get new record IDs in the new store. Their order follows
						// the unordered enumeration.
						for(i=1; i <= re.numRecords(); i++) {
							byte[] b = re.nextRecord();
							this.owner.feedListScreen.store.addRecord(b, 0, b.length);
						}
					}
					// The old store must be closed before deleteRecordStore, which refuses a store
					// that is still open.
					this.closeStore(store);
					this.deleteStore(this.storeName);
					
					this.closeStore(this.owner.feedListScreen.store);
					re.destroy();
				} catch (Exception e) {
					// A null store from a failed openStore also ends here, through the exception
					// it raises.
					this.owner.alertScreen.state = 1;
					this.owner.alertScreen.showStatus(owner.localStorageErrorText);
					return;
				}
			}
			this.owner.categoryList.set(index, this.nameField.getString(),
										owner.categoryImage);
		}
		this.owner.display.setCurrent(this.owner.categoryList);
	}
}
