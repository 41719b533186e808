/*
 * Compiles the BPMN document at a URL into engine Process objects. compile builds a
 * BPMNJAXBContext from the evaluator and adapter settings in the inherited fields, so
 * initByDefault or an equivalent setup must run first. After unmarshalling, it reads these back
 * from DOM user data: each process's Process, a CompilationReport, a participant-to-partner map
 * and the two SOAP message adapters. It then finishes the links those objects still lack.
 * Transitions and nodes are wired both ways, partners get their service name and address from
 * WSDL, and both adapters get the WSDL manager.
 */
package fr.belmerix.gind.workflow.engine.bpmn.compiler;

import fr.belmerix.gind.bpmn20.BPMNDefinitionsManager;
import fr.belmerix.gind.commons.utils.lang.UncheckedException;
import fr.belmerix.gind.transport.protocol.soap.binding.SOAPBindingHelper;
import fr.belmerix.gind.workflow.deployer.server.AbstractDeployer;
import fr.belmerix.gind.workflow.engine.Node;
import fr.belmerix.gind.workflow.engine.Process;
import fr.belmerix.gind.workflow.engine.Transition;
import fr.belmerix.gind.workflow.engine.bpmn.deployer.BPMNDeployer;
import fr.belmerix.gind.workflow.engine.bpmn.expression.XPathExpressionEvaluator;
import fr.belmerix.gind.workflow.engine.bpmn.message.binding.soap.SoapBindingInputMessageAdapter;
import fr.belmerix.gind.workflow.engine.bpmn.message.binding.soap.SoapBindingOutputMessageAdapter;
import fr.belmerix.gind.workflow.engine.bpmn.partners.EndpointPartner;
import fr.belmerix.gind.workflow.engine.compiler.AbstractCompiler;
import fr.belmerix.gind.workflow.engine.compiler.CompilationReport;
import fr.belmerix.gind.wsdl11.WSDLDefinitionsManager;

import gind.org.omg.spec.bpmn._20100524.model.GJaxbTDefinitions;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTParticipant;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTProcess;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTPort;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTService;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * This class assume the BPMN document is valide.
 */
public class BPMNCompiler extends AbstractCompiler {

	/**
	 * Created once in the constructor and handed out by getDeployer; compile itself never uses it.
	 */
	private BPMNDeployer deployer = null;

	public BPMNCompiler() throws Exception {
		this.deployer = new BPMNDeployer();
	}

	/**
	 * Sets the fields compile passes to BPMNJAXBContext. The partner evaluator stays null, and the
	 * SOAP binding adapters are chosen to match the casts compile applies to the adapters it finds
	 * in user data.
	 */
	public void initByDefault() throws Exception {
		this.partnerEvaluator = null;
		this.expressionEvaluator = new XPathExpressionEvaluator();
		this.inputMessageAdapterClass = SoapBindingInputMessageAdapter.class;
		this.outputMessageAdapterClass = SoapBindingOutputMessageAdapter.class;
	}

	public Process[] compile(URL bpmnUrl) throws Exception {
		BPMNJAXBContext context = new BPMNJAXBContext(this.expressionEvaluator, this.partnerEvaluator, this.inputMessageAdapterClass, this.outputMessageAdapterClass);
		GJaxbTDefinitions def = (GJaxbTDefinitions) context.unmarshallDocument(bpmnUrl, GJaxbTDefinitions.class);
		BPMNDefinitionsManager manager = new BPMNDefinitionsManager(new GJaxbTDefinitions[] { def });

		// put in DOM user datas, the manager.
		def.getDOMNode().setUserData("manager", manager, null);

		// Processes keep the order given by manager.getProcesses(), and each BPMN process node is
		// expected to carry its compiled Process under the "process" key.
		GJaxbTProcess[] processus = manager.getProcesses();
		List<Process> procs = new ArrayList<Process>();
		for (GJaxbTProcess proc : processus) {
			procs.add((Process) proc.getDOMNode().getUserData("process"));
		}

		CompilationReport report = (CompilationReport) def.getDOMNode().getUserData("report");
		for (Process process : procs) {
			completeLinks(process, report.getNodes(process), report.getTransitions(process));
		}
		// Partners and adapters are completed after every process is linked; if the "partners"
		// entry were absent, entrySet would throw a NullPointerException.
		completePartners((Map<GJaxbTParticipant, EndpointPartner>) def.getDOMNode().getUserData("partners"), manager);
		completeMessageAdapters(manager.getWSDLDefinitionsManager(), (SoapBindingInputMessageAdapter) def.getDOMNode().getUserData("inputMessageAdapter"), (SoapBindingOutputMessageAdapter) def.getDOMNode().getUserData("outputMessageAdapter"));
		return procs.toArray(new Process[procs.size()]);
	}

	private void completeMessageAdapters(WSDLDefinitionsManager wsdlDefinitionsManager, SoapBindingInputMessageAdapter inputMessageAdapter, SoapBindingOutputMessageAdapter outputMessageAdapter) {
		inputMessageAdapter.setWsdlManager(wsdlDefinitionsManager);
		outputMessageAdapter.setWsdlManager(wsdlDefinitionsManager);
	}

	/**
	 * For each participant, resolves only its first endpoint reference to a WSDL port. The
	 * enclosing service gives the partner's qualified name, and the port's SOAP address gives its
	 * location. Checked exceptions from the address lookup or initialize are wrapped in
	 * UncheckedException, which stops the loop at the first failing participant.
	 */
	private void completePartners(Map<GJaxbTParticipant, EndpointPartner> mapPartners, BPMNDefinitionsManager manager) {
		for (Map.Entry<GJaxbTParticipant, EndpointPartner> entry : mapPartners.entrySet()) {
			GJaxbTParticipant participant = entry.getKey();
			GJaxbTPort endpoint = manager.getWSDLDefinitionsManager().getEndpoint(participant.getEndPointRef().get(0));
			GJaxbTService service = (GJaxbTService) endpoint.getNaturalParent();
			try {
				String address = SOAPBindingHelper.getSOAPAddress(endpoint);
				EndpointPartner partner = entry.getValue();
				partner.initialize(new QName(service.findTargetNamespace(), service.getName()), address);
			} catch (Exception e) {
				throw new UncheckedException(e);
			}
		}
	}

	/**
	 * A transition's incoming node is its source and its outgoing node its target. If node A lists
	 * T as outgoing and node B lists T as incoming, the first pass sets T's ends to A and B. The
	 * second pass registers each transition with whatever ends it already knows, so a link
	 * recorded on only one side ends up on both. Null ends are skipped.
	 */
	private void completeLinks(Process process, Node[] nodes, Transition[] transitions) {
		for (Node n : nodes) {
			for (Transition incoming : n.getIncomingTransitions()) {
				incoming.setOutgoingNode(n);
			}
			for (Transition outgoing : n.getOutgoingTransitions()) {
				outgoing.setIncomingNode(n);
			}
		}

		for (Transition t : transitions) {
			if (t.getIncomingNode() != null)
				t.getIncomingNode().addOutgoingTransitions(t);
			if (t.getOutgoingNode() != null)
				t.getOutgoingNode().addIncomingTransitions(t);
		}
	}

	@Override
	public AbstractDeployer getDeployer() {
		return this.deployer;
	}

}
