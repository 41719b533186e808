/*
 * Declares the helloworld SOAP contract. It has one operation, process, which takes a Process
 * message and returns a ProcessResponse.
 */
package usecases.helloworld.helloworld;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Service interface for helloworld.
 * 
 */
@WebService(targetNamespace = "http://helloworld.usecases/helloworld/", name = "helloworld")
@XmlSeeAlso( { ObjectFactory.class })
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface Helloworld {

    // With BARE style, the Process object is the whole "process" body element and the result is
    // the "processResponse" element, both in the helloworld namespace.
    @WebResult(name = "processResponse", targetNamespace = "http://helloworld.usecases/helloworld/", partName = "parameters")
    @WebMethod(action = "http://helloworld.usecases/helloworld/process")
    public ProcessResponse process(
            @WebParam(partName = "parameters", name = "process", targetNamespace = "http://helloworld.usecases/helloworld/") Process parameters);

}
