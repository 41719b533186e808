// Stand-in for the gind workflow engine: a message sent to or received from a partner.
package fr.belmerix.gind.workflow.engine.message;

import javax.xml.namespace.QName;

public class Message {

	private final QName qname;

	private Object payload;

	private String endpoint;

	private QName interfaceQName;

	private QName serviceQName;

	public Message(QName qname) {
		this.qname = qname;
	}

	public QName getQName() {
		return qname;
	}

	public Object getPayload() {
		return payload;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public QName getInterfaceQName() {
		return interfaceQName;
	}

	public void setInterfaceQName(QName interfaceQName) {
		this.interfaceQName = interfaceQName;
	}

	public QName getServiceQName() {
		return serviceQName;
	}

	public void setServiceQName(QName serviceQName) {
		this.serviceQName = serviceQName;
	}
}
