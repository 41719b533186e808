// Stand-in for the gind workflow engine: a partner that a process calls, known by its endpoint reference.
package fr.belmerix.gind.workflow.engine.partners;

import fr.belmerix.gind.workflow.engine.Execution;

import org.w3c.dom.Element;

public interface Partner {

	String getName();

	/**
	 * @return the endpoint reference of the partner
	 */
	Element getValue(Execution execution);
}
