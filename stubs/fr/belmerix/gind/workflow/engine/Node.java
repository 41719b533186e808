// Stand-in for the gind workflow engine: a node of a process, run by its behaviour.
package fr.belmerix.gind.workflow.engine;

import fr.belmerix.gind.workflow.engine.behaviours.AbstractBehaviour;

import java.util.ArrayList;
import java.util.List;

public class Node {

	private final Scope scope;

	private String name;

	private final AbstractBehaviour behaviour;

	private Object model;

	private final List<Transition> incomingTransitions = new ArrayList<Transition>();

	private final List<Transition> outgoingTransitions = new ArrayList<Transition>();

	public Node(Scope scope, String name, AbstractBehaviour behaviour) {
		this.scope = scope;
		this.name = name;
		this.behaviour = behaviour;
	}

	/**
	 * @return the scope that holds this node
	 */
	public Scope getScope() {
		return scope;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AbstractBehaviour getBehaviour() {
		return behaviour;
	}

	public Object getModel() {
		return model;
	}

	public void setModel(Object model) {
		this.model = model;
	}

	public List<Transition> getIncomingTransitions() {
		return incomingTransitions;
	}

	public List<Transition> getOutgoingTransitions() {
		return outgoingTransitions;
	}

	public void addIncomingTransitions(Transition transition) {
		incomingTransitions.add(transition);
	}

	public void addOutgoingTransitions(Transition transition) {
		outgoingTransitions.add(transition);
	}

	/**
	 * Runs the behaviour of this node, then takes its outgoing transitions.
	 */
	public void execute(Execution execution) throws Exception {
		behaviour.execute(execution, this);
		for (Transition outgoing : outgoingTransitions) {
			outgoing.take(execution);
		}
	}
}
