// Stand-in for the gind workflow engine: one run of a process, with its variables and context.
package fr.belmerix.gind.workflow.engine;

import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Execution {

	private final String name = UUID.randomUUID().toString();

	private final Map<String, Object> variables = new HashMap<String, Object>();

	private final Map<String, Object> context = new HashMap<String, Object>();

	public String getName() {
		return name;
	}

	/**
	 * @return this execution: this engine starts no child executions
	 */
	public Execution getTopParent() {
		return this;
	}

	public Map<String, Object> getContext() {
		return context;
	}

	public Object getVariableValue(String name) {
		return variables.get(name);
	}

	public void initializeVariable(VariableDefinition variable, Object value) {
		variables.put(variable.getName(), value);
	}
}
