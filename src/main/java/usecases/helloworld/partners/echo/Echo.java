/*
 * Declares the SOAP contract for a single echo call: the caller sends an Echo_Type holding an in
 * string and gets back an EchoResponse holding an out string.
 */
package usecases.helloworld.partners.echo;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(targetNamespace = "http://partners.helloworld.usecases/echo/", name = "echo")
@XmlSeeAlso({ObjectFactory.class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface Echo {

    // Because the parameter style is BARE, the request and response objects are the message parts
    // themselves rather than wrappers around separate arguments.
    @WebResult(name = "echoResponse", targetNamespace = "http://partners.helloworld.usecases/echo/", partName = "parameters")
    @WebMethod(action = "http://helloworld.usecases/echo/echo")
    public EchoResponse echo(
        @WebParam(partName = "parameters", name = "echo", targetNamespace = "http://partners.helloworld.usecases/echo/")
        Echo_Type parameters
    );
}
