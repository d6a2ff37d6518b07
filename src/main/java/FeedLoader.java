/*
 * Downloads a news feed over HTTP on a background thread, parses it with a pull parser, and fills
 * an item list that is then shown. run() connects, follows up to five redirects by rewriting url,
 * and reports any other non-OK status on the alert screen. It then reads the root elements to
 * choose between RSS and Atom, storing the choice in isRss, and hands the parser to readItems or
 * readEntries. Those readers decode entities through cleanText and, for bodies containing markup,
 * take the first image with extractImageSrc and remove tags with stripHtml before adding each
 * entry to listScreen. Callers construct the loader and then call start().
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A <code>FeedLoader</code> object is a worker that loads an RSS or Atom feed.
 */
public final class FeedLoader implements Runnable {

    /** The Url from which RSS or Atom content is to be fetched */
    private String url;
	
    /** Url redirected to, most likely an actual RSS/Atom feed */
    private String redirectUrl;
	
    /** Feed items will be loaded into this */
    private ItemList listScreen;
	
    /** The application */
    private RssNews app;
	
    /** Whether the feed is RSS (true) or Atom (false) */
    private boolean isRss = true;

    /**
     * Creates a new <code>FeedLoader</code>.
     * @param app		The application
     * @param url		The Url which items should be loaded from
     * @param listScreen The list of items which should be filled
     */
    public FeedLoader(RssNews app, String url, ItemList listScreen) {
	// Only stores references; nothing is fetched until start() or run() is called, and url is
	// overwritten later when a redirect is followed.
	this.app = app;
	this.url = url;
	this.listScreen = listScreen;
    }
	
	
    /** Fetches the RSS feed */
    public final void run() {

	// Declared outside the try so the finally block can close whichever stream and connection were
	// opened, even after an exception.
	HttpConnection con = null;
	InputStream in = null;
	int status;

	try {
	    app.waitForm.state = 4;
	    // Progress messages go to the wait form, while every failure below goes to the alert
	    // screen instead.
	    app.waitForm.showStatus(app.downloadingText);
		
	    // contact the server...
	    con = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
	    con.setRequestMethod(HttpConnection.GET);
	    con.setRequestProperty("Content-Length", "0");
	    con.setRequestProperty("Connection", "close");
	    // getResponseCode sends the request and waits for the status line, so a network failure
	    // here lands in the outer catch.
	    status = con.getResponseCode();
			
	    // Each pass handles one non-OK status and only the redirect branch continues the loop.
	    // Every other status, including a redirect without Location, shows an alert and returns at
	    // the end of the loop body.
	    int attempts = 0;
	    while ((status != HttpConnection.HTTP_OK) && (attempts < 5))	{
		attempts++;
		switch (status) {
		    case HttpConnection.HTTP_TEMP_REDIRECT:
		    case HttpConnection.HTTP_MOVED_TEMP:
		    case HttpConnection.HTTP_MOVED_PERM:
		    case HttpConnection.HTTP_SEE_OTHER:
		    {
			// redirectUrl keeps the Location value of the most recent redirect.
			redirectUrl = con.getHeaderField("Location");
			// This break leaves only the switch; the return after the switch then ends the load.
			if (redirectUrl == null) {
			    // Location header missing; we don't know the
			    // correct address, so we just report the status code
			    app.alertScreen.state = 4;
			    app.alertScreen.showStatus(app.invalidAddressText + " [" + Integer.toString(status) + "] ");
			    break;
			}
			
			// A Location starting with a scheme is used as is; any other value is treated as a
			// path on the current host.
			if (redirectUrl.startsWith("http:") || redirectUrl.startsWith("https:"))	{
			    url = redirectUrl;
			}
			else {
			    StringBuffer sb = new StringBuffer();
			    sb.append("http://");
			    sb.append(con.getHost()).append(':').append(con.getPort());
			    sb.append(redirectUrl);
			    url = sb.toString();
			}
			// The new connection replaces con, and its status drives the next pass of the loop.
			con = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
			con.setRequestMethod(HttpConnection.GET);
			con.setRequestProperty("Accept", "*/*");

			status = con.getResponseCode();
			continue;
		    }
					
		    case HttpConnection.HTTP_NOT_FOUND:
		    {
			app.alertScreen.state = 4;
			app.alertScreen.showStatus("WARNING: URL NOT FOUND " 
			    + "[" + Integer.toString(status) + "] ");
			break;
		    }

		    // Server-side failures get their own message carrying the status code.
		    case HttpConnection.HTTP_INTERNAL_ERROR:
		    case HttpConnection.HTTP_BAD_GATEWAY:
		    case HttpConnection.HTTP_NOT_IMPLEMENTED:
		    case HttpConnection.HTTP_GATEWAY_TIMEOUT:
		    case HttpConnection.HTTP_VERSION:
		    {
			app.alertScreen.state = 4;
			app.alertScreen.showStatus("WARNING: Server error status " 
			    + "[" + Integer.toString(status) + "] ");
			break;
		    }
		    // Any other status, such as 401, shows the wrong-address text followed by the bare
		    // code.
		    default:
		    {
			app.alertScreen.state = 4;
			app.alertScreen.showStatus(app.wrongAddressText+Integer.toString(status));
			break;
		    }
		}
		// an error was reported; stop loading
		return;
	    }
			
	    app.waitForm.state = 4;
	    app.waitForm.showStatus(app.readingInfoText);
			
	    // open and read from an input stream
	    in = con.openInputStream();
			
	    app.waitForm.showStatus(app.analyzingFeedText);
	    XmlPullParser xpp = new KXmlParser();
	    
	    try {
	    	// A null encoding lets the parser detect one itself. If that throws, the input is set
	    	// again with UTF-8 given explicitly.
	    	xpp.setInput(in, null);
	    }
	    catch (XmlPullParserException pe) {
	    	xpp.setInput(in, "UTF-8");	
	    }
	    
	    app.waitForm.showStatus(app.analysisDoneText);
		
	    // nextTag skips the prolog and whitespace to the first start tag. require throws if the
	    // parser is not on a start tag, and the outer catch reports that.
	    xpp.nextTag();
	    xpp.require (XmlPullParser.START_TAG, null, null);
	    System.out.println("require START_TAG");
	    // number counts the events visited while detecting the format. It is shown as the whole
	    // message if the document ends before any feed element is recognized.
	    int number=0;
	    // Scans forward from the root. An item or entry start ends the scan with isRss unchanged
	    // (true by default), an html element aborts as not a feed, and rss or feed sets the
	    // format. Events without a name, such as text, give null and are only counted.
	    while (true) {
		if ("item".equals(xpp.getName()) || "entry".equals(xpp.getName())) {
		    break;
		}
		number=number+1;
		String nodeName;
		if ( (nodeName = xpp.getName()) != null ) {
		    System.out.println("#==XML Node Name:"+nodeName);
		    // Names are lowercased first, so "HTML", "RSS" or "Feed" match too.
		    if (nodeName.toLowerCase().compareTo("html")==0) { 			
			app.alertScreen.state = 4;	
			app.alertScreen.showStatus(app.notFeedText);
			return;
		    }
		    else if (nodeName.toLowerCase().compareTo("rss")==0) { 			
				isRss=true;
				break;
		    }
		    else if (nodeName.toLowerCase().compareTo("feed")==0) { 			
				isRss=false;
				break;
		    }				
		}
		if (xpp.next() == XmlPullParser.END_DOCUMENT) {
		    app.alertScreen.state = 4;		   
		    app.alertScreen.showStatus(Integer.toString(number));		    
		    return;
		}
	    }
			
	    // The parser stays on the element that ended the scan, and the readers start from that
	    // same event through getEventType.
	    app.waitForm.showStatus(app.buildingListText);
	
	    if (isRss)
	    	readItems(xpp);
	    else
	    	readEntries(xpp);
	    // The readers catch their own parse errors, so this line is still reached and a partly
	    // filled list is shown after such an error.
	    app.display.setCurrent(listScreen);
	} 
	catch (Exception e) {
	    // Any exception from connecting, reading or format detection ends up here, with its
	    // toString appended to the message.
	    app.alertScreen.state = 4;		
	    app.alertScreen.showStatus(new StringBuffer(app.linkingErrorText)
	    				.append(e.toString()).toString());		    	
	} 
	finally {
	    try {
		// The input stream is closed before the connection, and a failure while closing raises its
		// own alert.
		if (in != null)
		    in.close();
		if (con != null)
		    con.close();
	    } 
	    catch (IOException ioe) {
		app.alertScreen.state = 4;		
		app.alertScreen.showStatus(app.linkBrokenText + ioe.toString());
	    }			
	}		
    }	
	
