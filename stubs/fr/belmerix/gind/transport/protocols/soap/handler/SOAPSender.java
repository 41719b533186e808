// Stand-in for the gind SOAP transport module: posts SOAP 1.1 requests over HTTP.
package fr.belmerix.gind.transport.protocols.soap.handler;

import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.commons.utils.xml.XMLCompactPrinter;
import fr.belmerix.gind.transport.protocols.soap.handler.interceptor.SOAPInterceptor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SOAPSender {

	/**
	 * @param interceptors none is called by this stand-in
	 */
	public SOAPSender(SOAPInterceptor[] interceptors) {
	}

	/**
	 * Posts the payload in a SOAP envelope with the header.
	 * 
	 * @return the reply envelope, also when it holds a fault; null when there is no reply
	 */
	public Document sendSoapRequest(Document payload, String address, String soapAction, Map<String, Object> context, SOAPHeader header) throws Exception {
		Document envelope = DOMUtil.getInstance().getDocumentBuilderFactory().newDocumentBuilder().newDocument();
		Element root = (Element) envelope.appendChild(envelope.createElementNS(SOAPHandler.SOAP11_NS, "soapenv:Envelope"));
		Element headerElement = (Element) root.appendChild(envelope.createElementNS(SOAPHandler.SOAP11_NS, "soapenv:Header"));
		for (Map.Entry<QName, String> param : header.getParams().entrySet()) {
			headerElement.appendChild(envelope.createElementNS(param.getKey().getNamespaceURI(), param.getKey().getLocalPart())).setTextContent(param.getValue());
		}
		root.appendChild(envelope.createElementNS(SOAPHandler.SOAP11_NS, "soapenv:Body")).appendChild(envelope.importNode(payload.getDocumentElement(), true));

		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(XMLCompactPrinter.print(envelope).getBytes(StandardCharsets.UTF_8));
		}
		InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
		try (InputStream reply = in) {
			byte[] content = reply == null ? new byte[0] : reply.readAllBytes();
			if (content.length == 0) {
				return null;
			}
			return DOMUtil.getInstance().getDocumentBuilderFactory().newDocumentBuilder().parse(new ByteArrayInputStream(content));
		}
	}
}
