// Stand-in for the gind WSDL 1.1 module: finds the elements of WSDL definitions.
package fr.belmerix.gind.wsdl11;

import gind.org.xmlsoap.schemas.wsdl.GJaxbTBinding;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTBindingOperation;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTDefinitions;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTExtensibilityElement;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTMessage;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTOperation;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTParam;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTPort;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTPortType;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTService;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A QName names an element by the targetNamespace of its definitions and its name.
 */
public class WSDLDefinitionsManager {

	private final List<GJaxbTDefinitions> definitions;

	public WSDLDefinitionsManager(List<GJaxbTDefinitions> definitions) {
		this.definitions = definitions;
	}

	public GJaxbTService getService(QName qname) {
		return find(GJaxbTService.class, qname, GJaxbTService::getName);
	}

	public GJaxbTMessage getMessage(QName qname) {
		return find(GJaxbTMessage.class, qname, GJaxbTMessage::getName);
	}

	public GJaxbTPortType getPortType(QName qname) {
		return find(GJaxbTPortType.class, qname, GJaxbTPortType::getName);
	}

	/**
	 * @return the port named by the namespace of its service and its name
	 */
	public GJaxbTPort getEndpoint(QName qname) {
		for (GJaxbTService service : findAll(GJaxbTService.class, qname.getNamespaceURI())) {
			for (GJaxbTPort port : service.getPort()) {
				if (port.getName().equals(qname.getLocalPart())) {
					return port;
				}
			}
		}
		return null;
	}

	public GJaxbTOperation getOperationOfInterface(String operationName, QName interfaceQName) {
		for (GJaxbTOperation operation : getPortType(interfaceQName).getOperation()) {
			if (operation.getName().equals(operationName)) {
				return operation;
			}
		}
		return null;
	}

	public GJaxbTParam getInputOfOperation(GJaxbTOperation operation) {
		for (JAXBElement<?> element : operation.getRest()) {
			if (element.getName().getLocalPart().equals("input")) {
				return (GJaxbTParam) element.getValue();
			}
		}
		return null;
	}

	public List<GJaxbTBinding> getBindingsImplementingInterface(GJaxbTPortType portType) {
		List<GJaxbTBinding> res = new ArrayList<GJaxbTBinding>();
		QName portTypeQName = new QName(portType.findTargetNamespace(), portType.getName());
		for (GJaxbTBinding binding : findAll(GJaxbTBinding.class, null)) {
			if (portTypeQName.equals(binding.getType())) {
				res.add(binding);
			}
		}
		return res;
	}

	public GJaxbTBindingOperation getOperationOfBinding(String operationName, QName bindingQName) {
		for (GJaxbTBindingOperation operation : find(GJaxbTBinding.class, bindingQName, GJaxbTBinding::getName).getOperation()) {
			if (operation.getName().equals(operationName)) {
				return operation;
			}
		}
		return null;
	}

	/**
	 * @return the protocol extension (soap:operation) of the binding operation
	 */
	public GJaxbTExtensibilityElement getProtocolBinding(GJaxbTBindingOperation bindingOperation) {
		return findExtension(bindingOperation.getAny());
	}

	/**
	 * @return the protocol extension (soap:binding) of the binding
	 */
	public GJaxbTExtensibilityElement getProtocolBinding(QName bindingQName) {
		return findExtension(find(GJaxbTBinding.class, bindingQName, GJaxbTBinding::getName).getAny());
	}

	/**
	 * @return the XML schemas of the types of the definitions
	 */
	public List<Element> getXSDSchemaManager() {
		List<Element> schemas = new ArrayList<Element>();
		for (GJaxbTTypes types : findAll(GJaxbTTypes.class, null)) {
			for (Node child = types.getDOMNode().getFirstChild(); child != null; child = child.getNextSibling()) {
				if (XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(child.getNamespaceURI()) && "schema".equals(child.getLocalName())) {
					schemas.add((Element) child);
				}
			}
		}
		return schemas;
	}

	private static GJaxbTExtensibilityElement findExtension(List<Object> any) {
		for (Object element : any) {
			Object value = element instanceof JAXBElement<?> ? ((JAXBElement<?>) element).getValue() : element;
			if (value instanceof GJaxbTExtensibilityElement) {
				return (GJaxbTExtensibilityElement) value;
			}
		}
		return null;
	}

	/**
	 * @return the top level elements of this type, in all definitions or in those of a namespace
	 */
	private <T> List<T> findAll(Class<T> type, String namespace) {
		List<T> res = new ArrayList<T>();
		for (GJaxbTDefinitions def : definitions) {
			if (namespace == null || namespace.equals(def.getTargetNamespace())) {
				for (Object element : def.getAnyTopLevelOptionalElement()) {
					Object value = element instanceof JAXBElement<?> ? ((JAXBElement<?>) element).getValue() : element;
					if (type.isInstance(value)) {
						res.add(type.cast(value));
					}
				}
			}
		}
		return res;
	}

	private <T> T find(Class<T> type, QName qname, Function<T, String> name) {
		for (T element : findAll(type, qname.getNamespaceURI())) {
			if (qname.getLocalPart().equals(name.apply(element))) {
				return element;
			}
		}
		return null;
	}
}
