// Stand-in for the gind SOAP transport module: the header entries of a SOAP request.
package fr.belmerix.gind.transport.protocols.soap.handler;

import java.util.Map;

import javax.xml.namespace.QName;

public class SOAPHeader {

	private final Map<QName, String> params;

	public SOAPHeader(Map<QName, String> params) {
		this.params = params;
	}

	public Map<QName, String> getParams() {
		return params;
	}
}
