/*
 * Deploys files with the "bpmn" extension as Resources. validResource parses and unmarshals the
 * file, requires exactly one process, finds the WSDL service named like that process and uses its
 * first port, and locates a logo file from a model reference on that port. The resulting Resource
 * carries the BPMNDefinitionsManager. findOutputVariable and getWSDLDefinitionsManager later cast
 * that manager back to read the end event's data input and the WSDL definitions.
 */
package fr.belmerix.gind.workflow.engine.bpmn.deployer;

import fr.belmerix.gind.bpmn20.BPMNDefinitionsManager;
import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.marshaller.AbstractManager;
import fr.belmerix.gind.marshaller.SOAJAXBContext;
import fr.belmerix.gind.sawsdl10.SAWSDLHelper;
import fr.belmerix.gind.workflow.deployer.server.AbstractDeployer;
import fr.belmerix.gind.workflow.deployer.server.Resource;
import fr.belmerix.gind.wsdl11.WSDLDefinitionsManager;

import gind.org.omg.spec.bpmn._20100524.model.GJaxbTDataInput;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTDefinitions;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTEndEvent;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTProcess;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTPort;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTService;

import java.io.File;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;

public class BPMNDeployer extends AbstractDeployer {
	private static final Logger LOG = Logger.getLogger(BPMNDeployer.class.getName());

	@Override
	public String getExtension() {
		return "bpmn";
	}

	@Override
	public Resource validResource(File bpmnCPResource, File mainDirectory) throws Exception {
		// build document from source...
		Document bpmnDoc = DOMUtil.getInstance().getDocumentBuilderFactory().newDocumentBuilder().parse(bpmnCPResource);
		GJaxbTDefinitions bpmnDef = (GJaxbTDefinitions) SOAJAXBContext.getInstance().unmarshallDocument(bpmnDoc, GJaxbTDefinitions.class);
		BPMNDefinitionsManager bpmnManager = new BPMNDefinitionsManager(new GJaxbTDefinitions[] { bpmnDef });
		GJaxbTProcess[] processes = bpmnManager.getProcesses();
		// Zero processes or several processes both raise an exception that names the definitions
		// object.
		if (processes.length == 0) {
			throw new Exception("no process found in bpmn definition: " + bpmnDef);
		}
		if (processes.length > 1) {
			throw new Exception("several process found in bpmn definition: " + bpmnDef);
		}
		QName processQName = new QName(processes[0].findTargetNamespace(), processes[0].getName());
		assert processQName != null : "Impossible to found processQName resource in " + bpmnCPResource;
		// The service must share the process's namespace and local name. For a process named Order
		// in namespace N, the lookup is for service {N}Order; null raises an exception.
		GJaxbTService service = bpmnManager.getWSDLDefinitionsManager().getService(processQName);
		if (service == null) {
			throw new Exception("Impossible to find service corresponding to process: " + processQName);
		}
		assert service.getPort().size() == 1 : "Service must have one endpoint: " + service.getPort();

		// The port's name becomes the Resource's endpoint name, and its model references are
		// searched for the logo.
		GJaxbTPort endpoint = service.getPort().get(0);
		String logoImg = SAWSDLHelper.getInstance().findModelReferenceOn(endpoint, "http://www.emac.gind.fr/logo#");
		// The fixed prefix is stripped from the model reference and the rest is resolved against
		// mainDirectory. A reference made of that prefix followed by img/logo.png yields
		// mainDirectory/img/logo.png.
		File logoImgFile = new File(mainDirectory, logoImg.replace("http://www.emac.gind.fr/logo#", ""));

		return new Resource(bpmnCPResource, mainDirectory, processQName, endpoint.getName(), bpmnManager, logoImgFile);
	}

	@Override
	public String findOutputVariable(Resource rsc, AbstractManager manager, QName serviceQName) {
		BPMNDefinitionsManager bpmnDefinitionsManager = (BPMNDefinitionsManager) manager;
		// TODO Change this by find all end events and not only the first. 
		GJaxbTEndEvent[] endEvents = bpmnDefinitionsManager.getEndEventsOfProcess(serviceQName);
		assert endEvents.length > 0 : "A end event must be defined";
		assert endEvents.length == 1 : "Several end events are not supported!!!";
		GJaxbTEndEvent endEvent = endEvents[0];
		System.out.println("********************** target = " + endEvent.getDataInputAssociation().get(0).getTargetRef());
		GJaxbTDataInput dataInput = (GJaxbTDataInput) endEvent.getDataInputAssociation().get(0).getTargetRef();
		return dataInput.getId();
	}

	@Override
	public WSDLDefinitionsManager getWSDLDefinitionsManager(Resource rsc) {
		// Works only for Resources whose manager is a BPMNDefinitionsManager, as validResource
		// builds them; any other manager fails the cast.
		return ((BPMNDefinitionsManager) rsc.getManager()).getWSDLDefinitionsManager();
	}

}
