// Stand-in for the gind commons module: the checked exception of the JAXB utilities.
package fr.belmerix.gind.commons.utils.jaxb;

public class SOAException extends Exception {

	private static final long serialVersionUID = 1L;

	public SOAException(String message) {
		super(message);
	}
}
