// Stand-in for the gind workflow engine: a node whose ScopeBehaviour holds nodes, transitions, variables and partners.
package fr.belmerix.gind.workflow.engine;

import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;

public abstract class Scope extends Node {

	protected Scope(Scope scope, String name, ScopeBehaviour behaviour) {
		super(scope, name, behaviour);
	}

	/**
	 * @return the process that holds this scope
	 */
	public abstract Process getProcess();
}
