// Stand-in for the gind workflow engine: a node that calls an operation of a partner and waits for its reply.
package fr.belmerix.gind.workflow.engine.behaviours;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;
import fr.belmerix.gind.workflow.engine.Scope;
import fr.belmerix.gind.workflow.engine.expression.AssignementExpression;
import fr.belmerix.gind.workflow.engine.message.BindingInputMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.BindingMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.BindingOutputMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class SenderBehaviour extends AbstractBehaviour {

	public enum Kind {
		SYNCHRONOUS
	}

	private final String inputVariable;

	private final String outputVariable;

	private final String partnerName;

	private final String operationName;

	private final QName interfaceQName;

	private BindingInputMessageAdapter inputMessageAdapter;

	private BindingOutputMessageAdapter outputMessageAdapter;

	private final List<AssignementExpression> assignementsBefore = new ArrayList<AssignementExpression>();

	private final List<AssignementExpression> assignementsAfter = new ArrayList<AssignementExpression>();

	public SenderBehaviour(Kind kind, String inputVariable, String outputVariable, String partnerName, String operationName, QName interfaceQName) {
		this.inputVariable = inputVariable;
		this.outputVariable = outputVariable;
		this.partnerName = partnerName;
		this.operationName = operationName;
		this.interfaceQName = interfaceQName;
	}

	public void setInputMessageAdapter(BindingInputMessageAdapter inputMessageAdapter) {
		this.inputMessageAdapter = inputMessageAdapter;
	}

	public void setOutputMessageAdapter(BindingOutputMessageAdapter outputMessageAdapter) {
		this.outputMessageAdapter = outputMessageAdapter;
	}

	public void addAssignementExpressionBefore(AssignementExpression assignementExpression) {
		assignementsBefore.add(assignementExpression);
	}

	public void addAssignementExpressionAfter(AssignementExpression assignementExpression) {
		assignementsAfter.add(assignementExpression);
	}

	/**
	 * Fills the input variable, sends it to the partner named by its endpoint
	 * reference (namespace?service=S&endpoint=E&address=A), puts the reply in
	 * the output variable, then reads it.
	 */
	@Override
	public void execute(Execution execution, Node node) throws Exception {
		Scope scope = node.getScope();
		ScopeBehaviour scopeBehaviour = (ScopeBehaviour) scope.getBehaviour();
		scopeBehaviour.assign(execution, scope, assignementsBefore);

		String endpointReference = scopeBehaviour.findPartner(partnerName).getValue(execution).getTextContent();
		Map<String, String> params = new HashMap<String, String>();
		for (String param : endpointReference.substring(endpointReference.indexOf('?') + 1).split("&")) {
			String[] keyValue = param.split("=", 2);
			params.put(keyValue[0], keyValue[1]);
		}
		QName serviceQName = new QName(endpointReference.substring(0, endpointReference.indexOf('?')), params.get("service"));
		String endpoint = params.get("endpoint");

		boolean rpc = outputMessageAdapter.isBindingStyleRpc(endpoint, serviceQName, interfaceQName, operationName);
		Message request = outputMessageAdapter.adaptToBindingOutput(execution, scopeBehaviour.findVariableDefinition(inputVariable), endpoint, serviceQName, interfaceQName, operationName,
				BindingMessageAdapter.Direction.REQUEST, rpc);
		Message reply = outputMessageAdapter.sendSyncTo((AbstractJaxbObject) node.getModel(), execution, request, params.get("address"), execution.getContext());
		inputMessageAdapter.adaptFromBindingInput(execution, reply, scopeBehaviour.findVariableDefinition(outputVariable), BindingMessageAdapter.Direction.RESPONSE, rpc);

		scopeBehaviour.assign(execution, scope, assignementsAfter);
	}
}