    /** Starts fetching the RSS in the background */
    public final void start() {
	    // run() executes on the new thread so the network work does not block the caller. Only a
	    // failure to start the thread is caught here; errors inside run are reported by run
	    // itself.
	    Thread nt = new Thread(this);
	    try {
	        nt.start();
	    }
	    catch (Exception e) {
		app.alertScreen.state = 4;		
	    	app.alertScreen.showStatus(app.parserOpenErrorText);
	    }
    }

	
    /** Replaces all occurrences of a substring in a string */
    private static String replace(String string, String a, String b) {
	// An empty pattern returns the input unchanged, because indexOf("") is 0 and the loop would
	// never advance.
	if (a.equals("")) {
	    return string;
	}
	String result = "";
	int i;
	int al = a.length();
	// Each pass appends the text before the match plus b, then drops everything through the match,
	// so inserted text is never rescanned. For example, replace("a--b--c", "--", "+") gives
	// "a+b+c".
	while ((i = string.indexOf(a)) != -1) {
	    result = result + string.substring(0, i) + b;
	    string = string.substring(i + al);
	}
	return result + string;
    }
	
    /** Returns a stripped version of an HTML string */
    private String stripHtml(String htmlstring) {
		
		String str = htmlstring;
		
		// Paragraph and cite tags are removed by exact text first; any remaining tags go through
		// the generic loop below.
		if (str.indexOf("<p>") != -1) {
	    	str = replace(str, "<p>", "");
		}
	
		if (str.indexOf("</p>") != -1) {
	    	str = replace(str, "</p>", "");
		}
		
		if (str.indexOf("<cite>") != -1) {
	    	str = replace(str, "<cite>", "");
		}
	
		if (str.indexOf("</cite>") != -1) {
	    	str = replace(str, "</cite>", "");
		}
		
		
		if (str.indexOf("<") != -1) {
	    	String tmp = str.substring(str.indexOf("<")+1, str.length());
	    
	    	// tmp holds the text after the first '<'. Each pass cuts from that '<' through the
	    	// next '>', so "a<b>c</b>d" becomes "ac</b>d" and then "acd". The loop stops once a
	    	// '<' has no later '>', leaving that '<' and what follows in place.
	    	while (str.indexOf("<") != -1 && tmp.indexOf(">") != -1) {
				tmp =  str.substring(0,str.indexOf("<"));
		
				tmp = tmp + str.substring(str.indexOf("<")+1, str.length())
			  		.substring(str.substring(str.indexOf("<")+1, str.length())
			    	   .indexOf(">")+1,str.substring(str.indexOf("<")+1, str.length())
		            	     .length());
		
				str = tmp;
		
				if (str.indexOf("<") != -1) { 
					tmp = str.substring(str.indexOf("<")+1, str.length());
				}             
	    	} 
		}
		
		return str;


    }

