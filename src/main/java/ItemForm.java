/*
 * Shows one news item as a bold underlined hyperlink title above a body, and acts on its commands.
 * Back returns to the feed item screen, opening the link hands the URL to the platform, saving
 * appends the item to a record store, and viewing the image shows a timed notice. Callers fill the
 * form through setBody, setTitleText, setLink and setImageUrl. The record store opens once in the
 * constructor and stays in the public store field until closeStore is called; if opening fails,
 * store is null. Errors are reported on the shared alert screen with state 1 or 2.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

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
import javax.microedition.rms.RecordStore;

public final class ItemForm extends Form implements CommandListener {
    private RssNews news;
    /**
     * Starts empty, so the open-link command does nothing until setLink gives a non-empty URL.
     */
    private String link = "";
    private Font font;
    private Command backCommand;
    private Command openLinkCommand;
    private Command saveCommand;
    private Command viewImageCommand;
    public Ticker ticker;
    private StringItem bodyItem;
    private StringItem titleItem;
    private String imageUrl;
    public RecordStore store;
    private String storeName = "SaveItem";
    
    public ItemForm(RssNews midlet) {
        super(midlet.newsBriefingTitle);
        news = midlet;
        backCommand = new Command(midlet.backLabel, Command.BACK, 1);
        addCommand(backCommand);  
		openLinkCommand = new Command(midlet.readDetailLabel, Command.SCREEN, 2);          
        addCommand(openLinkCommand);	
        viewImageCommand = new Command(midlet.downloadPhotoText, Command.SCREEN, 3);          
        addCommand(viewImageCommand);	
        saveCommand = new Command(midlet.bookmarkThisLabel, Command.SCREEN, 4);          
        addCommand(saveCommand);	        
        setCommandListener(this);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
        bodyItem = new StringItem("","");
        titleItem = new StringItem("", "", Item.HYPERLINK);
        titleItem.setFont(font);
        append(titleItem);
        append(bodyItem);
		store = openStore(storeName);
        ticker = new Ticker("");
        setTicker(ticker);

    }
	protected final void setBody(String body) {
        bodyItem.setText(body);    
    }    
	protected final void setTitleText(String title) {
        titleItem.setText(title);     
    }	    
    protected final void setLink(String url) {
        this.link = url;
    }
    
    protected final void setImageUrl(String url) {
        this.imageUrl = url;
        // Checks only the raw suffix, so a URL ending in "JPG" or "jpeg" removes the command;
        // adding a command that is already present has no effect.
        if (imageUrl.endsWith("jpg") || imageUrl.endsWith("gif") || imageUrl.endsWith("png")) {
        	addCommand(viewImageCommand);
        } else {
        	removeCommand(viewImageCommand);
        }
    } 
    private RecordStore openStore(String recordStoreName) {
      try {
          return RecordStore.openRecordStore(recordStoreName, true);
      } catch (Exception e) {
          // State 1 makes Back on the alert screen return to the feed item screen.
          news.alertScreen.state = 1;
          news.alertScreen.showStatus(news.localStorageErrorText);
          return null;
      }
    }
    public final void closeStore(RecordStore store) {
 	  try {
	      store.closeRecordStore();
	  } catch (Exception e) {
          news.alertScreen.state = 2;
          news.alertScreen.showStatus(news.localStorageErrorText);
	  }
	}
	public final void commandAction(Command c, Displayable s) {
		if (c == backCommand) {
			news.display.setCurrent(news.feedListScreen.itemScreen);
		} else if (c == openLinkCommand) {
    		if (!"".equals(link)) {
				try {
					news.platformRequest(link);
				} catch (ConnectionNotFoundException e) {
					news.alertScreen.state = 2;
          			news.alertScreen.showStatus(news.linkingErrorText);
				}
    		} 
		} else if (c == saveCommand)  {
		try {
        	ByteArrayOutputStream bo = new ByteArrayOutputStream();
        	DataOutputStream o = new DataOutputStream(bo);
        	
			// The saved title is the ticker text, not the title item's text.
			final String title = ticker.getString();
            final String body = bodyItem.getText();
        	
        	// The fields are joined with '|' into one string, written as modified UTF-8 behind a
        	// two-byte length, so writeUTF throws once the encoding exceeds 65535 bytes; a null
        	// imageUrl is written as the text null.
        	o.writeUTF(title+'|'+body+'|'+link+'|'+imageUrl);
			o.flush();
			byte data[] = bo.toByteArray();

            // Each save adds a new record, so saving the same item twice stores it twice; a null
            // store throws here and ends in the catch.
            store.addRecord(data, 0, data.length);

			bo.reset();
			bo.close();
			o.close();
	        
        } catch (Exception e) {
          news.alertScreen.state = 2;
          news.alertScreen.showStatus(news.localStorageErrorText);
          return;
        }     
		
		Alert updateAlert = new Alert(news.successTitle, news.savedItemText, null, AlertType.INFO );
		updateAlert.setTimeout(500);
		// The alert shows for half a second, then this form returns.
		news.display.setCurrent(updateAlert, this);
		} else if (c == viewImageCommand)  {
			// No image is fetched. The trial notice shows for 2 seconds, then this item shows
			// again.
			if (imageUrl != null) {
		     Alert updateAlert = new Alert(news.versionInfoTitle, news.trialText, null, AlertType.INFO );
		     updateAlert.setTimeout(2000);
        	 news.display.setCurrent(updateAlert, news.newsItemScreen);
	         } else {
	         	news.alertScreen.state = 2;
	          	news.alertScreen.showStatus(news.linkingErrorText);
	         }
		}
	}
}
