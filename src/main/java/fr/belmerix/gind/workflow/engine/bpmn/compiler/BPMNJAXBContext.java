/*
 * Provides a JAXB context whose binders report unmarshalling events to an
 * UnmarshallCompilerListener, so reading a BPMN document also compiles it. The constructor only
 * stores the evaluators and adapter classes. newBinder hands them, together with a fresh
 * ProcessFactory and the binder itself, to the listener of each binder it creates.
 */
package fr.belmerix.gind.workflow.engine.bpmn.compiler;

import fr.belmerix.gind.commons.utils.lang.UncheckedException;
import fr.belmerix.gind.commons.utils.lang.reflect.ReflectionHelper;
import fr.belmerix.gind.marshaller.SOAJAXBContext;
import fr.belmerix.gind.workflow.engine.ProcessFactory;
import fr.belmerix.gind.workflow.engine.expression.ExpressionEvaluator;
import fr.belmerix.gind.workflow.engine.message.BindingInputMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.BindingOutputMessageAdapter;
import fr.belmerix.gind.workflow.engine.partners.PartnerEvaluator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

import javax.xml.bind.Binder;
import javax.xml.bind.Unmarshaller;

import org.w3c.dom.Node;

public class BPMNJAXBContext extends SOAJAXBContext {
	private static Logger LOG = Logger.getLogger(BPMNJAXBContext.class.getName());
	/**
	 * These four settings are fixed at construction and shared by every listener this context
	 * creates.
	 */
	private ExpressionEvaluator expressionEvaluator;
	private PartnerEvaluator partnerEvaluator;
	private Class<? extends BindingInputMessageAdapter> inputMessageAdapterClass;
	private Class<? extends BindingOutputMessageAdapter> outputMessageAdapterClass;

	public BPMNJAXBContext(ExpressionEvaluator expressionEvaluator, PartnerEvaluator partnerEvaluator, Class<? extends BindingInputMessageAdapter> inputMessageAdapterClass, Class<? extends BindingOutputMessageAdapter> outputMessageAdapterClass) {
		this.expressionEvaluator = expressionEvaluator;
		this.partnerEvaluator = partnerEvaluator;
		this.inputMessageAdapterClass = inputMessageAdapterClass;
		this.outputMessageAdapterClass = outputMessageAdapterClass;

	}

	@Override
	protected Binder<Node> newBinder() {
		// Each call makes a new binder, so every binder gets its own listener and its own
		// ProcessFactory.
		Binder<Node> binder = jaxbContext.createBinder();
		// the unmarshaller of the binder is not public: reach it by reflection to attach the compiler listener
		final Method getUnmarshallerMethod = ReflectionHelper.getDeclaredMethod(binder.getClass(), "getUnmarshaller", new Class[] {});
		getUnmarshallerMethod.setAccessible(true);
		try {
			Unmarshaller unmarshaller = (Unmarshaller) ReflectionHelper.invokeMethod(binder, getUnmarshallerMethod, new Object[] {});
			// JAXB keeps a single listener per unmarshaller, so this replaces any listener set
			// before.
			unmarshaller.setListener(new UnmarshallCompilerListener(new ProcessFactory(), binder, this.expressionEvaluator, this.partnerEvaluator, this.inputMessageAdapterClass, this.outputMessageAdapterClass));
		} catch (InvocationTargetException ite) {
			throw new UncheckedException("Cannot invoke 'getUnmarshaller' method on Binder class.", ite);
		}
		return binder;
	}

}