    /** Returns the src of the first image in an HTML string, or "na" if there is none */
    private static String extractImageSrc(String htmlString) {            		
            		
		String str = htmlString;
		String tmp =null;
		int srcIndex=0;
		
		String imgSrc = "na";
		
		// Only the first "<img" counts, and src=" is searched from there onward, so only a
		// double-quoted src is found. For example, <img src="p.png"> yields "p.png".
		if (str.indexOf("<img") != -1) {
	   
	    	tmp = str.substring(str.indexOf("<img"));
	
	    	// <img src= 		    	
		    srcIndex = tmp.indexOf("src=\"");	    	
		    
		    if (srcIndex != -1) {
		    	// The +5 skips the five characters of src=" so the value runs up to the next
		    	// quote.
		    	imgSrc = tmp.substring(srcIndex+5, tmp.indexOf("\"",srcIndex+5));		    	
		    }
	
		}
		
		return imgSrc;		
    }    
	
    /** Replaces some elements in HTML content*/
    private String cleanText(String str) {

	// Literal bold, italic and br tags are dropped before entities are decoded. Tags produced
	// later by decoding &lt; and &gt; are then left for stripHtml in the readers.
	if (str.indexOf("<b>") != -1)
	    str = replace(str, "<b>", "");

	if (str.indexOf("</b>") != -1)
	    str = replace(str, "</b>", "");

	if (str.indexOf("<br>") != -1)
	    str = replace(str, "<br>", "");

	if (str.indexOf("<i>") != -1)
	    str = replace(str, "<i>", "");

	if (str.indexOf("</i>") != -1)
	    str = replace(str, "</i>", "");

	// These encoded bold tags are removed before "&lt;" and "&gt;" are decoded; decoding first
	// would stop them from matching.
	if (str.indexOf("&lt;b&gt;") != -1)
	    str = replace(str, "&lt;b&gt;", "");

	if (str.indexOf("&lt;/b&gt;") != -1)
	    str = replace(str, "&lt;/b&gt;", "");

	if (str.indexOf("&lt;") != -1)
	    str = replace(str, "&lt;", "<");

	if (str.indexOf("&gt;") != -1)
	    str = replace(str, "&gt;", ">");

	if (str.indexOf("&quot;") != -1)
	    str = replace(str, "&quot;", "\"");

	if (str.indexOf("&rsquo;") != -1)
	    str = replace(str, "&rsquo;", "'");

	if (str.indexOf("&nbsp;") != -1)
	    str = replace(str, "&nbsp;", " ");

	// "&amp;" is decoded after "&lt;", "&gt;" and "&quot;", so "&amp;lt;" comes out as the text
	// "&lt;" rather than "<".
	if (str.indexOf("&amp;") != -1)
	    str = replace(str, "&amp;", "&");
    // Decimal character references are replaced one pattern at a time, in both zero-padded and
    // plain forms for the low codes. Since &amp; was decoded just above, "&amp;#33;" also ends as
    // "!".
    if (str.indexOf("&#033;")!=-1)
    	str = replace(str,"&#033;","!");
    if (str.indexOf("&#33;")!=-1)
    	str = replace(str,"&#33;","!");
    if (str.indexOf("&#034;")!=-1)
    	str = replace(str,"&#034;","\"");
    if (str.indexOf("&#34;")!=-1)
    	str = replace(str,"&#34;","\"");
    if (str.indexOf("&#035;")!=-1)
    	str = replace(str,"&#035;","#");
    if (str.indexOf("&#35;")!=-1)
    	str = replace(str,"&#35;","#");
    if (str.indexOf("&#036;")!=-1)
    	str = replace(str,"&#036;","$");
    if (str.indexOf("&#36;")!=-1)
    str = replace(str,"&#36;","$");
    if (str.indexOf("&#037;")!=-1)
    	str = replace(str,"&#037;","%");
    if (str.indexOf("&#37;")!=-1)
    	str = replace(str,"&#37;","%");
    // By this point &lt; has already been decoded, so "&#038;lt;" ends as the text "&lt;" rather
    // than "<".
    if (str.indexOf("&#038;")!=-1)
    str = replace(str,"&#038;","&");

    if (str.indexOf("&#38;")!=-1)
    str = replace(str,"&#38;","&");

    if (str.indexOf("&#039;")!=-1)
    str = replace(str,"&#039;","'");

    if (str.indexOf("&#39;")!=-1)
    str = replace(str,"&#39;","'");

    if (str.indexOf("&#40;")!=-1)
    str = replace(str,"&#40;","(");

    if (str.indexOf("&#41;")!=-1)
    str = replace(str,"&#41;",")");

    if (str.indexOf("&#42;")!=-1)
    str = replace(str,"&#42;","*");

    if (str.indexOf("&#43;")!=-1)
    str = replace(str,"&#43;","+");

    if (str.indexOf("&#44;")!=-1)
    str = replace(str,"&#44;",",");

    if (str.indexOf("&#45;")!=-1)
    str = replace(str,"&#45;","-");

    if (str.indexOf("&#46;")!=-1)
    str = replace(str,"&#46;",".");

    if (str.indexOf("&#47;")!=-1)
    str = replace(str,"&#47;","/");

    if (str.indexOf("&#48;")!=-1)
    str = replace(str,"&#48;","0");

    if (str.indexOf("&#49;")!=-1)
    str = replace(str,"&#49;","1");

    if (str.indexOf("&#50;")!=-1)
    str = replace(str,"&#50;","2");

    if (str.indexOf("&#51;")!=-1)
    str = replace(str,"&#51;","3");

    if (str.indexOf("&#52;")!=-1)
    str = replace(str,"&#52;","4");

    if (str.indexOf("&#53;")!=-1)
    str = replace(str,"&#53;","5");

    if (str.indexOf("&#54;")!=-1)
    str = replace(str,"&#54;","6");

    if (str.indexOf("&#55;")!=-1)
    str = replace(str,"&#55;","7");

    if (str.indexOf("&#56;")!=-1)
    str = replace(str,"&#56;","8");

    if (str.indexOf("&#57;")!=-1)
    str = replace(str,"&#57;","9");

    if (str.indexOf("&#58;")!=-1)
    str = replace(str,"&#58;",":");

    if (str.indexOf("&#59;")!=-1)
    str = replace(str,"&#59;",";");

    if (str.indexOf("&#60;")!=-1)
    str = replace(str,"&#60;","<");

    if (str.indexOf("&#61;")!=-1)
    str = replace(str,"&#61;","=");

    if (str.indexOf("&#62;")!=-1)
    str = replace(str,"&#62;",">");

    if (str.indexOf("&#63;")!=-1)
    str = replace(str,"&#63;","?");

    if (str.indexOf("&#64;")!=-1)
    str = replace(str,"&#64;","@");

    if (str.indexOf("&#91;")!=-1)
    str = replace(str,"&#91;","[");

    if (str.indexOf("&#92;")!=-1)
    str = replace(str,"&#92;","\\");

    if (str.indexOf("&#93;")!=-1)
    str = replace(str,"&#93;","]");

    if (str.indexOf("&#94;")!=-1)
    str = replace(str,"&#94;","^");

    if (str.indexOf("&#95;")!=-1)
    str = replace(str,"&#95;","_");

    if (str.indexOf("&#96;")!=-1)
    str = replace(str,"&#96;","`");

    if (str.indexOf("&#123;")!=-1)
    str = replace(str,"&#123;","{");

    if (str.indexOf("&#124;")!=-1)
    str = replace(str,"&#124;","|");

    if (str.indexOf("&#125;")!=-1)
    str = replace(str,"&#125;","}");

    if (str.indexOf("&#126;")!=-1)
    str = replace(str,"&#126;","~");

    if (str.indexOf("&#145;")!=-1)
    str = replace(str,"&#145;","'");

    if (str.indexOf("&#146;")!=-1)
    str = replace(str,"&#146;","'");

    if (str.indexOf("&#147;")!=-1)
    str = replace(str,"&#147;","\"");

    if (str.indexOf("&#148;")!=-1)
    str = replace(str,"&#148;","\"");

    if (str.indexOf("&#149;")!=-1)
    str = replace(str,"&#149;",".");

    if (str.indexOf("&#150;")!=-1)
    str = replace(str,"&#150;","-");

    if (str.indexOf("&#151;")!=-1)
    str = replace(str,"&#151;","-");

    if (str.indexOf("&#152;")!=-1)
    str = replace(str,"&#152;","~");

    // Typographic quotes, dashes and the ellipsis are mapped to ASCII; for example, &#8230;
    // becomes three dots.
    if (str.indexOf("&#8217;")!=-1)
    str = replace(str,"&#8217;","'");

    if (str.indexOf("&#8220;")!=-1)
    str = replace(str,"&#8220;","\"");

    if (str.indexOf("&#8221;")!=-1)
    str = replace(str,"&#8221;","\"");

    if (str.indexOf("&#8230;")!=-1)
    str = replace(str,"&#8230;","...");

    if (str.indexOf("&#8212;")!=-1)
    str = replace(str,"&#8212;","---");

	return str;
	}
	
