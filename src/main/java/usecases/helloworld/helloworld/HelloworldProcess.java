/*
 * Gives JAX-WS client access to the helloworld service. The constructors pick the WSDL URL, the
 * service QName and optional WebServiceFeatures. getHelloworldSOAP then returns a Helloworld proxy
 * for the helloworldSOAP port. Constructors that take no URL use WSDL_LOCATION, which the static
 * initializer sets once when the class loads.
 */
package usecases.helloworld.helloworld;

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
 * JAX-WS service client for helloworld.
 * 
 */
@WebServiceClient(name = "helloworldProcess", wsdlLocation = "file:/home/devuser/projects/git/gind/gind/gind/ci/gind-ci-dev-commons/backend/gind-workflow/gind-workflow-engine-bpmn/src/test/resources/helloworld/helloworld.wsdl", targetNamespace = "http://helloworld.usecases/helloworld/")
public class HelloworldProcess extends Service {

    /**
     * Null if the fixed file URL fails to parse. That failure is only logged at INFO level, so the
     * constructors without a URL would then pass null on to Service.
     */
    public final static URL WSDL_LOCATION;

    /**
     * SERVICE and HelloworldSOAP have to match the service and port names in the WSDL, because
     * Service and getPort look them up by these QNames.
     */
    public final static QName SERVICE = new QName("http://helloworld.usecases/helloworld/", "helloworldProcess");
    public final static QName HelloworldSOAP = new QName("http://helloworld.usecases/helloworld/", "helloworldSOAP");
    static {
        URL url = null;
        try {
            url = new URL("file:/home/devuser/projects/git/gind/gind/gind/ci/gind-ci-dev-commons/backend/gind-workflow/gind-workflow-engine-bpmn/src/test/resources/helloworld/helloworld.wsdl");
        } catch (MalformedURLException e) {
            Logger.getLogger(HelloworldProcess.class.getName()).log(Level.INFO,
                    "Can not initialize the default wsdl from {0}", "file:/home/devuser/projects/git/gind/gind/gind/ci/gind-ci-dev-commons/backend/gind-workflow/gind-workflow-engine-bpmn/src/test/resources/helloworld/helloworld.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public HelloworldProcess(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    /**
     * Lets a caller name a different service. Constructors without a serviceName parameter always
     * use SERVICE.
     */
    public HelloworldProcess(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public HelloworldProcess() {
        super(WSDL_LOCATION, SERVICE);
    }

    public HelloworldProcess(WebServiceFeature ... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }
    
    public HelloworldProcess(URL wsdlLoc, WebServiceFeature ... features) {
        super(wsdlLoc, SERVICE, features);
    }

    public HelloworldProcess(URL wsdlLoc, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLoc, serviceName,features);
    }
    
    /**
     * 
     * @return
     *     returns Helloworld
     */
    @WebEndpoint(name = "helloworldSOAP")
    public Helloworld getHelloworldSOAP() {
        // Each call asks Service.getPort for a proxy that implements Helloworld on the
        // helloworldSOAP port. Its process method sends a Process body and returns a
        // ProcessResponse.
        return super.getPort(HelloworldSOAP, Helloworld.class);
    }
    
    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns Helloworld
     */
    @WebEndpoint(name = "helloworldSOAP")
    public Helloworld getHelloworldSOAP(WebServiceFeature... features) {
        // Does the same port lookup as the getter without arguments, but applies the given
        // features to the returned proxy.
        return super.getPort(HelloworldSOAP, Helloworld.class,features);
    }

}
