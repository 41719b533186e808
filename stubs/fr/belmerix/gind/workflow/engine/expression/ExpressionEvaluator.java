// Stand-in for the gind workflow engine: evaluates the expressions of a process over the variables of an execution.
package fr.belmerix.gind.workflow.engine.expression;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Scope;

public interface ExpressionEvaluator {

	/**
	 * @param definition the document that declares the expressions
	 */
	void setDefinition(Object definition);

	int evaluateAsInteger(Execution execution, Expression expression, Scope scope);

	String evaluateAsString(Execution execution, Expression expression, Scope scope);

	Object evaluateAsNodeSet(Execution execution, Expression expression, Scope scope);

	Object evaluateAsNode(Execution execution, Expression expression, Scope scope);

	/**
	 * Sets the value of "from" into "to".
	 */
	void affect(Execution execution, Scope scope, Expression to, Expression from) throws Exception;
}
