// Stand-in for the gind workflow engine: puts a message received on a binding into a variable.
package fr.belmerix.gind.workflow.engine.message;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;

public interface BindingInputMessageAdapter extends BindingMessageAdapter {

	void adaptFromBindingInput(Execution execution, Message inputMessage, VariableDefinition variable, Direction direction, boolean isBindingStyleRpc) throws Exception;
}
