/*
 * Compiles a BPMN definitions document into workflow engine objects while JAXB unmarshals it, by
 * acting as the unmarshaller's listener. Both callbacks first link each unmarshalled model object
 * to the binder and to its nearest enclosing model object. A map lets children of a JAXBElement
 * wrapper reach the object that encloses the wrapper. When a definitions element starts, its DOM
 * node receives a compilation report, a lazy definitions manager and fresh message adapters as
 * user data; when a process starts, a Process is created and stored on the process node. As
 * participants, start events, tasks, sequence flows and end events finish, each becomes partners,
 * variable definitions, nodes or transitions of the enclosing process and is recorded in the
 * report; a transition is created by whichever element naming it finishes first and completed by
 * the others.
 */
package fr.belmerix.gind.workflow.engine.bpmn.compiler;

import fr.belmerix.gind.bpmn20.BPMNDefinitionsManager;
import fr.belmerix.gind.commons.utils.lang.UncheckedException;
import fr.belmerix.gind.marshaller.AbstractJaxbObject;
import fr.belmerix.gind.marshaller.AbstractManager;
import fr.belmerix.gind.workflow.engine.Process;
import fr.belmerix.gind.workflow.engine.ProcessFactory;
import fr.belmerix.gind.workflow.engine.Scope;
import fr.belmerix.gind.workflow.engine.Transition;
import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;
import fr.belmerix.gind.workflow.engine.behaviours.SenderBehaviour;
import fr.belmerix.gind.workflow.engine.bpmn.expression.BPMNAssignementExpression;
import fr.belmerix.gind.workflow.engine.bpmn.partners.EndpointPartner;
import fr.belmerix.gind.workflow.engine.compiler.CompilationReport;
import fr.belmerix.gind.workflow.engine.expression.ExpressionEvaluator;
import fr.belmerix.gind.workflow.engine.message.BindingInputMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.BindingOutputMessageAdapter;
import fr.belmerix.gind.workflow.engine.partners.PartnerEvaluator;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;

import gind.org.omg.spec.bpmn._20100524.model.GJaxbTAssignment;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTBaseElement;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTDataInput;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTDataInputAssociation;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTDataOutput;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTDataOutputAssociation;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTDefinitions;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTEndEvent;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTEventDefinition;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTInterface;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTItemDefinition;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTMessage;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTMessageEventDefinition;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTOperation;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTParticipant;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTProcess;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTSequenceFlow;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTServiceTask;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTStartEvent;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTTask;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.Binder;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;

import org.w3c.dom.Node;

public class UnmarshallCompilerListener extends Unmarshaller.Listener {

	/**
	 * Set on every unmarshalled model object in both callbacks, so all objects of one document
	 * share the same binder.
	 */
	protected Binder<Node> binder;
	/**
	 * Maps each JAXBElement wrapper to the model object that was its parent, so a value
	 * unmarshalled inside a wrapper gets the enclosing model object as natural parent instead of
	 * the wrapper. Entries are never removed, so the map holds every wrapper met by this listener.
	 */
	protected final Map<JAXBElement<?>, AbstractJaxbObject> parentsByJAXBElement;
	/**
	 * Creates every Process, Transition and engine Node built by this listener.
	 */
	protected ProcessFactory processFactory = null;
	private ExpressionEvaluator expressionEvaluator;
	private PartnerEvaluator partnerEvaluator;
	/**
	 * Instantiated through its public no-argument constructor once per definitions element; the
	 * same instance then goes to every sender behaviour built from that document.
	 */
	private Class<? extends BindingInputMessageAdapter> inputMessageAdapterClass;
	private Class<? extends BindingOutputMessageAdapter> outputMessageAdapterClass;

