/*
 * Keeps the list of feeds for one news category and lets the user open, add, edit and delete them;
 * the feedList List is the screen shown, not this Form. The entries Vector of NameValue holds the
 * feeds in the same order as feedList, and a record store named after the category holds one
 * writeUTF record "name|url" per entry. loadCategory fills entries from the store, or from the
 * built-in defaults when the store is empty. Every save rebuilds the store from scratch: close it,
 * delete it, reopen it, then saveEntries. Opening a feed hands its url to an ItemList, and the
 * back command saves pending changes, empties entries and the list, and closes the store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

public final class FeedListForm extends Form 
	implements CommandListener {
	private RssNews app;
	/**
	 * Set when the add or edit form is opened; the back command rewrites the store only while it
	 * is true.
	 */
	private boolean dirty = false;
	/**
	 * The screen this class puts on display; item i shows the name of entries element i.
	 */
	protected List feedList;
	/**
	 * Created on the first open and reused afterwards.
	 */
	protected ItemList itemScreen = null;
	private Command addCommand;
	private Command deleteCommand;
	private Command editCommand;
	private Command doneCommand;
	private Command openCommand;
	private FeedAddForm addForm;
	private ItemEditForm editForm;
	
	/**
	 * Default feeds come in title and url array pairs matched by index; loadCategory loops over
	 * the titles array's length, so each url array needs at least as many elements.
	 */
	private static String[] topNewsTitles = {
		"BBC News-Front Page",
		"ABC News-World",
		"CNN.com-Top News",
		"Reuters-Top News",
		"Washingtonpost-Highlights",
		"The New York Times",
		"The Village Voice-Popular",
		"Guardian Unlimited",
		"Moreover-Top stories",
		"Yahoo! News-Top Stories",
		"WSJ.com-What's News US",
		"CNet-News.com",
		"MsnBC World News",
	};
	private static String[] topNewsUrls = {
		"http://news.bbc.co.uk/rss/newsonline_uk_edition/front_page/rss.xml",//BBC
		"http://my.abcnews.go.com/rsspublic/world_rss20.xml",//ABC News
		"http://rss.cnn.com/rss/cnn_topstories.rss",//CNN
		"http://www.microsite.reuters.com/rss/topNews",//Reuters
		"http://www.washingtonpost.com/wp-dyn/rss/linkset/2005/03/24/LI2005032400102.xml",//washingtonpost
		"http://www.nytimes.com/services/xml/rss/userland/HomePage.xml",
		"http://www.villagevoice.com/rss/Most_Popular.rss.xml",
		"http://www.guardian.co.uk/rssfeed/0,,1,00.xml",
		"http://p.moreover.com/page?o=rss002&c=Top%20stories&n=15",
		"http://rss.news.yahoo.com/rss/topstories",
		"http://online.wsj.com/xml/rss/0,,3_7011,00.xml",
		"http://news.com.com/2547-1_3-0-20.xml",
		"http://rss.msnbc.msn.com/id/3032506/device/rss/rss.xml",
	};
	
	private static String[] entertainmentTitles = {
		"BBC News-Entertainment",
		"CNN.com-Entertainment",
		"Reuters-Entertainment",
		"Yahoo!-Entertainment",
		"Cartoon Brew",
		"Gawker",
		"Hollywood-New Movies",
		"Moreover-Entertainment",
	};
	private static String[] entertainmentUrls = {
		"http://news.bbc.co.uk/rss/newsonline_uk_edition/entertainment/rss.xml",//BBC
		"http://feeds.feedburner.com/cnn/entertainment",//CNN
		"http://www.microsite.reuters.com/rss/Entertainment",//reuters
		"http://rss.news.yahoo.com/rss/entertainment",//yahoo
		"http://www.cartoonbrew.com/atom.xml",
		"http://feeds.gawker.com/gawker/full",//gawker
		"http://feeds.hollywood.com/hollywoodcom_new_movies_this_week",//hollywood
		"http://www.moreover.com/cgi-local/page?o=rss002&c=Entertainment%3A%20general%20news&wiz=2277468",
	};
	
	private static String[] healthTitles = {
		"BBC News-Health",
		"CNN.com-Health",
		"Reuters.com-Health",
		"Washingtonpost-Health",
		"Yahoo!News-Health",
		"Moreover-Health News",
		"WebMD Health",
		"USATODAY Health",
	};
	private static String[] healthUrls = {
		"http://news.bbc.co.uk/rss/newsonline_uk_edition/health/rss.xml",//BBC
		"http://feeds.feedburner.com/cnn/health",//CNN
		"http://www.microsite.reuters.com/rss/healthNews",//Reuters
		"http://www.washingtonpost.com/wp-dyn/rss/health/index.xml",//washingtonpost
		"http://rss.news.yahoo.com/rss/health",//yahoo
		"http://www.moreover.com/cgi-local/page?o=rss002&c=Consumer%3A%20health%20news&wiz=2277468",
		"http://rssfeeds.webmd.com/rss/rss.aspx?RSSSource=RSS_PUBLIC",
		"http://rssfeeds.usatoday.com/UsatodaycomHealth-TopStories",
	};
	private static String[] financeTitles = {
		"BBC News-Businees",
		"CNN.com-Money Recently Published",
		"Reuters.com-Business",
		"Washingtonpost-Business",
		"WSJ.com-Today's Free",
		"Smartmoney.com",
		"The Motley Fool",
		"Moreover-Small Business",
		"Forbes Business News",
		"E-Commerce Times",
	};
	private static String[] financeUrls = {
		"http://news.bbc.co.uk/rss/newsonline_uk_edition/business/rss.xml",//BBC
		"http://rss.cnn.com/rss/money_latest.rss",//CNN
		"http://www.microsite.reuters.com/rss/businessNews",//Reuters
		"http://www.washingtonpost.com/wp-dyn/rss/business/index.xml",//washingtonpost
		"http://feeds.wsjonline.com/wsj/xml/rss/3_7077.xml",
		"http://feeds.smartmoney.com/smartmoney/headlines",//smartmoney
		"http://www.fool.com/xml/foolnews_rss091.xml",
		"http://www.moreover.com/cgi-local/page?o=rss002&c=Small%20business%20news&wiz=2277468",
		"http://www.forbes.com/business/index.xml",//forbes
		"http://www.ecommercetimes.com/perl/syndication/rssfull.pl",
	};
	
	private static String[] sportsTitles = {
		"CNN News-Sports",
		"Yahoo!-Sports",
		"Reuters-Sports",
		"Washingtonpost-Sports",
		"AP Top Sports",
		"BBC Sport",
		"ESPN.com",
		"NYT-Sports",
		"SI.com",
		"PR Web-Sports",
	};
	private static String[] sportsUrls = {
		"http://rss.cnn.com/rss/si_topstories.rss",//CNN
		"http://rss.news.yahoo.com/rss/sports",//yahoo
		"http://www.microsite.reuters.com/rss/sportsNews",//Reuters
		"http://www.washingtonpost.com/wp-dyn/rss/sports/index.xml",//washingtonpost
		"http://hosted.ap.org/lineups/SPORTSHEADS-rss_2.0.xml?SITE=RANDOM&amp;SECTION=HOME",//associated press
		"http://news.bbc.co.uk/rss/sportonline_world_edition/front_page/rss.xml",//BBC
		"http://sports.espn.go.com/espn/rss/news",//espn
		"http://www.nytimes.com/services/xml/rss/nyt/Sports.xml",
		"http://rss.cnn.com/rss/si_topstories.rss",//cnn si.com
		"http://www.prweb.com/xml/sports.xml",
	};
	private static String[] technologyTitles = {
		"BBC News-Technology",
		"CNN-Technology",
		"BuzzerMatrix-Technology",
		"Reuters-Technology",
		"Washingtonpost-Technology",
		"TechSpot",
		"CNET News",
		"PC Magazine",
		"Wired News",
		"Digg",
	};
	private static String[] technologyUrls = {
		"http://news.bbc.co.uk/rss/newsonline_uk_edition/technology/rss.xml",//BBC
		"http://feeds.feedburner.com/cnn/technology",//CNN
		"http://www.buzzermatrix.com/logoblog/?feed=rss2",
		"http://www.microsite.reuters.com/rss/technologyNews",//Reuters
		"http://www.washingtonpost.com/wp-dyn/rss/technology/index.xml",//washingtonpost
		"http://www.techspot.com/backend.xml",//techspot
		"http://news.com.com/2547-1_3-0-20.xml",//CNET News
		"http://feeds.ziffdavis.com/ziffdavis/pcmag",//PC Magazine
		"http://feeds.wired.com/wired/topheadlines",//Wired News
		"http://digg.com/rss/index.xml",//Digg
	};
	
	private static String[] blogTitles = {
		"Blogcritics",
		"Boing Boing Blog",
		"Halley's Comment",
		"Dan Gillmor's blog",
		"MetaFilter",
		"WIL WHEATON dot NET",
		"The Movie Blog",
		"Slashdot",
		"Wonkette",
		"Instapundit",
	};
	private static String[] blogUrls = {
		"http://feeds.blogcritics.org/bc/articles",
		"http://feeds.feedburner.com/boingboing/iBag",
		"http://halleyscomment.blogspot.com/rss/halleyscomment.xml",
		"http://bayosphere.com/blog/dan_gillmor/feed",
		"http://xml.metafilter.com/atom.xml",
		"http://feeds.feedburner.com/wwdn",
		"http://www.themovieblog.com/index.rdf",
		"http://rss.slashdot.org/Slashdot/slashdot",
		"http://feeds.gawker.com/wonkette/full",
		"http://www.instapundit.com/index.rdf",
	};
	private static String[] opinionTitles = {
		"Yahoo! Opinion",
		"Talking Points Memo",
		"New York Times-Opinion",
		"FOXNews-Views",
		"Global Voices Online",
		"NPR Topics-Opinion",
		"Michael Moore-Must Read",
		"Michelle Malkin",
		"Global Guerrillas",
		"Little Green Footballs",
	};
	private static String[] opinionUrls = {
		"http://rss.news.yahoo.com/rss/oped",//yahoo
		"http://feeds.feedburner.com/talking-points-memo",//Talking Points Memo
		"http://www.nytimes.com/services/xml/rss/nyt/Opinion.xml",
		"http://www.foxnews.com/xmlfeed/rss/0,4313,5,00.rss",//FOXNews
		"http://www.globalvoicesonline.org/feed/",//Global Voices Online
		"http://www.npr.org/rss/rss.php?id=1057",//NPR Topics - Opinion
		"http://www.michaelmoore.com/rss/mustread.xml",//Michael Moore
		"http://michellemalkin.com/index.rdf",//Michelle Malkin
		"http://globalguerrillas.typepad.com/globalguerrillas/index.rdf",
		"http://littlegreenfootballs.com/weblog/lgf-rss.php",
	};

	/**
	 * NameValue entries of the current category in list order; loadCategory appends to it, so it
	 * must be empty when a category is loaded, which the back command ensures.
	 */
	protected Vector entries;
	/**
	 * Names both the category and its record store.
	 */
	private String currentCategory;

	/**
	 * Open between loadCategory and the back command; openStore leaves it null when opening fails.
	 */
	public RecordStore store;
	/**
	 * Every record is read into this buffer. A stored "name|url" holds at most 50 + 1 + 200
	 * characters, the name and url fields' sizes, each at most 3 bytes once encoded, plus the
	 * 2-byte writeUTF length.
	 */
	private byte[] recordBuffer = new byte[755];
		
	public FeedListForm(RssNews midlet) {
		super(midlet.rssFeedListTitle);
		this.app = midlet;
		doneCommand = new Command(app.backLabel, Command.BACK, 1);
		openCommand = new Command(app.selectLabel, Command.SCREEN, 2);
		addCommand = new Command(app.addLabel, Command.SCREEN, 3);
		editCommand = new Command(app.editLabel, Command.SCREEN, 4);
		deleteCommand = new Command(app.deleteLabel, Command.SCREEN, 5);	
		entries = new Vector();		
		// IMPLICIT makes a press on an item deliver List.SELECT_COMMAND, which commandAction
		// handles like the open command.
		feedList = new List(midlet.rssFeedListTitle, List.IMPLICIT);
		feedList.addCommand(doneCommand);
		feedList.addCommand(openCommand);
		feedList.addCommand(addCommand);
		feedList.addCommand(editCommand);
		feedList.addCommand(deleteCommand);
		feedList.setCommandListener(this);
		addForm = new FeedAddForm(app);
		editForm = new ItemEditForm(app);
	}
	
	public final void loadCategory(String category) {
		currentCategory = category;
		try {
			// On failure openStore shows a status and returns null, so getNumRecords below throws
			// and the outer catch reports again before the list is refreshed.
			store = openStore(currentCategory);
		} catch (Exception ex) {
			app.alertScreen.state = 0;
			app.alertScreen.showStatus(app.recordStoreErrorText);
		}
		
		int num;
		try {
			// Record ids are read as 1..num, which holds because every save in this class writes
			// into a freshly recreated store, where ids start at 1 and follow the order of
			// entries.
			if ((num = store.getNumRecords()) >= 1) {
				ByteArrayInputStream bais 
					= new ByteArrayInputStream(recordBuffer);
				DataInputStream dais = new DataInputStream(bais);
				for (int i = 1; i <= num; i++) {
					// Each record is copied over the start of the one shared buffer; readUTF reads
					// its 2-byte length first, so bytes left from a longer earlier record are
					// never read.
					store.getRecord(i, recordBuffer, 0);
					String s;
					int pos = (s = dais.readUTF()).indexOf('|');
					String n = s.substring(0, pos); // label
					String v = s.substring(pos+1, s.length()); // url
					NameValue nv = new NameValue(n,v);
					entries.addElement(nv);
					// Rewinds to byte 0, the stream's default mark, so the next readUTF starts at
					// the beginning of the next record.
					bais.reset();
				}
				bais.close();
				dais.close();
			} else {
				// no saved feeds yet: fill in the category's defaults and save them
				if (currentCategory.equals("Top News")) {
					int length = topNewsTitles.length;
					for (int i = 0; i < length; i++) {
						addEntry(topNewsTitles[i], topNewsUrls[i]);
					}				
				}
				if (currentCategory.equals("Entertainment")) {
					int length = entertainmentTitles.length;
					for (int i = 0; i < length; i++) {
						addEntry(entertainmentTitles[i], entertainmentUrls[i]);
					}
				}	
				if (currentCategory.equals("Technology")) {
					int length = technologyTitles.length;
					for (int i = 0; i < length; i++) {
						addEntry(technologyTitles[i], technologyUrls[i]);
					}
					
				}
				if (currentCategory.equals("Health")) {
					int length = healthTitles.length;
					for (int i = 0; i < length; i++) {
						addEntry(healthTitles[i], healthUrls[i]);
					}
					
				}
				if (currentCategory.equals("Finance")) {
					int length = financeTitles.length;
					for (int i = 0; i < length; i++) {
						addEntry(financeTitles[i], financeUrls[i]);
					}
					
				}
				if (currentCategory.equals("Sports")) {
					int length = sportsTitles.length;
					for (int i = 0; i < length; i++) {
						addEntry(sportsTitles[i], sportsUrls[i]);
					}
					
				}
				if (currentCategory.equals("Blog")) {
					int length = blogTitles.length;
					for (int i = 0; i < length; i++) {
						addEntry(blogTitles[i], blogUrls[i]);
					}
					
				}
				if (currentCategory.equals("Opinion")) {
					int length = opinionTitles.length;
					for (int i = 0; i < length; i++) {
						addEntry(opinionTitles[i], opinionUrls[i]);
					}
					
				}
				// The store must be closed before RecordStore.deleteRecordStore will remove it;
				// recreating it empty before saveEntries keeps the new record ids at 1..n.
				try {
					closeStore(store);
					deleteStore(currentCategory);
					store = openStore(currentCategory);
					saveEntries();
				} catch (Exception ex) {
					app.alertScreen.state = 0;
					app.alertScreen.showStatus(app.localStorageErrorText);
				}					
			}
		} catch (Exception ex) {
			app.alertScreen.state = 0;
			app.alertScreen.showStatus(app.localStorageErrorText);
		}
		// Runs even after a failure, showing whatever entries were read.
		refreshList();
	}
	
	/**
	 * Deletes the category's store so the next loadCategory finds it empty and falls back to the
	 * defaults. Opening with create set first makes sure a store exists to delete, and the close
	 * has to come before the delete; store is left pointing at the closed store.
	 */
	public final void resetCategory(String category) {
		try {
			store = openStore(category);
			closeStore(store);
			deleteStore(category);
		} catch (Exception ex) {
			app.alertScreen.state = 0;
			app.alertScreen.showStatus(app.localStorageErrorText);
		}		
	}
	
	/**
	 * Appends at the end, in memory only; the change reaches the store at the next rebuild.
	 */
	protected final void addEntry(String n, String v) {
		NameValue nv = new NameValue(n, v);
		entries.insertElementAt(nv, entries.size());
	}
		
	/**
	 * Opens or creates the store; on failure it shows the storage error itself and returns null.
	 */
	private RecordStore openStore(String name) {
		try {
			return RecordStore.openRecordStore(name, true);
		} catch (Exception ex) {
			app.alertScreen.state = 0;
			app.alertScreen.showStatus(app.localStorageErrorText);			
		}
		return null;
	}
	
	/**
	 * Errors are reported here and not rethrown, so a caller's surrounding catch does not see
	 * them.
	 */
	private void closeStore(RecordStore rs) {
		try {
			rs.closeRecordStore();
		} catch (Exception ex) {
			app.alertScreen.state = 4;
			app.alertScreen.showStatus(app.localStorageErrorText);
		}		
	}
		
	/**
	 * Like closeStore, reports its own errors and does not rethrow them.
	 */
	private void deleteStore(String storeName) {
		try {
			RecordStore.deleteRecordStore(storeName);
		} catch (Exception ex) {
			app.alertScreen.state = 4;
			app.alertScreen.showStatus(app.localStorageErrorText);
		}		
	}

	
	/**
	 * Appends one record per entry in entries order, so it must run on a store just recreated
	 * empty, or older records would remain alongside the new ones.
	 */
	private void saveEntries() {	
		try {			
			// save the feed entries
			ByteArrayOutputStream baos =
				new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
		
			for (int i = 0; i < entries.size(); i++) {
				NameValue nv = (NameValue) entries.elementAt(i);
				// writeUTF puts a 2-byte length before the modified UTF-8 bytes, the format
				// loadCategory reads back.
				dos.writeUTF(nv.getName() + '|' + nv.getValue());
				dos.flush();
				byte[] record = baos.toByteArray();
				store.addRecord(record, 0, record.length);
				// Clearing the buffer keeps each record to a single entry; without it record i
				// would hold entries 0..i.
				baos.reset();
			}
			baos.close();
			dos.close();

		} catch (Exception ex) {
			app.alertScreen.state = 0;
			app.alertScreen.showStatus(app.localStorageErrorText);
		}			
	}
		
	/**
	 * Rebuilds feedList from entries so list index i stays entries index i.
	 */
	private void refreshList() {
		if (feedList.size() > 0)
			feedList.deleteAll();
		for (int i = 0; i < entries.size(); i++) {
			NameValue nv = (NameValue) entries.elementAt(i);
			feedList.append(nv.getName(), app.articleImage);
		}
	}

	public final void commandAction(Command c, Displayable s) {
		if ((c == List.SELECT_COMMAND && s == feedList) 
			|| (c == openCommand)) {
			// The ItemList is built once; later opens clear its old items before loading the new
			// feed.
			if (itemScreen == null) {
				itemScreen = new ItemList(app);
			} else {
				itemScreen.deleteAll();
			}
			NameValue nv;
			// The list index doubles as the entries index because refreshList and the delete
			// command keep them in step.
			int index = feedList.getSelectedIndex();
            nv = (NameValue) entries.elementAt(index);
			String url = nv.getValue(); // rss feed link
			itemScreen.load(url);
			app.display.setCurrent(itemScreen); 	
			return;
		}		
		if (c == addCommand) {
			dirty = true;
			app.display.setCurrent(addForm);
			return;		
		}
		// dirty is set even when the list is empty; the edit form is then shown without new
		// values.
		if (c == editCommand) {
			dirty = true;
			NameValue nv;
			if (feedList.size() > 0) {
				int index = feedList.getSelectedIndex();
				nv = (NameValue) entries.elementAt(index);
				String n = nv.getName(); // feed name
				String v = nv.getValue(); // url
				editForm.setTitleText(n);
				editForm.setUrlText(v);
				editForm.setIndex(index);
				app.display.setCurrent(editForm);
			}
			app.display.setCurrent(editForm);
			return;		
		}
        if (c == deleteCommand) {
        	// you can't delete the last item in the list
        	if (feedList.size() > 1) {
        		int index = feedList.getSelectedIndex();
        		// The same index is removed from feedList and entries so they stay parallel, and
        		// the store is rebuilt at once.
        		feedList.delete(index);
        		entries.removeElementAt(index);	
    			try {
    				closeStore(store);
    				deleteStore(currentCategory);
    				store = openStore(currentCategory);
    				saveEntries();
    			} catch (Exception ex) {
    				app.alertScreen.state = 0;
    				app.alertScreen.showStatus(app.localStorageErrorText);
    			}        		
        	} else {
     			// With one entry or none, nothing is deleted and the storage error status is
     			// shown.
     			app.alertScreen.state = 4;
     			app.alertScreen.showStatus(app.localStorageErrorText);
        	}
			dirty = false;
			return;
		}
		if (c == doneCommand) {
			// Rebuilds the store only when add or edit was used since the last save.
			if (dirty) {
				try {
	  				closeStore(store);
	  				deleteStore(currentCategory);
	  				store = openStore(currentCategory);
	  				saveEntries();
	  			} catch (Exception ex) {
		 			app.alertScreen.state = 0;
					app.alertScreen.showStatus(app.localStorageErrorText);
	    		}
			}
			dirty = false; 
			// Emptying entries and the list lets the next loadCategory, which appends, start from
			// nothing.
			if (entries.size() > 0)	entries.removeAllElements();	
			if (feedList.size() > 0) feedList.deleteAll();
			// Closing balances the open from loadCategory or from the last rebuild.
			closeStore(store); // done with records for now
			app.display.setCurrent(app.categoryList);
			return;
		}	
	}
}