    /** 
     * Loads entries from an Atom feed (being given an XML pull parser
     * positioned inside the document).
     */
    private void readEntries(XmlPullParser xpp) {
    
		// Per-entry accumulators, reset after each entry is added so no field carries over into
		// the next. The value "na" for imgSrc means no image, the same marker extractImageSrc
		// returns.
		String title = "";
		String body = "";
		String link = null;
		String imgSrc = "na";
	
		try {
			// The outer loop walks every event from the parser's current position. Each entry
			// start runs the inner loop, which consumes events up to the entry's closing tag.
			for (int ev = xpp.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xpp.next()) {
	    		if (ev == XmlPullParser.START_TAG && "entry".equals(xpp.getName())) {
					ev = xpp.next();         			
					do {
		    			String name = xpp.getName();
		    			if (ev == XmlPullParser.START_TAG && "title".equals(name)) {
							// After next() the parser sits on the element's text. An empty element
							// puts it on the end tag instead, where getText gives null, so the
							// title becomes "".
							ev = xpp.next();
							String tmpText = xpp.getText();
							if (tmpText != null) {
			    				title = cleanText(xpp.getText().trim());
							} else {
			    				title = "";
							}
		    			}
		    			else if (ev == XmlPullParser.START_TAG && "content".equals(name)) {
							ev = xpp.next();
							String tmpText = xpp.getText();
							if (tmpText != null) {
			    				body = cleanText(xpp.getText().trim());
							} else {
			    				body = "";
							}
		    			}
		    			else if (ev == XmlPullParser.START_TAG && "link".equals(name)) {
							// Atom links carry the address in the href attribute rather than in
							// text. When an entry has several link elements, the last one wins.
							String tmpText = xpp.getAttributeValue("", "href");
							if (!(tmpText ==null)) {
			    				link = xpp.getAttributeValue("", "href").trim();
							} else {
				    			link = "";
							}
		    			}
		    			// Moves past the event just handled. The closing-entry check runs only
		    			// after this step, since the inner loop starts at the event after the
		    			// entry's start tag.
		    			ev = xpp.next();
					} while (!(ev == XmlPullParser.END_TAG && "entry".equals(xpp.getName())));	
									
                    // Content containing HTML markup: extract the
                    // first image (if any) and strip the tags.
                    
                    if ((body.indexOf("<") != -1) && (body.indexOf(">") != -1)) {
                    
                    	// extract image if any ...
                    	imgSrc = extractImageSrc(body);
                        
		    			// The image is extracted before stripHtml runs, because stripping removes
		    			// the img tag along with its src.
		    			body = stripHtml(body);
						listScreen.add(title, body, link, imgSrc);    		                  
                    } 
                    else {      
						listScreen.add(title, body, link, imgSrc);    		                  
                    }		
					
					title=""; // reset tmp var
					body="";
					link=null;
					imgSrc = "na";
	    		}
			}
		}
		catch (Exception e) {
	    	// report the error message
	    	app.alertScreen.state = 4;		    
	    	// A parse error stops the walk, but entries already added stay in the list, and run
	    	// still shows that list afterwards.
	    	app.alertScreen.showStatus(new StringBuffer(app.parsingLinkErrorText)
	    					.append(":").append(e.toString()).toString());		    	
		}
    }

