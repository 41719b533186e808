/*
 * Gives JAX-WS client access to the concat partner service. The constructors combine a WSDL URL, a
 * service QName and optional features. getConcatSOAP returns a Concat proxy for the concatSOAP
 * port. Constructors without a URL use WSDL_LOCATION, which is resolved once in the static
 * initializer.
 */
package usecases.helloworld.partners.concat;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * JAX-WS service client for concat.
 * 
 */
@WebServiceClient(name = "concat", wsdlLocation = "file:/home/devuser/projects/git/gind/gind/gind/ci/gind-ci-dev-commons/backend/gind-workflow/gind-workflow-engine-bpmn/src/test/resources/helloworld/partners/concat.wsdl", targetNamespace = "http://partners.helloworld.usecases/concat/")
public class Concat_Service extends Service {

    /**
     * Null if the fixed file URL cannot be parsed. In that case only an INFO log entry is written,
     * and the constructors without a URL hand null to Service.
     */
    public final static URL WSDL_LOCATION;

    /**
     * Service and getPort look up these QNames in the WSDL, so they have to match its concat
     * service and concatSOAP port names.
     */
    public final static QName SERVICE = new QName("http://partners.helloworld.usecases/concat/", "concat");
    public final static QName ConcatSOAP = new QName("http://partners.helloworld.usecases/concat/", "concatSOAP");
    static {
        URL url = null;
        try {
            url = new URL("file:/home/devuser/projects/git/gind/gind/gind/ci/gind-ci-dev-commons/backend/gind-workflow/gind-workflow-engine-bpmn/src/test/resources/helloworld/partners/concat.wsdl");
        } catch (MalformedURLException e) {
            Logger.getLogger(Concat_Service.class.getName()).log(Level.INFO,
                    "Can not initialize the default wsdl from {0}", "file:/home/devuser/projects/git/gind/gind/gind/ci/gind-ci-dev-commons/backend/gind-workflow/gind-workflow-engine-bpmn/src/test/resources/helloworld/partners/concat.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public Concat_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    /**
     * The only constructors that let a caller replace SERVICE with another service name are this
     * one and the three-argument form with features.
     */
    public Concat_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public Concat_Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    public Concat_Service(WebServiceFeature ... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }
    
    public Concat_Service(URL wsdlLoc, WebServiceFeature ... features) {
        super(wsdlLoc, SERVICE, features);
    }

    public Concat_Service(URL wsdlLoc, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLoc, serviceName,features);
    }
    
    /**
     * 
     * @return
     *     returns Concat
     */
    @WebEndpoint(name = "concatSOAP")
    public Concat getConcatSOAP() {
        // Each call gets a proxy from Service.getPort that implements Concat on the concatSOAP
        // port. Its concat method sends a Concat_Type and returns a ConcatResponse.
        return super.getPort(ConcatSOAP, Concat.class);
    }
    
    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns Concat
     */
    @WebEndpoint(name = "concatSOAP")
    public Concat getConcatSOAP(WebServiceFeature... features) {
        // Does the same lookup as getConcatSOAP() without arguments, with the given features
        // applied to the proxy.
        return super.getPort(ConcatSOAP, Concat.class,features);
    }

}
