/*
 * Data classes for a parsed XML tree, so equality compares the whole tree by content.
 */
package app.xml

data class ParsedDocument(val baseUri: String, val root: Element) {
    data class Element(
        val name: String,
        val attributes: Map<String, String>,
        val text: String,
        val children: List<Element>
    )
}
