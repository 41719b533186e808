// Stand-in for the gind SOAP transport module: the sender of the current thread.
package fr.belmerix.gind.transport.protocols.soap.handler;

public class SOAPSenderThreadLocal extends ThreadLocal<SOAPSender> {
}
