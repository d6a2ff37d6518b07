/*
 * Shows the saved articles kept in app.newsItemScreen.store and opens, deletes or clears them.
 * reload reads every record, a writeUTF string "title|body|link|image url", splits it into four
 * parallel Vectors and appends the title to titleList, so list index i selects element i of each
 * Vector. Opening copies those four values into app.savedItemScreen and displays it; deleting
 * removes store records and then rebuilds with reload.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;

/**
 * Lists saved articles read from the record store currently held by app.newsItemScreen. The screen
 * actually shown is titleList, not this List itself.
 */
public final class SavedItemsList extends List 
	implements CommandListener {

	private Command backCommand;
	private Command deleteAllCommand;
	private Command openCommand;
	private Command deleteCommand;
	private RssNews app;
	public List titleList;
	private Alert alert;
	private Vector titles;
	/**
	 * titles, bodies, links and imageUrls are parallel. Index i in each belongs to item i of
	 * titleList.
	 */
	private Vector bodies;
	private Vector links;
	private Vector imageUrls;
	/**
	 * Hold the fields of the record being parsed in reload.
	 */
	private String currentTitle;
	private String currentBody;
	private String currentLink;
	private String currentImageUrl;
	
	public SavedItemsList(RssNews midlet) {
		super(midlet.savedNewsListTitle, List.IMPLICIT);
		titleList = new List(midlet.savedNewsListTitle, List.IMPLICIT);
		titleList.setFitPolicy(List.TEXT_WRAP_ON);
		this.app = midlet;
		backCommand = new Command(app.backLabel,  Command.BACK, 1);
		openCommand = new Command(app.selectLabel, Command.SCREEN, 2); 
		deleteCommand = new Command(app.deleteLabel, Command.SCREEN, 3); 
		deleteAllCommand = new Command(app.deleteAllLabel, Command.SCREEN, 4); 	
		titles = new Vector();		
		bodies = new Vector();
		links = new Vector();
		imageUrls = new Vector();
		
		titleList.addCommand(backCommand);
		titleList.addCommand(deleteAllCommand);
		titleList.addCommand(deleteCommand);
		titleList.addCommand(openCommand);
		titleList.setCommandListener(this);	
	}
	
	/**
	 * Clears the Vectors and both lists first so indices restart at 0 and match the records read
	 * below.
	 */
	public final void reload() {
		titles.removeAllElements();
		bodies.removeAllElements();
		links.removeAllElements();
		imageUrls.removeAllElements();

		while (this.size() > 0) {
			this.delete(0);
		}
		titleList.deleteAll();
		RecordEnumeration re = null;
		try {
			ByteArrayInputStream bais = null;
			DataInputStream dais = null;
			re = 
				app.newsItemScreen.store.enumerateRecords(null, null, false);
			// An empty store shows the all-deleted alert and returns to the category list.
			if (re.numRecords() < 1) {
				re.destroy();
				showAlert(app.successTitle, app.allDeletedText);
				return;
			}
	        for (int i = 1; i <= re.numRecords(); i++) {
	        	String record;
	        	bais = new ByteArrayInputStream(re.nextRecord());
				dais = new DataInputStream(bais);
				// record layout: title|body|link|image url
				int pos = (record = dais.readUTF()).indexOf('|');
				// Each split takes text up to the next '|', so title, body and link cannot contain
				// one: "T|B|L|I" gives "T", then "B|L|I" and "B", then "L|I", "L" and image url
				// "I". A record with fewer than three '|' makes substring throw and ends in the
				// catch below.
				currentTitle = record.substring(0, pos); // title
				int pos2 = (record = record.substring(pos+1,
					record.length())).indexOf('|');
				currentBody = record.substring(0, pos2);
				int pos3 = (record = record.substring(pos2+1,
					record.length())).indexOf('|');	
				currentLink = record.substring(0, pos3);
				currentImageUrl = record.substring(pos3+1,
					record.length());
				titles.addElement(currentTitle);
				bodies.addElement(currentBody);
				links.addElement(currentLink);
				imageUrls.addElement(currentImageUrl);
				titleList.append(currentTitle, app.titleImage);
				bais.reset();
	        }
	        bais.close();
	        dais.close();     
	        re.destroy();
		} catch (Exception ex) {
			// Releases the enumeration when reading fails part way.
			if (re != null) re.destroy();
			app.alertScreen.state = 0;		
			app.alertScreen.showStatus(app.localStorageErrorText);
		}
	}	
	
	/**
	 * The 500 ms alert returns to the category list, not to this screen.
	 */
	private void showAlert(String t, String s) {
		alert = new Alert(t, s, null, AlertType.INFO);
		alert.setTimeout(500);
		app.display.setCurrent(alert, app.categoryList);						
	}

	public final void commandAction(Command c, Displayable s) {
		RecordEnumeration re = null;
		int sel = 0;
		if ((c == List.SELECT_COMMAND && s == titleList) || (c == openCommand)) {
			String t = (String) titles.elementAt(titleList.getSelectedIndex());		
			// The newline ends the title's line before the body item; the ticker scrolls the plain
			// title.
			app.savedItemScreen.setTitleText(t+'\n');
			app.savedItemScreen.ticker.setString(t);
			String body = (String) bodies.elementAt(titleList.getSelectedIndex());		
			app.savedItemScreen.setBody(body);
			String link = (String) links.elementAt(titleList.getSelectedIndex());		
			app.savedItemScreen.setLink(link);
			String imageUrl = (String) imageUrls.elementAt(titleList.getSelectedIndex());		
			app.savedItemScreen.setImageUrl(imageUrl);
			app.display.setCurrent(app.savedItemScreen);
			return;
		}
		if (c == backCommand) {
			app.display.setCurrent(app.categoryList);
			return;
		}
		if (c == deleteAllCommand) {
			if (app.newsItemScreen.store != null) {
				try {
					titleList.deleteAll();
					// Record ids come from an enumeration made before any deletion; the Vectors
					// are not cleared here, and the alert moves on to the category list.
					re = app.newsItemScreen.store.enumerateRecords(null, null, false);
			        for (int i = 1; i <= re.numRecords(); i++) {
		        		app.newsItemScreen.store.deleteRecord(re.nextRecordId());
			        }
					re.destroy();
					showAlert(app.successTitle, app.allDeletedText);
				} catch (Exception ex) {
					app.alertScreen.state = 5;
					app.alertScreen.showStatus(app.localStorageErrorText);
				}
			}
			return;		
		}
		if (c == deleteCommand) {
			if (app.newsItemScreen.store != null) {
				try {
					sel = titleList.getSelectedIndex();
					titleList.delete(sel);
					re = app.newsItemScreen.store.enumerateRecords(null, null, false);
					// Skips sel ids to reach the record shown at list position sel, relying on the
					// same enumeration order reload used.
					for (int i = 0; i < sel; i++) {
						re.nextRecordId();
					}
		    		app.newsItemScreen.store.deleteRecord(re.nextRecordId());
					re.destroy();
					// Rebuilds the Vectors and titleList from the remaining records, showing the
					// all-deleted alert if none remain.
					reload();
					return;
				} catch (Exception ex){
					app.alertScreen.state = 5;
					app.alertScreen.showStatus(app.localStorageErrorText);
				}
			}
		}
	}	
}
