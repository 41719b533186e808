// Stand-in for the gind marshaller module: reads documents into the generated BPMN 2.0 and WSDL 1.1 models through a binder.
package fr.belmerix.gind.marshaller;

import fr.belmerix.gind.commons.utils.lang.UncheckedException;
import fr.belmerix.gind.commons.utils.lang.reflect.ReflectionHelper;
import fr.belmerix.gind.commons.utils.xml.DOMUtil;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.Binder;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SOAJAXBContext {

	private static final String PACKAGES = "gind.org.omg.spec.bpmn._20100524.model:gind.org.xmlsoap.schemas.wsdl:gind.org.xmlsoap.schemas.wsdl.soap";

	private static JAXBContext sharedContext;

	private static SOAJAXBContext instance;

	protected JAXBContext jaxbContext;

	public SOAJAXBContext() {
		this.jaxbContext = getSharedContext();
	}

	private static synchronized JAXBContext getSharedContext() {
		try {
			if (sharedContext == null) {
				sharedContext = JAXBContext.newInstance(PACKAGES);
			}
			return sharedContext;
		} catch (JAXBException e) {
			throw new UncheckedException(e);
		}
	}

	public static synchronized SOAJAXBContext getInstance() {
		if (instance == null) {
			instance = new SOAJAXBContext();
		}
		return instance;
	}

	/**
	 * Reads the document at this URL, which stays its base URI.
	 */
	public Object unmarshallDocument(URL url, Class<?> clazz) throws Exception {
		return unmarshallDocument(DOMUtil.getInstance().getDocumentBuilderFactory().newDocumentBuilder().parse(url.toString()), clazz);
	}

	public Object unmarshallDocument(Document document, Class<?> clazz) throws Exception {
		return newBinder().unmarshal(document, clazz).getValue();
	}

	/**
	 * @return a binder that sets itself and the natural parent on every object read
	 */
	protected Binder<Node> newBinder() {
		final Binder<Node> binder = jaxbContext.createBinder();
		final Map<Object, Object> parentsByJAXBElement = new HashMap<Object, Object>();
		Method getUnmarshallerMethod = ReflectionHelper.getDeclaredMethod(binder.getClass(), "getUnmarshaller", new Class[] {});
		getUnmarshallerMethod.setAccessible(true);
		try {
			((Unmarshaller) ReflectionHelper.invokeMethod(binder, getUnmarshallerMethod, new Object[] {})).setListener(new Unmarshaller.Listener() {
				@Override
				public void beforeUnmarshal(Object target, Object parent) {
					Object naturalParent = parent instanceof JAXBElement<?> ? parentsByJAXBElement.get(parent) : parent;
					if (target instanceof JAXBElement<?>) {
						parentsByJAXBElement.put(target, naturalParent);
					} else {
						((AbstractJaxbObject) target).setBinder(binder);
						((AbstractJaxbObject) target).setNaturalParent((AbstractJaxbObject) naturalParent);
					}
				}
			});
		} catch (Exception e) {
			throw new UncheckedException(e);
		}
		return binder;
	}
}
