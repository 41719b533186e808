// Stand-in for the gind workflow engine: the top scope of a process, run by Node.execute.
package fr.belmerix.gind.workflow.engine;

import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class Process extends Scope {

	private final Map<String, QName> inputMessageDefinitions = new HashMap<String, QName>();

	public Process(String name, ScopeBehaviour behaviour) {
		super(null, name, behaviour);
	}

	@Override
	public Process getProcess() {
		return this;
	}

	/**
	 * Declares the variable that receives a message that starts the process.
	 */
	public void addInputMessageDefinition(String variableName, QName messageQName) {
		inputMessageDefinitions.put(variableName, messageQName);
	}

	public Map<String, QName> getInputMessageDefinitions() {
		return inputMessageDefinitions;
	}
}
