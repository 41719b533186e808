// Stand-in for the gind workflow engine: a variable of a scope, and the default value of an element of an XML schema.
package fr.belmerix.gind.workflow.engine.variable;

import fr.belmerix.gind.commons.utils.jaxb.SOAException;
import fr.belmerix.gind.commons.utils.xml.DOMUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class VariableDefinition {

	private final String name;

	private final Object model;

	public VariableDefinition(String name, Object model) {
		this.name = name;
		this.model = model;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return what declares the variable (a BPMN item definition)
	 */
	public Object getModel() {
		return model;
	}

	/**
	 * @return the element, with the children that its schema type requires, empty
	 */
	public static Element createDefaultValue(QName element, List<Element> schemas) throws SOAException {
		try {
			Document doc = DOMUtil.getInstance().getDocumentBuilderFactory().newDocumentBuilder().newDocument();
			doc.appendChild(createElement(doc, findGlobalElement(element, schemas), element.getNamespaceURI(), schemas));
			return doc.getDocumentElement();
		} catch (SOAException e) {
			throw e;
		} catch (Exception e) {
			throw new SOAException("Cannot create the default value of " + element + ": " + e);
		}
	}

	private static Element findGlobalElement(QName element, List<Element> schemas) throws SOAException {
		for (Element schema : schemas) {
			if (element.getNamespaceURI().equals(schema.getAttribute("targetNamespace"))) {
				for (Element decl : children(schema, "element")) {
					if (element.getLocalPart().equals(decl.getAttribute("name"))) {
						return decl;
					}
				}
			}
		}
		throw new SOAException("No schema declares the element " + element);
	}

	/**
	 * Creates the element declared, and the required elements of the sequence of its anonymous complex type.
	 */
	private static Element createElement(Document doc, Element decl, String namespace, List<Element> schemas) throws SOAException {
		Element value = doc.createElementNS(namespace.isEmpty() ? null : namespace, decl.getAttribute("name"));
		for (Element type : children(decl, "complexType")) {
			for (Element sequence : children(type, "sequence")) {
				for (Element child : children(sequence, "element")) {
					if ("0".equals(child.getAttribute("minOccurs"))) {
						continue;
					}
					if (child.hasAttribute("ref")) {
						String ref = child.getAttribute("ref");
						String prefix = ref.contains(":") ? ref.substring(0, ref.indexOf(':')) : null;
						QName refQName = new QName(child.lookupNamespaceURI(prefix), ref.substring(ref.indexOf(':') + 1));
						value.appendChild(createElement(doc, findGlobalElement(refQName, schemas), refQName.getNamespaceURI(), schemas));
					} else {
						Element schema = findSchema(child);
						boolean qualified = "qualified".equals(schema.getAttribute("elementFormDefault"));
						value.appendChild(createElement(doc, child, qualified ? schema.getAttribute("targetNamespace") : "", schemas));
					}
				}
			}
		}
		return value;
	}

	private static Element findSchema(Node node) {
		while (!"schema".equals(node.getLocalName())) {
			node = node.getParentNode();
		}
		return (Element) node;
	}

	private static List<Element> children(Element parent, String localName) {
		List<Element> res = new ArrayList<Element>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(child.getNamespaceURI()) && localName.equals(child.getLocalName())) {
				res.add((Element) child);
			}
		}
		return res;
	}
}
