// Stand-in for the gind workflow engine: holds the nodes, transitions, variables and partners of a scope, and starts it.
package fr.belmerix.gind.workflow.engine.behaviours;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;
import fr.belmerix.gind.workflow.engine.Scope;
import fr.belmerix.gind.workflow.engine.Transition;
import fr.belmerix.gind.workflow.engine.expression.AssignementExpression;
import fr.belmerix.gind.workflow.engine.expression.Expression;
import fr.belmerix.gind.workflow.engine.expression.ExpressionEvaluator;
import fr.belmerix.gind.workflow.engine.partners.Partner;
import fr.belmerix.gind.workflow.engine.partners.PartnerEvaluator;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScopeBehaviour extends AbstractBehaviour {

	private ExpressionEvaluator expressionEvaluator;

	private PartnerEvaluator partnerEvaluator;

	private final Map<String, Node> includedNodes = new HashMap<String, Node>();

	private final Map<String, Transition> includedTransitions = new LinkedHashMap<String, Transition>();

	private final Map<String, VariableDefinition> variableDefinitions = new HashMap<String, VariableDefinition>();

	private final Map<String, Partner> partners = new HashMap<String, Partner>();

	public ScopeBehaviour(ExpressionEvaluator expressionEvaluator) {
		this.expressionEvaluator = expressionEvaluator;
	}

	public void setExpressionEvaluator(ExpressionEvaluator expressionEvaluator) {
		this.expressionEvaluator = expressionEvaluator;
	}

	public void setPartnerEvaluator(PartnerEvaluator partnerEvaluator) {
		this.partnerEvaluator = partnerEvaluator;
	}

	public void addIncludedNode(Node node) {
		includedNodes.put(node.getName(), node);
	}

	public Node getIncludedNodes(String name) {
		return includedNodes.get(name);
	}

	public void addIncludedTransition(Transition transition) {
		includedTransitions.put(transition.getName(), transition);
	}

	public Transition getIncludedTransition(String name) {
		return includedTransitions.get(name);
	}

	public void addVariableDefinition(VariableDefinition variableDefinition) {
		variableDefinitions.put(variableDefinition.getName(), variableDefinition);
	}

	public VariableDefinition findVariableDefinition(String name) {
		return variableDefinitions.get(name);
	}

	public void addPartner(Partner partner) {
		partners.put(partner.getName(), partner);
	}

	public Partner findPartner(String name) {
		return partners.get(name);
	}

	/**
	 * Runs the assignments, in their order, with the expression evaluator of this scope.
	 */
	public void assign(Execution execution, Scope scope, List<AssignementExpression> assignementExpressions) throws Exception {
		for (AssignementExpression assignement : assignementExpressions) {
			expressionEvaluator.affect(execution, scope, (Expression) assignement.getLeft(), (Expression) assignement.getRight());
		}
	}

	/**
	 * Takes the start transitions of the scope.
	 */
	@Override
	public void execute(Execution execution, Node scope) throws Exception {
		for (Transition transition : includedTransitions.values()) {
			if (transition.isStart()) {
				transition.take(execution);
			}
		}
	}
}
