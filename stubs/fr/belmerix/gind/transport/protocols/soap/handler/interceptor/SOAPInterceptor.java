// Stand-in for the gind SOAP transport module: an interceptor of the SOAP messages that a sender sends.
package fr.belmerix.gind.transport.protocols.soap.handler.interceptor;

public interface SOAPInterceptor {
}
