// Stand-in for the gind workflow engine: adapts messages between variables and a binding.
package fr.belmerix.gind.workflow.engine.message;

public interface BindingMessageAdapter {

	enum Direction {
		REQUEST, RESPONSE
	}
}
