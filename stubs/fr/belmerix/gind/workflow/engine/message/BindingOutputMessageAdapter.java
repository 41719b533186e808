// Stand-in for the gind workflow engine: formats a variable for a binding and sends it to a partner.
package fr.belmerix.gind.workflow.engine.message;

import fr.belmerix.gind.marshaller.AbstractJaxbObject;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;

import java.util.Map;

import javax.xml.namespace.QName;

public interface BindingOutputMessageAdapter extends BindingMessageAdapter {

	boolean isBindingStyleRpc(String endpointName, QName serviceName, QName interfaceName, String operationName) throws Exception;

	Message adaptToBindingOutput(Execution execution, VariableDefinition variable, String endpointName, QName serviceName, QName interfaceName, String operationName, Direction direction,
			boolean isBindingStyleRpc) throws Exception;

	/**
	 * @return the reply of the partner
	 */
	Message sendSyncTo(AbstractJaxbObject nodeModel, Execution execution, Message request, String address, Map<String, Object> context) throws Exception;
}
