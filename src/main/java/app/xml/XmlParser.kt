/*
 * Builds an element tree by recursive descent: parse moves to the root tag, and readElement
 * consumes one element through its end tag.
 */
package app.xml

import org.xmlpull.v1.XmlPullParser

// Reads a whole document, relative to baseUri, into a ParsedDocument.
class XmlParser(private val baseUri: String) {
    fun parse(parser: XmlPullParser): ParsedDocument {
        // Skips the prolog and whitespace to reach the root start tag.
        parser.nextTag()
        val root = readElement(parser)
        // Runs the parser to the end of the document; nothing after the root is kept.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
        }
        return ParsedDocument(baseUri, root)
    }

    private fun readElement(parser: XmlPullParser): ParsedDocument.Element {
        parser.require(XmlPullParser.START_TAG, null, null)
        val name = parser.name
        val attributes = LinkedHashMap<String, String>()
        for (i in 0 until parser.attributeCount) {
            attributes[parser.getAttributeName(i)] = parser.getAttributeValue(i)
        }
        val text = StringBuilder()
        val children = ArrayList<ParsedDocument.Element>()
        // Each nested readElement consumes up to its own end tag, so the END_TAG that stops this
        // loop closes the current element.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                children.add(readElement(parser))
            } else {
                // Text on both sides of a child is joined, so <a>x<b/>y</a> gives the text xy.
                text.append(parser.text)
            }
        }
        return ParsedDocument.Element(name, attributes, text.toString().trim(), children)
    }
}
