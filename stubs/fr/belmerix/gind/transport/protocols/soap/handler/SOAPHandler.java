// Stand-in for the gind SOAP transport module: reads SOAP 1.1 envelopes.
package fr.belmerix.gind.transport.protocols.soap.handler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SOAPHandler {

	public static final String SOAP11_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * @return the first element of the body of the envelope
	 */
	public static Element getPayload(Document envelope) {
		Node body = envelope.getElementsByTagNameNS(SOAP11_NS, "Body").item(0);
		for (Node child = body.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		return null;
	}

	public static boolean isSoapFault(Document envelope) {
		Element payload = getPayload(envelope);
		return payload != null && SOAP11_NS.equals(payload.getNamespaceURI()) && "Fault".equals(payload.getLocalName());
	}
}
