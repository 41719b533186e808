// Stand-in for the gind commons module: a runtime exception wrapping a checked one.
package fr.belmerix.gind.commons.utils.lang;

public class UncheckedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UncheckedException(Throwable cause) {
		super(cause);
	}

	public UncheckedException(String message, Throwable cause) {
		super(message, cause);
	}
}
