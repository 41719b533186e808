// Stand-in for the gind BPMN 2.0 module: finds the elements of BPMN definitions, and the WSDL files that they import.
package fr.belmerix.gind.bpmn20;

import fr.belmerix.gind.commons.utils.lang.UncheckedException;
import fr.belmerix.gind.marshaller.AbstractManager;
import fr.belmerix.gind.marshaller.SOAJAXBContext;
import fr.belmerix.gind.wsdl11.WSDLDefinitionsManager;

import gind.org.omg.spec.bpmn._20100524.model.GJaxbTBaseElement;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTCollaboration;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTDefinitions;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTEndEvent;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTFlowElement;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTImport;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTInterface;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTItemDefinition;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTMessage;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTOperation;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTParticipant;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTProcess;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTRootElement;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

/**
 * A QName names an element by the targetNamespace of its definitions and its
 * id or name. Each look-up reads the definitions as they are, so that a LAZY
 * manager answers with what has been read so far.
 */
public class BPMNDefinitionsManager extends AbstractManager {

	private static final String WSDL11_IMPORT_TYPE = "http://schemas.xmlsoap.org/wsdl/";

	private final GJaxbTDefinitions[] definitions;

	private WSDLDefinitionsManager wsdlDefinitionsManager;

	public BPMNDefinitionsManager(GJaxbTDefinitions[] definitions) {
		this(Mode.EAGER, definitions);
	}

	public BPMNDefinitionsManager(Mode mode, GJaxbTDefinitions[] definitions) {
		super(mode);
		this.definitions = definitions;
	}

	public GJaxbTProcess[] getProcesses() {
		return findAll(GJaxbTProcess.class).toArray(new GJaxbTProcess[0]);
	}

	public GJaxbTItemDefinition getItemDefinition(QName qname) {
		return find(GJaxbTItemDefinition.class, qname, item -> null);
	}

	public GJaxbTMessage getMessage(QName qname) {
		return find(GJaxbTMessage.class, qname, GJaxbTMessage::getName);
	}

	public GJaxbTOperation getOperation(QName qname) {
		for (GJaxbTInterface itf : findAll(GJaxbTInterface.class)) {
			for (GJaxbTOperation operation : itf.getOperation()) {
				if (names(operation, operation.getName(), qname)) {
					return operation;
				}
			}
		}
		return null;
	}

	public GJaxbTParticipant getParticipantUsingInterface(QName interfaceQName) {
		for (GJaxbTCollaboration collaboration : findAll(GJaxbTCollaboration.class)) {
			for (GJaxbTParticipant participant : collaboration.getParticipant()) {
				if (participant.getInterfaceRef().contains(interfaceQName)) {
					return participant;
				}
			}
		}
		return null;
	}

	public GJaxbTEndEvent[] getEndEventsOfProcess(QName processQName) {
		List<GJaxbTEndEvent> endEvents = new ArrayList<GJaxbTEndEvent>();
		GJaxbTProcess process = find(GJaxbTProcess.class, processQName, GJaxbTProcess::getName);
		for (JAXBElement<? extends GJaxbTFlowElement> flowElement : process.getFlowElement()) {
			if (flowElement.getValue() instanceof GJaxbTEndEvent) {
				endEvents.add((GJaxbTEndEvent) flowElement.getValue());
			}
		}
		return endEvents.toArray(new GJaxbTEndEvent[0]);
	}

	/**
	 * @return the manager of the WSDL files imported by the definitions, located against their base URI
	 */
	public synchronized WSDLDefinitionsManager getWSDLDefinitionsManager() {
		if (wsdlDefinitionsManager == null) {
			List<gind.org.xmlsoap.schemas.wsdl.GJaxbTDefinitions> wsdls = new ArrayList<gind.org.xmlsoap.schemas.wsdl.GJaxbTDefinitions>();
			try {
				for (GJaxbTDefinitions def : definitions) {
					for (GJaxbTImport imp : def.getImport()) {
						if (WSDL11_IMPORT_TYPE.equals(imp.getImportType())) {
							URL location = new URL(def.getBaseURI().toURL(), imp.getLocation());
							wsdls.add((gind.org.xmlsoap.schemas.wsdl.GJaxbTDefinitions) SOAJAXBContext.getInstance().unmarshallDocument(location, gind.org.xmlsoap.schemas.wsdl.GJaxbTDefinitions.class));
						}
					}
				}
			} catch (Exception e) {
				throw new UncheckedException(e);
			}
			wsdlDefinitionsManager = new WSDLDefinitionsManager(wsdls);
		}
		return wsdlDefinitionsManager;
	}

	private <T extends GJaxbTRootElement> List<T> findAll(Class<T> type) {
		List<T> res = new ArrayList<T>();
		for (GJaxbTDefinitions def : definitions) {
			for (JAXBElement<? extends GJaxbTRootElement> rootElement : def.getRootElement()) {
				if (type.isInstance(rootElement.getValue())) {
					res.add(type.cast(rootElement.getValue()));
				}
			}
		}
		return res;
	}

	private <T extends GJaxbTRootElement> T find(Class<T> type, QName qname, Function<T, String> name) {
		for (T element : findAll(type)) {
			if (names(element, name.apply(element), qname)) {
				return element;
			}
		}
		return null;
	}

	private boolean names(GJaxbTBaseElement element, String name, QName qname) {
		return qname.getNamespaceURI().equals(element.findTargetNamespace()) && (qname.getLocalPart().equals(element.getId()) || qname.getLocalPart().equals(name));
	}
}