    /** 
     * Loads items from the RSS feed (being given an XML pull parser
     * positioned inside the document).
     */
    private void readItems(XmlPullParser xpp) {
		// Same structure as readEntries, except that the body comes from description and the link
		// from the element's text instead of an attribute.
		String title = "";
		String body = "";
		String link = null;
		String imgSrc = "na";
	
		try {
	    	for (int ev = xpp.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xpp.next()) {
				if (ev == XmlPullParser.START_TAG && "item".equals(xpp.getName())) {
		    		ev = xpp.next();
		    		do {
						String name = xpp.getName();
						if (ev == XmlPullParser.START_TAG && "title".equals(name)) {
			    			ev = xpp.next();
			    			String tmpText = xpp.getText();
			    			if (tmpText != null) {
				    			title = cleanText(xpp.getText().trim());
				    		} else {
				    			title = "";
				    		}
						}
						else if (ev == XmlPullParser.START_TAG && "description".equals(name)) {
			    			ev = xpp.next();
			    			String tmpText = xpp.getText();
			    			if (tmpText != null) {
			    				body = cleanText(xpp.getText().trim());
							}
							else {
								body = "";
							}
						}
						else if (ev == XmlPullParser.START_TAG && "link".equals(name)) {
			    			// Like title and description, an empty link element leaves the parser
			    			// on its end tag, where getText is null, so link becomes "".
			    			ev = xpp.next();
			    			String tmpText = xpp.getText();
			    			if (tmpText != null) {
				     			link = xpp.getText().trim();
				    		} else {
				    			link = "";
				    		}
						}
						// Moves past the event just handled, so the closing item tag is only
						// matched after at least one step inside the item.
						ev = xpp.next();
		    		} while (!(ev == XmlPullParser.END_TAG && "item".equals(xpp.getName() )));	                  		                                          	
                    
                    // Content containing HTML markup: extract the
                    // first image (if any) and strip the tags.
                    
                    if ((body.indexOf("<") != -1) && (body.indexOf(">") != -1)) {
                    
                    	// extract image if any ...
                    	imgSrc = extractImageSrc(body);
                        
		    			body = stripHtml(body);
						listScreen.add(title, body, link, imgSrc);    		                  
                    } 
                    else {      
						listScreen.add(title, body, link, imgSrc);    		                  
                    }		
					
					title=""; // reset tmp var
					body="";
					link=null;
					imgSrc = "na";
	    		}
			}
		}
		catch (Exception e) {
	    	// report the error message
	    	app.alertScreen.state = 4;		    
	    	// Items added before the failure stay in the list, and run still shows the list screen
	    	// after this alert.
	    	app.alertScreen.showStatus(new StringBuffer(app.parsingLinkErrorText)
	    					.append(":").append(e.toString()).toString());		    	
		}
    }
}
