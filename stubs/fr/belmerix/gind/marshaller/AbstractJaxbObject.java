// Stand-in for the gind marshaller module: super class of the generated JAXB models, not mapped itself.
package fr.belmerix.gind.marshaller;

import java.net.URI;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.bind.Binder;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

@XmlTransient
public abstract class AbstractJaxbObject {

	private transient Binder<Node> binder;

	private transient AbstractJaxbObject naturalParent;

	private transient JAXBElement<Object> jaxbElement;

	private transient URI baseURI;

	public void setBinder(Binder<Node> binder) {
		this.binder = binder;
	}

	public AbstractJaxbObject getNaturalParent() {
		return naturalParent;
	}

	public void setNaturalParent(AbstractJaxbObject naturalParent) {
		this.naturalParent = naturalParent;
	}

	public void setJaxbElement(JAXBElement<Object> jaxbElement) {
		this.jaxbElement = jaxbElement;
	}

	public AbstractJaxbObject findTopParent() {
		AbstractJaxbObject top = this;
		while (top.getNaturalParent() != null) {
			top = top.getNaturalParent();
		}
		return top;
	}

	/**
	 * @return the target namespace of the document this object was read from
	 */
	public String findTargetNamespace() {
		return getDOMNode().getOwnerDocument().getDocumentElement().getAttribute("targetNamespace");
	}

	/**
	 * @return the DOM node this object was read from
	 */
	public Element getDOMNode() {
		return (Element) binder.getXMLNode(this);
	}

	/**
	 * @return the URI set, else the one of the document this object was read from
	 */
	public URI getBaseURI() {
		return baseURI != null ? baseURI : URI.create(getDOMNode().getOwnerDocument().getDocumentURI());
	}

	public void setBaseURI(URI baseURI) {
		this.baseURI = baseURI;
	}

	/**
	 * @return the prefixes in scope on the DOM node of this object
	 */
	public NamespaceContext getNamespaceContext() {
		final Node node = getDOMNode();
		return new NamespaceContext() {
			public String getNamespaceURI(String prefix) {
				String ns = node.lookupNamespaceURI(prefix.isEmpty() ? null : prefix);
				return ns != null ? ns : XMLConstants.NULL_NS_URI;
			}

			public String getPrefix(String namespaceURI) {
				return node.lookupPrefix(namespaceURI);
			}

			public Iterator<String> getPrefixes(String namespaceURI) {
				String prefix = getPrefix(namespaceURI);
				return (prefix == null ? Collections.<String> emptyList() : Collections.singletonList(prefix)).iterator();
			}
		};
	}
}
