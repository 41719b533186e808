package fr.belmerix.gind.workflow.engine.bpmn.message.binding.soap;

import fr.belmerix.gind.transport.protocols.soap.handler.SOAPHandler;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.message.BindingInputMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.BindingMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.Message;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;
import fr.belmerix.gind.wsdl11.WSDLDefinitionsManager;

import java.util.logging.Logger;

import org.w3c.dom.Document;

/**
 * 
 * This class adapt a message from a binding input to a Scope variable
 * 
 */
public class SoapBindingInputMessageAdapter implements BindingInputMessageAdapter {

    private Logger log = Logger.getLogger(SoapBindingInputMessageAdapter.class.getName());

    private WSDLDefinitionsManager wsdlManager = null;

    /**
     * @return the wsdlManager
     */
    public WSDLDefinitionsManager getWsdlManager() {
        return wsdlManager;
    }

    /**
     * @param wsdlManager the wsdlManager to set
     */
    public void setWsdlManager(WSDLDefinitionsManager wsdlManager) {
        this.wsdlManager = wsdlManager;
    }

    /**
     * This method adapt the message from a binding input to a scope variable
     * 
     * @param execution
     * @param inputMessage
     * @param variable
     * @param direction
     * @param isBindingStyleRpc
     * @throws Exception
     */
    public void adaptFromBindingInput(Execution execution, Message inputMessage, VariableDefinition variable, BindingMessageAdapter.Direction direction, boolean isBindingStyleRpc)
            throws Exception {
        // RPC-style bindings are rejected; only document style is handled.
        if (isBindingStyleRpc) {
            throw new UnsupportedOperationException("RPC style not supported!!!");
        } else {
            // The payload extracted from the incoming SOAP document becomes the variable's value.
            // The input message payload must therefore be a Document.
            execution.initializeVariable(variable, SOAPHandler.getPayload((Document) inputMessage.getPayload()));
        }
    }
}
