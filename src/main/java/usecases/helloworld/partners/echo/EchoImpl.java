/*
 * JAX-WS implementation of the echo port, which the helloworld example publishes at its WSDL
 * address.
 */
package usecases.helloworld.partners.echo;

import javax.jws.WebService;

/**
 * The echo partner: answers with its input.
 */
@WebService(endpointInterface = "usecases.helloworld.partners.echo.Echo", targetNamespace = "http://partners.helloworld.usecases/echo/", serviceName = "echo", portName = "echoSOAP")
public class EchoImpl implements Echo {

    public EchoResponse echo(Echo_Type parameters) {
        EchoResponse response = new EchoResponse();
        // The input string is returned unchanged, null included.
        response.setOut(parameters.getIn());
        return response;
    }
}
