// Stand-in for the gind SAWSDL 1.0 module: reads the sawsdl:modelReference annotations.
package fr.belmerix.gind.sawsdl10;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;

public class SAWSDLHelper {

	private static final String SAWSDL_NS = "http://www.w3.org/ns/sawsdl";

	private static final SAWSDLHelper INSTANCE = new SAWSDLHelper();

	public static SAWSDLHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the URI of the modelReference list of the object that starts with the prefix, else null
	 */
	public String findModelReferenceOn(AbstractJaxbObject object, String prefix) {
		for (String uri : object.getDOMNode().getAttributeNS(SAWSDL_NS, "modelReference").split("\\s+")) {
			if (uri.startsWith(prefix)) {
				return uri;
			}
		}
		return null;
	}
}
