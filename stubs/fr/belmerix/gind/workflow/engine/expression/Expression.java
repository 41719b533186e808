// Stand-in for the gind workflow engine: the text of an expression.
package fr.belmerix.gind.workflow.engine.expression;

public class Expression {

	private final Object content;

	public Expression(Object content) {
		this.content = content;
	}

	public Object getContent() {
		return content;
	}
}
