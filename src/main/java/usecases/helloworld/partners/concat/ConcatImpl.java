/*
 * JAX-WS implementation of the concat port, which the helloworld example publishes at its WSDL
 * address.
 */
package usecases.helloworld.partners.concat;

import javax.jws.WebService;

/**
 * The concat partner: answers with its three inputs put together.
 */
@WebService(endpointInterface = "usecases.helloworld.partners.concat.Concat", targetNamespace = "http://partners.helloworld.usecases/concat/", serviceName = "concat", portName = "concatSOAP")
public class ConcatImpl implements Concat {

    public ConcatResponse concat(Concat_Type parameters) {
        ConcatResponse response = new ConcatResponse();
        // Joins in order with no separator: "a", "b", "c" give "abc", and a null in2 gives
        // "anullc".
        response.setOut(parameters.getIn1() + parameters.getIn2() + parameters.getIn3());
        return response;
    }
}
