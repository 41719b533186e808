// Stand-in for the gind workflow server: a process resource validated by a deployer.
package fr.belmerix.gind.workflow.deployer.server;

import fr.belmerix.gind.marshaller.AbstractManager;

import java.io.File;

import javax.xml.namespace.QName;

public class Resource {

	private final QName qname;

	private final String endpointName;

	private final AbstractManager manager;

	private final File logo;

	public Resource(File file, File mainDirectory, QName qname, String endpointName, AbstractManager manager, File logo) {
		this.qname = qname;
		this.endpointName = endpointName;
		this.manager = manager;
		this.logo = logo;
	}

	public QName getQName() {
		return qname;
	}

	public String getEndpointName() {
		return endpointName;
	}

	public AbstractManager getManager() {
		return manager;
	}

	public File getLogo() {
		return logo;
	}
}
