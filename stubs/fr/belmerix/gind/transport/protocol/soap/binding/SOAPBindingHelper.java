// Stand-in for the gind SOAP transport module: reads the SOAP 1.1 extensions of WSDL bindings and ports.
package fr.belmerix.gind.transport.protocol.soap.binding;

import gind.org.xmlsoap.schemas.wsdl.GJaxbTExtensibilityElement;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTPort;
import gind.org.xmlsoap.schemas.wsdl.soap.GJaxbTAddress;
import gind.org.xmlsoap.schemas.wsdl.soap.GJaxbTBinding;
import gind.org.xmlsoap.schemas.wsdl.soap.GJaxbTOperation;
import gind.org.xmlsoap.schemas.wsdl.soap.GJaxbTStyleChoice;

import javax.xml.bind.JAXBElement;

public class SOAPBindingHelper {

	public enum Style {
		RPC, DOCUMENT
	}

	/**
	 * @return the location of the soap:address of the port
	 */
	public static String getSOAPAddress(GJaxbTPort port) throws Exception {
		for (Object element : port.getAny()) {
			if (element instanceof JAXBElement<?> && ((JAXBElement<?>) element).getValue() instanceof GJaxbTAddress) {
				return ((GJaxbTAddress) ((JAXBElement<?>) element).getValue()).getLocation();
			}
		}
		throw new Exception("No soap:address on port " + port.getName());
	}

	/**
	 * @return the style of a soap:operation or soap:binding, null when not given
	 */
	public static Style getStyle(GJaxbTExtensibilityElement element) {
		GJaxbTStyleChoice style = null;
		if (element instanceof GJaxbTOperation) {
			style = ((GJaxbTOperation) element).getStyle();
		} else if (element instanceof GJaxbTBinding) {
			style = ((GJaxbTBinding) element).getStyle();
		}
		return style == null ? null : Style.valueOf(style.name());
	}
}
