/*
 * Declares the concat partner's SOAP contract. It has one operation, concat, which takes a
 * Concat_Type message and returns a ConcatResponse.
 */
package usecases.helloworld.partners.concat;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Service interface for concat.
 * 
 */
@WebService(targetNamespace = "http://partners.helloworld.usecases/concat/", name = "concat")
@XmlSeeAlso( { ObjectFactory.class })
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface Concat {

	// With BARE style, Concat_Type is the whole "concat" body element and the reply is the
	// "concatResponse" element. The SOAP action string is sent exactly as written here.
	@WebResult(name = "concatResponse", targetNamespace = "http://partners.helloworld.usecases/concat/", partName = "parameters")
	@WebMethod(action = "http://helloworld.usecases/concat/concat")
	public ConcatResponse concat(
			@WebParam(partName = "parameters", name = "concat", targetNamespace = "http://partners.helloworld.usecases/concat/") Concat_Type parameters);

}
