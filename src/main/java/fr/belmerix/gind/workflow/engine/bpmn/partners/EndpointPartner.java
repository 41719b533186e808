/*
 * Makes a workflow partner whose value is one XML element that describes a service endpoint. The
 * constructor sets the name from the endpoint QName. initialize(QName, String) then stores the
 * service and address and calls initialize(Execution), which builds the element. getValue returns
 * that element for any execution.
 */
package fr.belmerix.gind.workflow.engine.bpmn.partners;

import fr.belmerix.gind.commons.utils.lang.UncheckedException;
import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.partners.Partner;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EndpointPartner implements Partner {

    private String name = null;
    private QName serviceQName = null;
    private String address = null;
    /**
     * Stays null until initialize(Execution) has run. getValue returns this same instance on every
     * call.
     */
    private Element value = null;

    public EndpointPartner(QName endpointQName) {
        this.name = endpointQName.toString();
    }

    public void initialize(QName serviceQName, String address) {
        this.serviceQName = serviceQName;
        this.address = address;
        initialize(null);
    }

    public String getName() {
        return name;
    }

    /**
     * The execution argument is not used. serviceQName must already be set by the two-argument
     * initialize, or the NullPointerException that follows is rethrown wrapped in
     * UncheckedException.
     */
    public void initialize(Execution execution) {
        try {
            // builds an "epr:serviceRef" element holding the service, endpoint and address as a query string
            Document doc = DOMUtil.getInstance().getDocumentBuilderFactory().newDocumentBuilder().newDocument();
            Element addr = doc.createElementNS("http://www.emac.gind.fr", "serviceRef");
            addr.setPrefix("epr");
            // QName.valueOf parses the "{ns}local" form that toString produced, which gives back
            // the endpoint's local part. For example, service {urn:s}svc, endpoint {urn:s}ep and
            // address a1 give "urn:s?service=svc&endpoint=ep&address=a1". The parts are joined
            // without escaping.
            addr.setTextContent(serviceQName.getNamespaceURI() + "?" + "service=" + serviceQName.getLocalPart() + "&endpoint="
                    + QName.valueOf(name).getLocalPart() + "&address=" + address);
            doc.appendChild(addr);
            value = addr;
        } catch (Exception e) {
            throw new UncheckedException(e);
        }
    }

    public Element getValue(Execution execution) {
        return value;
    }

}
