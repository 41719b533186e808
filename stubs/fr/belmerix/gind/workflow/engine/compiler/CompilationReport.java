// Stand-in for the gind workflow engine: the nodes and transitions compiled for each process, each kept once.
package fr.belmerix.gind.workflow.engine.compiler;

import fr.belmerix.gind.workflow.engine.Node;
import fr.belmerix.gind.workflow.engine.Process;
import fr.belmerix.gind.workflow.engine.Transition;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CompilationReport {

	private final Map<Process, Set<Node>> nodes = new HashMap<Process, Set<Node>>();

	private final Map<Process, Set<Transition>> transitions = new HashMap<Process, Set<Transition>>();

	public void addNodeToProcess(Process process, Node node) {
		nodes.computeIfAbsent(process, p -> new LinkedHashSet<Node>()).add(node);
	}

	public void addTransitionToProcess(Process process, Transition transition) {
		transitions.computeIfAbsent(process, p -> new LinkedHashSet<Transition>()).add(transition);
	}

	public Node[] getNodes(Process process) {
		return nodes.getOrDefault(process, Collections.<Node> emptySet()).toArray(new Node[0]);
	}

	public Transition[] getTransitions(Process process) {
		return transitions.getOrDefault(process, Collections.<Transition> emptySet()).toArray(new Transition[0]);
	}
}
