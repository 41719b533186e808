// Stand-in for the gind workflow engine: a transition from a node (none for the start) to a node (none for the end).
package fr.belmerix.gind.workflow.engine;

import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;
import fr.belmerix.gind.workflow.engine.expression.AssignementExpression;

import java.util.ArrayList;
import java.util.List;

public class Transition {

	private final boolean start;

	private final Scope scope;

	private final String name;

	private Node incomingNode;

	private Node outgoingNode;

	private Object model;

	private final List<AssignementExpression> assignementExpressions = new ArrayList<AssignementExpression>();

	public Transition(boolean start, Scope scope, String name, Node incomingNode, Node outgoingNode) {
		this.start = start;
		this.scope = scope;
		this.name = name;
		this.incomingNode = incomingNode;
		this.outgoingNode = outgoingNode;
	}

	public boolean isStart() {
		return start;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the node this transition leaves
	 */
	public Node getIncomingNode() {
		return incomingNode;
	}

	public void setIncomingNode(Node incomingNode) {
		this.incomingNode = incomingNode;
	}

	/**
	 * @return the node this transition goes to
	 */
	public Node getOutgoingNode() {
		return outgoingNode;
	}

	public void setOutgoingNode(Node outgoingNode) {
		this.outgoingNode = outgoingNode;
	}

	public void setModel(Object model) {
		this.model = model;
	}

	public void addAssignementExpression(AssignementExpression assignementExpression) {
		assignementExpressions.add(assignementExpression);
	}

	/**
	 * Runs the assignments, then the node this transition goes to, if any.
	 */
	public void take(Execution execution) throws Exception {
		((ScopeBehaviour) scope.getBehaviour()).assign(execution, scope, assignementExpressions);
		if (outgoingNode != null) {
			outgoingNode.execute(execution);
		}
	}
}
