// Stand-in for the gind workflow server: what it asks of the deployer of a kind of process resource.
package fr.belmerix.gind.workflow.deployer.server;

import fr.belmerix.gind.marshaller.AbstractManager;
import fr.belmerix.gind.wsdl11.WSDLDefinitionsManager;

import java.io.File;

import javax.xml.namespace.QName;

public abstract class AbstractDeployer {

	/**
	 * @return the extension of the files this deployer takes
	 */
	public abstract String getExtension();

	public abstract Resource validResource(File resource, File mainDirectory) throws Exception;

	/**
	 * @return the name of the variable the process answers with
	 */
	public abstract String findOutputVariable(Resource rsc, AbstractManager manager, QName serviceQName);

	public abstract WSDLDefinitionsManager getWSDLDefinitionsManager(Resource rsc);
}
