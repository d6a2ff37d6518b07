import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The pull parser that FeedLoader reads a feed with. It hands on to kXML 2, and its event codes
 * are kXML's: 1 end of document, 2 start tag, 3 end tag, 4 text.
 */
public final class XmlParser {
	private KXmlParser parser = new KXmlParser();

	/**
	 * A null encoding lets the parser detect it. Input the parser refuses is reported as a
	 * PositionedException.
	 */
	public final void setInput(InputStream in, String encoding) throws PositionedException {
		try {
			parser.setInput(in, encoding);
		} catch (XmlPullParserException ex) {
			throw new PositionedException(null, this, ex);
		}
	}

	/**
	 * Moves past the XML declaration, comments, doctype and white space to the first start tag,
	 * or to the end of a document that has none.
	 */
	public final void skipProlog() throws Exception {
		int ev = parser.getEventType();
		while (ev != XmlPullParser.START_TAG && ev != XmlPullParser.END_DOCUMENT) {
			ev = parser.next();
		}
	}

	public final void require(int type, String namespace, String name) throws Exception {
		parser.require(type, namespace, name);
	}

	public final int next() throws Exception {
		return parser.next();
	}

	public final int getEventType() throws Exception {
		return parser.getEventType();
	}

	public final String getName() {
		return parser.getName();
	}

	public final String getText() {
		return parser.getText();
	}

	public final String getAttribute(String namespace, String name) {
		return parser.getAttributeValue(namespace, name);
	}

	public final String getPosition() {
		return parser.getPositionDescription();
	}
}
