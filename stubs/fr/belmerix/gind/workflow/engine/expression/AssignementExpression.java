// Stand-in for the gind workflow engine: an assignment, left (to) = right (from).
package fr.belmerix.gind.workflow.engine.expression;

public interface AssignementExpression {

	Object getLeft();

	Object getRight();
}
