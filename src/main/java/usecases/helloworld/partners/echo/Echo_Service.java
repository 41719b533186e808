/*
 * Builds client proxies for the echo service. When the class loads, a static block resolves a
 * built-in WSDL location once. The no-location constructors use that default together with the
 * fixed service name, and the other constructors pass the caller's location, name and features to
 * Service. The getEchoSOAP methods then ask the base Service for an Echo port bound to the
 * echoSOAP port name, so each call on the returned proxy becomes a SOAP exchange.
 */
package usecases.helloworld.partners.echo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "echo", targetNamespace = "http://partners.helloworld.usecases/echo/", wsdlLocation = "file:/home/user/projects/sample-app/src/test/resources/helloworld/partners/echo.wsdl")
public class Echo_Service
    extends Service
{

    /**
     * Set once in the static block, and null when the built-in URL string cannot be parsed.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://partners.helloworld.usecases/echo/", "echo");
    public final static QName EchoSOAP = new QName("http://partners.helloworld.usecases/echo/", "echoSOAP");

    static {
        URL url = null;
        try {
            url = new URL("file:/home/user/projects/sample-app/src/test/resources/helloworld/partners/echo.wsdl");
        } catch (MalformedURLException e) {
            // A malformed URL is only logged at INFO level, so class loading still succeeds and
            // WSDL_LOCATION is left null.
            Logger.getLogger(Echo_Service.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "file:/home/user/projects/sample-app/src/test/resources/helloworld/partners/echo.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public Echo_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public Echo_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Relies on the default WSDL_LOCATION, so it works only if the static block produced a usable
     * URL.
     */
    public Echo_Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    public Echo_Service(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public Echo_Service(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public Echo_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns Echo
     */
    @WebEndpoint(name = "echoSOAP")
    public Echo getEchoSOAP() {
        // Service finds the endpoint by this QName, so the port name has to match the one declared
        // in the WSDL.
        return super.getPort(EchoSOAP, Echo.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns Echo
     */
    @WebEndpoint(name = "echoSOAP")
    public Echo getEchoSOAP(WebServiceFeature... features) {
        return super.getPort(EchoSOAP, Echo.class, features);
    }

}
