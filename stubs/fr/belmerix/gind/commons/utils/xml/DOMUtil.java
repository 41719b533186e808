// Stand-in for the gind commons module: DOM helpers.
package fr.belmerix.gind.commons.utils.xml;

import fr.belmerix.gind.commons.utils.lang.UncheckedException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DOMUtil {

	private static final DOMUtil INSTANCE = new DOMUtil();

	private final DocumentBuilderFactory factory;

	private DOMUtil() {
		factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
	}

	public static DOMUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * @return a namespace aware factory
	 */
	public DocumentBuilderFactory getDocumentBuilderFactory() {
		return factory;
	}

	/**
	 * Removes the children of the element, and its attributes too when asked.
	 */
	public void clean(Element element, boolean withAttributes) {
		while (element.getFirstChild() != null) {
			element.removeChild(element.getFirstChild());
		}
		while (withAttributes && element.getAttributes().getLength() > 0) {
			element.removeAttributeNode((org.w3c.dom.Attr) element.getAttributes().item(0));
		}
	}

	/**
	 * @return a new document whose root is a copy of the element
	 */
	public Document createDocumentFromElement(Element element) {
		try {
			Document doc = factory.newDocumentBuilder().newDocument();
			doc.appendChild(doc.importNode(element, true));
			return doc;
		} catch (ParserConfigurationException e) {
			throw new UncheckedException(e);
		}
	}
}
