// Stand-in for the gind workflow engine: what a node does when it runs.
package fr.belmerix.gind.workflow.engine.behaviours;

import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;

public abstract class AbstractBehaviour {

	public abstract void execute(Execution execution, Node node) throws Exception;
}
