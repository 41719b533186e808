// Stand-in for the gind workflow engine: creates processes, and the nodes and transitions of their scopes.
package fr.belmerix.gind.workflow.engine;

import fr.belmerix.gind.workflow.engine.behaviours.AbstractBehaviour;
import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;
import fr.belmerix.gind.workflow.engine.expression.ExpressionEvaluator;

public class ProcessFactory {

	public Process createProcess(String name, ExpressionEvaluator expressionEvaluator) {
		return new Process(name, new ScopeBehaviour(expressionEvaluator));
	}

	public Node createNode(Scope scope, String name, AbstractBehaviour behaviour) {
		Node node = new Node(scope, name, behaviour);
		((ScopeBehaviour) scope.getBehaviour()).addIncludedNode(node);
		return node;
	}

	public Transition createTransition(boolean start, Scope scope, String name, Node incomingNode, Node outgoingNode) {
		Transition transition = new Transition(start, scope, name, incomingNode, outgoingNode);
		((ScopeBehaviour) scope.getBehaviour()).addIncludedTransition(transition);
		return transition;
	}
}
