// Stand-in for the gind marshaller module: base of the definitions managers.
package fr.belmerix.gind.marshaller;

public abstract class AbstractManager {

	/**
	 * LAZY: made while the documents are still being read.
	 */
	public enum Mode {
		LAZY, EAGER
	}

	protected final Mode mode;

	protected AbstractManager(Mode mode) {
		this.mode = mode;
	}
}