	public UnmarshallCompilerListener(ProcessFactory processFactory, Binder<Node> binder, ExpressionEvaluator expressionEvaluator, PartnerEvaluator partnerEvaluator, Class<? extends BindingInputMessageAdapter> inputMessageAdapterClass,
	        Class<? extends BindingOutputMessageAdapter> outputMessageAdapterClass) {
		this.binder = binder;
		parentsByJAXBElement = new HashMap<JAXBElement<?>, AbstractJaxbObject>();
		this.processFactory = processFactory;
		this.expressionEvaluator = expressionEvaluator;
		this.partnerEvaluator = partnerEvaluator;
		this.inputMessageAdapterClass = inputMessageAdapterClass;
		this.outputMessageAdapterClass = outputMessageAdapterClass;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void beforeUnmarshal(Object target, Object parent) {
		AbstractJaxbObject jaxbTarget = null;
		AbstractJaxbObject jaxbParent = null;
		// A wrapper is not a model object, so the real parent is the one recorded when the wrapper
		// itself was unmarshalled.
		if (parent instanceof JAXBElement<?>) {
			jaxbParent = parentsByJAXBElement.get(parent);
		} else {
			jaxbParent = (AbstractJaxbObject) parent;
		}
		// Wrappers only need their parent remembered; no model object is wired for them and
		// jaxbTarget stays null, so neither branch below runs.
		if (target instanceof JAXBElement<?>) {
			parentsByJAXBElement.put((JAXBElement<?>) target, jaxbParent);
		} else {
			jaxbTarget = (AbstractJaxbObject) target;
			jaxbTarget.setBinder(binder);
			jaxbTarget.setNaturalParent(jaxbParent);
			// Keeps the wrapper on the value so the model object can reach its element wrapper.
			if (parent instanceof JAXBElement<?>) {
				jaxbTarget.setJaxbElement((JAXBElement<Object>) parent);
			}
		}
		try {
			if (jaxbTarget instanceof GJaxbTDefinitions) {
				GJaxbTDefinitions def = (GJaxbTDefinitions) jaxbTarget;
				// The document's base URI comes from the bound DOM node of the definitions
				// element.
				def.setBaseURI(URI.create(def.getDOMNode().getBaseURI()));

				// Init UserDatas
				CompilationReport report = new CompilationReport();
				// Read back by getCompilationReport, which walks natural parents up to this
				// definitions object.
				def.getDOMNode().setUserData("report", report, null);
				// The manager covers only this one definitions object; findMessage, findOperation,
				// findItemDefinition and findParticipant all fetch it from the top parent's node.
				BPMNDefinitionsManager manager = new BPMNDefinitionsManager(AbstractManager.Mode.LAZY, new GJaxbTDefinitions[] { def });
				def.getDOMNode().setUserData("manager", manager, null);
				// Add the input / output message adapters
				def.getDOMNode().setUserData("inputMessageAdapter", createInputMessageAdapter(), null);
				def.getDOMNode().setUserData("outputMessageAdapter", createOutputMessageAdapter(), null);
				// Finally add the definition to the expression evaluator
				this.expressionEvaluator.setDefinition(def);
			} else if (jaxbTarget instanceof GJaxbTProcess) {
				GJaxbTProcess processModel = (GJaxbTProcess) jaxbTarget;
				// The process is first named from the model's name; afterUnmarshal replaces that
				// name with the process id.
				Process process = processFactory.createProcess(processModel.getName(), this.expressionEvaluator);
				// Both behaviour casts assume the factory gives every Process a ScopeBehaviour;
				// findParentScope and the other callbacks depend on the same cast.
				process.setModel(processModel);
				((ScopeBehaviour) process.getBehaviour()).setExpressionEvaluator(expressionEvaluator);
				((ScopeBehaviour) process.getBehaviour()).setPartnerEvaluator(this.partnerEvaluator);
				// Stored on the process node so findParentScope can return this Process to any
				// element nested inside it.
				jaxbTarget.getDOMNode().setUserData("process", process, null);
			}
		} catch (Exception e) {
			// Any failure, including a ClassCastException from the behaviour casts, is rethrown
			// unchecked so it leaves the unmarshaller's callback.
			throw new UncheckedException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void afterUnmarshal(Object target, Object parent) {
		AbstractJaxbObject jaxbTarget = null;
		AbstractJaxbObject jaxbParent = null;
		// Same parent bookkeeping as beforeUnmarshal; for a wrapper the map entry is overwritten
		// with the same parent.
		if (parent instanceof JAXBElement<?>) {
			jaxbParent = parentsByJAXBElement.get(parent);
		} else {
			jaxbParent = (AbstractJaxbObject) parent;
		}
		if (target instanceof JAXBElement<?>) {
			parentsByJAXBElement.put((JAXBElement<?>) target, jaxbParent);
		} else {
			jaxbTarget = (AbstractJaxbObject) target;
			jaxbTarget.setBinder(binder);
			jaxbTarget.setNaturalParent(jaxbParent);
			if (parent instanceof JAXBElement<?>) {
				jaxbTarget.setJaxbElement((JAXBElement<Object>) parent);
			}
		}
		try {
			if (jaxbTarget instanceof GJaxbTProcess) {
				GJaxbTProcess processModel = (GJaxbTProcess) jaxbTarget;
				Process process = (Process) processModel.getDOMNode().getUserData("process");
				// After unmarshalling, the process id replaces the name set when the Process was
				// created.
				process.setName(processModel.getId());
			} else if (jaxbTarget instanceof GJaxbTParticipant) {
				GJaxbTParticipant participant = (GJaxbTParticipant) jaxbTarget;
				// The assertion runs only when assertions are enabled; without them, an empty
				// endpoint list makes get(0) throw, and the exception is wrapped as unchecked.
				assert participant.getEndPointRef() != null && !participant.getEndPointRef().isEmpty() && participant.getEndPointRef().size() == 1 : "[Restriction] Only one endpointref can be defined in participant";

				// Only one endpoint in the list
				EndpointPartner partner = new EndpointPartner(participant.getEndPointRef().get(0));

				GJaxbTDefinitions def = (GJaxbTDefinitions) participant.findTopParent();
				// The partners map is created lazily on the definitions node; the task branch
				// reads it, so a service task finds its partner only if its participant has
				// already finished unmarshalling.
				Map<GJaxbTParticipant, EndpointPartner> partnersMap = (Map<GJaxbTParticipant, EndpointPartner>) def.getDOMNode().getUserData("partners");
				if (partnersMap == null) {
					partnersMap = new HashMap<GJaxbTParticipant, EndpointPartner>();
					def.getDOMNode().setUserData("partners", partnersMap, null);
				}
				// Participant which can be used to call an operation will be
				// stored as a partner and an endpoint.
				// In the behavior, the name will be stored as partner name
				partnersMap.put(participant, partner);
			} else if (jaxbTarget instanceof GJaxbTStartEvent) {
				GJaxbTStartEvent startEventModel = (GJaxbTStartEvent) jaxbTarget;

				// Only one Message definition
				List<JAXBElement<? extends GJaxbTEventDefinition>> msgsDefs = startEventModel.getEventDefinition();
				// The start event must carry exactly one message event definition and, below, one
				// data output and one outgoing flow; violations are checked only with assertions
				// on.
				assert msgsDefs != null && !msgsDefs.isEmpty() && msgsDefs.size() == 1 : "[Restriction] Only one event definition can be defined in start event";
				assert msgsDefs.get(0).getValue() instanceof GJaxbTMessageEventDefinition : "[Restriction] Only message event definition is supported";

				GJaxbTMessageEventDefinition msgDef = (GJaxbTMessageEventDefinition) msgsDefs.get(0).getValue();

				QName inputMessageName = msgDef.getMessageRef();
				// The message reference is resolved through the manager, then the message's
				// itemRef gives the item definition typing the start data.
				GJaxbTMessage message = findMessage(jaxbTarget, inputMessageName);
				GJaxbTItemDefinition itemDef = findItemDefinition(jaxbTarget, message.getItemRef());

				// Only one data definition
				assert startEventModel.getDataOutput() != null && !startEventModel.getDataOutput().isEmpty() && startEventModel.getDataOutput().size() == 1 : "[Restriction] Only one event data output can be defined in start event";

				GJaxbTDataOutput data = startEventModel.getDataOutput().get(0);

				Scope scope = findParentScope(startEventModel);
				// Registers the start message on the process under the data output id, with the
				// item definition's structure reference as its type.
				scope.getProcess().addInputMessageDefinition(data.getId(), itemDef.getStructureRef());

				((ScopeBehaviour) scope.getBehaviour()).addVariableDefinition(new VariableDefinition(data.getId(), itemDef));

				// Only one outgoing
				assert startEventModel.getOutgoing() != null && !startEventModel.getOutgoing().isEmpty() && startEventModel.getOutgoing().size() == 1 : "[Restriction] Only one outgoing can be defined in start event";

				// Transitions are keyed by the local part of the outgoing reference; for example
				// an outgoing of tns:flow1 matches the sequence flow whose id is flow1.
				Transition st = findTransition(scope, startEventModel.getOutgoing().get(0).getLocalPart());
				if (st == null) {
					// Created with no nodes when the sequence flow has not yet been seen; the
					// sequence flow branch fills in the nodes later. Only this branch passes true
					// as the first argument.
					st = processFactory.createTransition(true, scope, startEventModel.getOutgoing().get(0).getLocalPart(), null, null);
					st.setModel(startEventModel);
				}
				// The same transition may also be passed to the report by the sequence flow
				// branch.
				addTransitionToProcessInReport(getCompilationReport(jaxbTarget), scope.getProcess(), st);
			} else if (jaxbTarget instanceof GJaxbTTask) {
				// A task becomes one engine node whose sender behaviour calls the operation of a
				// partner, with variable definitions for all its inputs and outputs.
				GJaxbTTask task = (GJaxbTTask) jaxbTarget;

				// Only one incoming and one outgoing
				assert task.getIncoming() != null && !task.getIncoming().isEmpty() && task.getIncoming().size() == 1 : "[Restriction] Only one incoming can be defined in task";
				assert task.getOutgoing() != null && !task.getOutgoing().isEmpty() && task.getOutgoing().size() == 1 : "[Restriction] Only one outgoing can be defined in task";

				Scope scope = findParentScope(task);
				// For a task that is not a service task, behaviour stays null and is passed to
				// createNode as it is.
				SenderBehaviour behaviour = null;
				// Ony service task are take into account
				assert jaxbTarget instanceof GJaxbTServiceTask : "[Restriction] Only service task are take into account";
				if (jaxbTarget instanceof GJaxbTServiceTask) {
					GJaxbTServiceTask serviceTask = (GJaxbTServiceTask) jaxbTarget;

					// Only web service task for the moment
					assert serviceTask.getImplementation().equals("##WebService") : "[Restriction] Only web service implementatyion is allowed in service task";
					GJaxbTOperation operation = findOperation(jaxbTarget, serviceTask.getOperationRef());

					// The interface is the operation's natural parent; its QName is used to find
					// the participant.
					GJaxbTInterface itf = (GJaxbTInterface) operation.getNaturalParent();
					GJaxbTMessage inputMsg = findMessage(jaxbTarget, operation.getInMessageRef());
					// The task's data input and data output are chosen by comparing their
					// itemSubjectRef with the QName built from the message's target namespace and
					// name; either one is null when nothing matches.
					GJaxbTDataInput inputData = findCorrespondingInputData(task, inputMsg);
					GJaxbTMessage outputMsg = findMessage(jaxbTarget, operation.getOutMessageRef());
					GJaxbTDataOutput outputData = findCorrespondingOutputData(task, outputMsg);

					GJaxbTParticipant participant = findParticipant(itf);
					GJaxbTDefinitions def = (GJaxbTDefinitions) participant.findTopParent();
					Map<GJaxbTParticipant, EndpointPartner> partnersMap = (Map<GJaxbTParticipant, EndpointPartner>) def.getDOMNode().getUserData("partners");
					// The participant object must be the same key stored by the participant
					// branch.
					EndpointPartner partner = partnersMap.get(participant);
					// Add the partner to the parent scope
					((ScopeBehaviour) scope.getBehaviour()).addPartner(partner);

					// Sends synchronously, reading the input variable and writing the output
					// variable by data id, addressing the partner by name and the operation by the
					// local part of its implementation reference.
					behaviour = new SenderBehaviour(SenderBehaviour.Kind.SYNCHRONOUS, inputData.getId(), outputData.getId(), partner.getName(), operation.getImplementationRef().getLocalPart(), itf.getImplementationRef());
					// The adapters are the per-definitions instances stored in beforeUnmarshal, so
					// all senders of one document share them.
					behaviour.setInputMessageAdapter((BindingInputMessageAdapter) def.getDOMNode().getUserData("inputMessageAdapter"));
					behaviour.setOutputMessageAdapter((BindingOutputMessageAdapter) def.getDOMNode().getUserData("outputMessageAdapter"));
				}

				// Add all the input data definitions to the scope definitions
				for (GJaxbTDataInput dataInput : task.getIoSpecification().getDataInput()) {
					GJaxbTMessage message = findMessage(jaxbTarget, dataInput.getItemSubjectRef());
					GJaxbTItemDefinition itemDef = findItemDefinition(jaxbTarget, message.getItemRef());
					((ScopeBehaviour) scope.getBehaviour()).addVariableDefinition(new VariableDefinition(dataInput.getId(), itemDef));
				}

				// Add all the output data definitions to the scope definitions
				for (GJaxbTDataOutput dataOutput : task.getIoSpecification().getDataOutput()) {
					GJaxbTMessage message = findMessage(jaxbTarget, dataOutput.getItemSubjectRef());
					GJaxbTItemDefinition itemDef = findItemDefinition(jaxbTarget, message.getItemRef());
					((ScopeBehaviour) scope.getBehaviour()).addVariableDefinition(new VariableDefinition(dataOutput.getId(), itemDef));
				}

				// Adding all the transformation between scopes (example
				// multischeduler) and task (tasks in schedulers)
				for (GJaxbTDataOutputAssociation dataOutputAssoc : task.getDataOutputAssociation()) {
					for (GJaxbTAssignment assignement : dataOutputAssoc.getAssignment()) {
						behaviour.addAssignementExpressionAfter(new BPMNAssignementExpression(assignement.getTo(), assignement.getFrom()));
					}
				}
				for (GJaxbTDataInputAssociation dataInputAssoc : task.getDataInputAssociation()) {
					for (GJaxbTAssignment assignement : dataInputAssoc.getAssignment()) {
						behaviour.addAssignementExpressionBefore(new BPMNAssignementExpression(assignement.getTo(), assignement.getFrom()));
					}
				}

				// The node is registered in the scope under the task id, which lets sequence flows
				// that finish later find it.
				fr.belmerix.gind.workflow.engine.Node taskNode = processFactory.createNode(scope, task.getId(), behaviour);
				taskNode.setModel(task);
				// Transitions created earlier get this node as their end; if they do not exist
				// yet, the sequence flow branch finds this node by id when it creates them.
				Transition incomingTransition = findTransition(scope, task.getIncoming().get(0).getLocalPart());
				if (incomingTransition != null) {
					incomingTransition.setOutgoingNode(taskNode);
				}
				Transition outgoingTransition = findTransition(scope, task.getOutgoing().get(0).getLocalPart());
				if (outgoingTransition != null) {
					outgoingTransition.setIncomingNode(taskNode);
				}
				addNodeToProcessInReport(getCompilationReport(jaxbTarget), scope.getProcess(), taskNode);
			} else if (jaxbTarget instanceof GJaxbTSequenceFlow) {
				// A sequence flow either creates its transition or completes one already created
				// by a start or end event.
				GJaxbTSequenceFlow sequenceFlow = (GJaxbTSequenceFlow) jaxbTarget;

				// BPMN Implementing transitions
				Scope scope = findParentScope(sequenceFlow);
				Transition transition = findTransition(scope, sequenceFlow.getId());
				if (transition == null) {
					// The source and target references are cast to base elements and looked up by
					// id; a node not yet created gives null, and the task branch later attaches
					// itself.
					transition = processFactory.createTransition(false, scope, sequenceFlow.getId(), findNode(scope, (GJaxbTBaseElement) sequenceFlow.getSourceRef()), findNode(scope, (GJaxbTBaseElement) sequenceFlow.getTargetRef()));
					transition.setModel(sequenceFlow);
				} else {
					if (sequenceFlow.getSourceRef() != null) {
						// For an existing transition, both ends are overwritten with whatever node
						// lookup returns for the referenced ids.
						transition.setIncomingNode(findNode(scope, ((GJaxbTBaseElement) sequenceFlow.getSourceRef()).getId()));
					}
					if (sequenceFlow.getTargetRef() != null) {
						transition.setOutgoingNode(findNode(scope, ((GJaxbTBaseElement) sequenceFlow.getTargetRef()).getId()));
					}
				}
				addTransitionToProcessInReport(getCompilationReport(jaxbTarget), scope.getProcess(), transition);
			} else if (jaxbTarget instanceof GJaxbTEndEvent) {
				// An end event mirrors the start event: one message event definition, one data
				// input and one incoming flow.
				GJaxbTEndEvent endEventModel = (GJaxbTEndEvent) jaxbTarget;

				// Only one Message definition
				List<JAXBElement<? extends GJaxbTEventDefinition>> msgsDefs = endEventModel.getEventDefinition();
				assert msgsDefs != null && !msgsDefs.isEmpty() && msgsDefs.size() == 1 : "[Restriction] Only one event definition can be defined in start event";
				assert msgsDefs.get(0).getValue() instanceof GJaxbTMessageEventDefinition : "[Restriction] Only message event definition is supported";

				GJaxbTMessageEventDefinition msgDef = (GJaxbTMessageEventDefinition) msgsDefs.get(0).getValue();

				QName outputMessageName = msgDef.getMessageRef();
				GJaxbTMessage message = findMessage(jaxbTarget, outputMessageName);
				GJaxbTItemDefinition itemDef = findItemDefinition(jaxbTarget, message.getItemRef());

				// Only one data definition
				assert endEventModel.getDataInput() != null && !endEventModel.getDataInput().isEmpty() && endEventModel.getDataInput().size() == 1 : "[Restriction] Only one event data input can be defined in end event";

				GJaxbTDataInput data = endEventModel.getDataInput().get(0);

				Scope scope = findParentScope(endEventModel);

				// Only one incoming
				assert endEventModel.getIncoming() != null && !endEventModel.getIncoming().isEmpty() && endEventModel.getIncoming().size() == 1 : "[Restriction] Only one outgoing can be defined in end event";

				Transition et = findTransition(scope, endEventModel.getIncoming().get(0).getLocalPart());
				if (et == null) {
					// Created without nodes when the incoming sequence flow has not yet finished;
					// that flow later sets the nodes.
					et = processFactory.createTransition(false, scope, endEventModel.getIncoming().get(0).getLocalPart(), null, null);
					et.setModel(endEventModel);
				}
				addTransitionToProcessInReport(getCompilationReport(jaxbTarget), scope.getProcess(), et);

				((ScopeBehaviour) scope.getBehaviour()).addVariableDefinition(new VariableDefinition(data.getId(), itemDef));

				// Adding all the transformation between scopes (example
				// multischeduler) and task (tasks in schedulers)
				for (GJaxbTDataInputAssociation dataInputAssoc : endEventModel.getDataInputAssociation()) {
					for (GJaxbTAssignment assignement : dataInputAssoc.getAssignment()) {
						et.addAssignementExpression(new BPMNAssignementExpression(assignement.getTo(), assignement.getFrom()));
					}
				}
			}

		} catch (Exception e) {
			throw new UncheckedException(e);
		}
	}

	/**
	 * Returns the first data output whose itemSubjectRef equals the message's namespace-qualified
	 * name, or null when none matches.
	 */
	private GJaxbTDataOutput findCorrespondingOutputData(GJaxbTTask task, GJaxbTMessage outputMsg) {
		for (GJaxbTDataOutput dataOutput : task.getIoSpecification().getDataOutput()) {
			if (new QName(outputMsg.findTargetNamespace(), outputMsg.getName()).equals(dataOutput.getItemSubjectRef())) {
				return dataOutput;
			}
		}
		return null;
	}

	/**
	 * Same matching as findCorrespondingOutputData, applied to the task's data inputs.
	 */
	private GJaxbTDataInput findCorrespondingInputData(GJaxbTTask task, GJaxbTMessage inputMsg) {
		for (GJaxbTDataInput dataInput : task.getIoSpecification().getDataInput()) {
			if (new QName(inputMsg.findTargetNamespace(), inputMsg.getName()).equals(dataInput.getItemSubjectRef())) {
				return dataInput;
			}
		}
		return null;
	}

	/**
	 * The configured class must have a public no-argument constructor; any reflective failure is
	 * wrapped as unchecked.
	 */
	private BindingInputMessageAdapter createInputMessageAdapter() {
		try {
			Constructor<? extends BindingInputMessageAdapter> constructor = inputMessageAdapterClass.getConstructor();
			return constructor.newInstance();
		} catch (Exception e) {
			throw new UncheckedException(e);
		}
	}

	private BindingOutputMessageAdapter createOutputMessageAdapter() {
		try {
			Constructor<? extends BindingOutputMessageAdapter> constructor = outputMessageAdapterClass.getConstructor();
			return constructor.newInstance();
		} catch (Exception e) {
			throw new UncheckedException(e);
		}
	}

	/**
	 * Looks up, through the manager of the interface's top definitions, the participant that uses
	 * the interface, identified by target namespace and name.
	 */
	private GJaxbTParticipant findParticipant(GJaxbTInterface itf) {
		GJaxbTDefinitions def = (GJaxbTDefinitions) itf.findTopParent();
		BPMNDefinitionsManager manager = (BPMNDefinitionsManager) def.getDOMNode().getUserData("manager");
		return manager.getParticipantUsingInterface(new QName(itf.findTargetNamespace(), itf.getName()));
	}

	/**
	 * This helper and the two below cast the top parent to definitions, so they work only after
	 * beforeUnmarshal has stored the manager on its node.
	 */
	private GJaxbTOperation findOperation(AbstractJaxbObject jaxbTarget, QName operationRef) {
		GJaxbTDefinitions def = (GJaxbTDefinitions) jaxbTarget.findTopParent();
		BPMNDefinitionsManager manager = (BPMNDefinitionsManager) def.getDOMNode().getUserData("manager");
		return manager.getOperation(operationRef);
	}

	private GJaxbTItemDefinition findItemDefinition(AbstractJaxbObject jaxbTarget, QName itemRef) {
		GJaxbTDefinitions def = (GJaxbTDefinitions) jaxbTarget.findTopParent();
		BPMNDefinitionsManager manager = (BPMNDefinitionsManager) def.getDOMNode().getUserData("manager");
		return manager.getItemDefinition(itemRef);
	}

	private GJaxbTMessage findMessage(AbstractJaxbObject jaxbTarget, QName inputMessageName) {
		GJaxbTDefinitions def = (GJaxbTDefinitions) jaxbTarget.findTopParent();
		BPMNDefinitionsManager manager = (BPMNDefinitionsManager) def.getDOMNode().getUserData("manager");
		return manager.getMessage(inputMessageName);
	}

	private void addNodeToProcessInReport(CompilationReport compilationReport, Process process, fr.belmerix.gind.workflow.engine.Node node) {
		compilationReport.addNodeToProcess(process, node);
	}

	private void addTransitionToProcessInReport(CompilationReport compilationReport, Process process, Transition transition) {
		compilationReport.addTransitionToProcess(process, transition);
	}

	/**
	 * Walks natural parents up to the first definitions object; returns null when the object has
	 * no definitions ancestor.
	 */
	private CompilationReport getCompilationReport(AbstractJaxbObject jaxbTarget) {
		GJaxbTDefinitions defModel = null;
		for (AbstractJaxbObject current = jaxbTarget; current != null; current = current.getNaturalParent()) {
			if (current instanceof GJaxbTDefinitions) {
				defModel = (GJaxbTDefinitions) current;
				break;
			}
		}
		if (defModel != null) {
			return (CompilationReport) defModel.getDOMNode().getUserData("report");
		}
		return null;
	}

	/**
	 * A missing element reference gives a null node rather than an exception.
	 */
	private fr.belmerix.gind.workflow.engine.Node findNode(Scope scope, GJaxbTBaseElement be) {
		if (be == null) {
			return null;
		}
		return findNode(scope, be.getId());
	}

	private fr.belmerix.gind.workflow.engine.Node findNode(Scope scope, String nodeId) {
		return ((ScopeBehaviour) scope.getBehaviour()).getIncludedNodes(nodeId);
	}

	private Transition findTransition(Scope scope, String transitionId) {
		return ((ScopeBehaviour) scope.getBehaviour()).getIncludedTransition(transitionId);
	}

	/**
	 * The scope is always the Process stored on the nearest enclosing process node, or null when
	 * the element lies outside any process.
	 */
	private Scope findParentScope(AbstractJaxbObject naturalParent) {
		GJaxbTProcess processModel = null;
		for (AbstractJaxbObject current = naturalParent; current != null; current = current.getNaturalParent()) {
			if (current instanceof GJaxbTProcess) {
				processModel = (GJaxbTProcess) current;
				break;
			}
		}
		if (processModel != null) {
			return (Process) processModel.getDOMNode().getUserData("process");
		}
		return null;
	}
}
