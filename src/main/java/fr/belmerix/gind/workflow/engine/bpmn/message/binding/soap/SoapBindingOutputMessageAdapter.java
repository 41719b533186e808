/*
 * Turns a workflow variable into an outgoing SOAP message and sends it. format gives an unset
 * variable a default XML value built from its WSDL message's first part, then builds a message
 * carrying the variable's value together with the endpoint, interface and service names; document
 * style copies that message, and the RPC branch throws. isBindingStyleRpc finds the binding for
 * the interface and reads the SOAP style from the binding operation, falling back to the binding
 * itself. sendTo and sendSyncTo wrap the payload element in a document, add process metadata to a
 * copy of the caller's context and a process-instance header, and send through the execution's
 * thread-local sender when one is present, otherwise through a shared default sender. The WSDL
 * manager must be set before these calls.
 */
package fr.belmerix.gind.workflow.engine.bpmn.message.binding.soap;

import fr.belmerix.gind.commons.utils.jaxb.SOAException;
import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.commons.utils.xml.XMLPrettyPrinter;
import fr.belmerix.gind.marshaller.AbstractJaxbObject;
import fr.belmerix.gind.transport.protocol.soap.binding.SOAPBindingHelper;
import fr.belmerix.gind.transport.protocols.soap.handler.SOAPHandler;
import fr.belmerix.gind.transport.protocols.soap.handler.SOAPHeader;
import fr.belmerix.gind.transport.protocols.soap.handler.SOAPSender;
import fr.belmerix.gind.transport.protocols.soap.handler.SOAPSenderThreadLocal;
import fr.belmerix.gind.transport.protocols.soap.handler.interceptor.SOAPInterceptor;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.message.BindingMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.BindingOutputMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.Message;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;
import fr.belmerix.gind.wsdl11.WSDLDefinitionsManager;

import gind.org.omg.spec.bpmn._20100524.model.GJaxbTItemDefinition;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTTask;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTBinding;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTBindingOperation;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTExtensibilityElement;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTMessage;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTOperation;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTPortType;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * This class adapt a message from a scope variable to a binding output
 * 
 */
public class SoapBindingOutputMessageAdapter implements BindingOutputMessageAdapter {
    private Logger log = Logger.getLogger(SoapBindingOutputMessageAdapter.class.getName());

    /**
     * Source of operations, messages, bindings and schemas for every method below; null until
     * setWsdlManager is called.
     */
    private WSDLDefinitionsManager wsdlManager = null;

    /**
     * Default sender with no interceptors, used when the execution context holds no "sender"
     * entry.
     */
    private SOAPSender sender = new SOAPSender(new SOAPInterceptor[0]);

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
     * @param execution
     * @param variable
     * @param endpointName
     * @param serviceName
     * @param interfaceName
     * @param operationName
     * @param direction
     * @param isBindingStyleRpc
     * @return
     * @throws Exception
     */
    public Message adaptToBindingOutput(Execution execution, VariableDefinition variable, String endpointName, QName serviceName, QName interfaceName, String operationName,
            BindingMessageAdapter.Direction direction, boolean isBindingStyleRpc) throws Exception {
        // Pure delegation; all the work happens in format.
        return format(execution, variable, endpointName, serviceName, interfaceName, operationName, direction, isBindingStyleRpc);
    }

    /**
     * @param execution
     * @param variable
     * @param endpointName
     * @param serviceName
     * @param interfaceName
     * @param operationName
     * @param direction
     * @param isBindingStyleRpc
     * @return
     * @throws Exception
     */
    private Message format(Execution execution, VariableDefinition variable, String endpointName, QName serviceName, QName interfaceName, String operationName, BindingMessageAdapter.Direction direction,
            boolean isBindingStyleRpc) throws Exception {
        // first, we have to initialize if it was a variable not yet be used
        if (execution.getVariableValue(variable.getName()) == null) {
            // An unset variable first receives a default XML value derived from its item
            // definition, so there is a payload to send.
            execution.initializeVariable(variable, SoapBindingOutputMessageAdapter.createDefaultValue(variable, wsdlManager));
        }
        // The operation is looked up by name within the interface; the QName of its input message
        // becomes the outgoing message's QName.
        GJaxbTOperation op = wsdlManager.getOperationOfInterface(operationName, interfaceName);
        GJaxbTPortType itf = wsdlManager.getPortType(interfaceName);

        Message internalMessage = new Message(wsdlManager.getInputOfOperation(op).getMessage());
        internalMessage.setEndpoint(endpointName);
        internalMessage.setInterfaceQName(interfaceName);
        internalMessage.setServiceQName(serviceName);
        internalMessage.setPayload(execution.getVariableValue(variable.getName()));

        Message formattedMessage = null;
        // The caller chooses the style; document style copies the message as is, and true selects
        // the RPC branch.
        if (!isBindingStyleRpc) {
            log.finest("format as document");
            formattedMessage = formatAsDocument(internalMessage, op, direction);
        } else {
            log.finest("format as rpc");
            formattedMessage = formatAsRpc(internalMessage, itf, op, direction);
        }
        return formattedMessage;
    }

    /**
     * 
     * @param variable
     * @param wsdlManager
     * @return
     * @throws SOAException
     */
    private static Element createDefaultValue(VariableDefinition variable, WSDLDefinitionsManager wsdlManager) throws SOAException {
        // The variable's model must be a GJaxbTItemDefinition whose structureRef names a WSDL
        // message; the default element comes from the element of that message's first part only.
        GJaxbTItemDefinition def = (GJaxbTItemDefinition) variable.getModel();
        GJaxbTMessage message = wsdlManager.getMessage(def.getStructureRef());
        Element elmt = VariableDefinition.createDefaultValue(message.getPart().get(0).getElement(), wsdlManager.getXSDSchemaManager());
        System.out.println("elmt = " + XMLPrettyPrinter.print(elmt));
        return elmt;
    }

    /**
     * Copies the internal message as a document style message
     * 
     * @param internalMessage
     * @param op
     * @param direction
     * @return
     * @throws Exception
     */
    private Message formatAsDocument(Message internalMessage, GJaxbTOperation op, BindingMessageAdapter.Direction direction) throws Exception {
        // Builds a new Message with the same QName, payload, endpoint, interface and service; op
        // and direction do not affect the result.
        Message formattedMessage = new Message(internalMessage.getQName());
        formattedMessage.setPayload(internalMessage.getPayload());
        formattedMessage.setEndpoint(internalMessage.getEndpoint());
        formattedMessage.setInterfaceQName(internalMessage.getInterfaceQName());
        formattedMessage.setServiceQName(internalMessage.getServiceQName());

        return formattedMessage;
    }

    /**
     * RPC style formatting is not implemented
     * 
     * @param internalMessage
     * @param itf
     * @param op
     * @param direction
     * @return
     * @throws Exception
     */
    private Message formatAsRpc(Message internalMessage, GJaxbTPortType itf, GJaxbTOperation op, BindingMessageAdapter.Direction direction) throws Exception {
        throw new Exception("Not implemented!!!");
    }

    /**
     * @param endpointName
     * @param serviceName
     * @param interfaceName
     * @param operationName
     * @return boolean
     * @throws Exception
     */
    public boolean isBindingStyleRpc(String endpointName, QName serviceName, QName interfaceName, String operationName) throws Exception {
        // Decides the SOAP style of one operation from the WSDL: true for rpc, false for document,
        // and an exception when no binding or no style can be found.
        GJaxbTOperation op = wsdlManager.getOperationOfInterface(operationName, interfaceName);
        GJaxbTPortType itf = wsdlManager.getPortType(interfaceName);
        assert (op != null);

        // try to find the binding corresponding to the interface
        GJaxbTBinding binding = null;
        // Among bindings implementing the interface, the first whose type equals interfaceName is
        // used; if none matches, the exception names the interface.
        for (GJaxbTBinding bindingItem : wsdlManager.getBindingsImplementingInterface(itf)) {
            if (bindingItem.getType() != null && bindingItem.getType().equals(interfaceName)) {
                binding = bindingItem;
                break;
            }
        }

        if (binding == null) {
            throw new Exception("Impossible to find binding corresponding to interface: " + itf.getName());
        }

        // binding operation
        GJaxbTBindingOperation bOp = wsdlManager.getOperationOfBinding(operationName, new QName(binding.findTargetNamespace(), binding.getName()));

        GJaxbTExtensibilityElement elmtbOp = wsdlManager.getProtocolBinding(bOp);

        // A style on the binding operation takes precedence, so an operation marked rpc inside a
        // binding marked document gives true.
        SOAPBindingHelper.Style style = SOAPBindingHelper.getStyle(elmtbOp);
        if (style != null && style == SOAPBindingHelper.Style.RPC) {
            return true;
        } else if (style != null && style == SOAPBindingHelper.Style.DOCUMENT) {
            return false;
        } else {
            // fall back on the style of the binding
            GJaxbTExtensibilityElement elmtbinding = wsdlManager.getProtocolBinding(new QName(binding.findTargetNamespace(), binding.getName()));
            style = SOAPBindingHelper.getStyle(elmtbinding);
            if (style != null && style == SOAPBindingHelper.Style.RPC) {
                return true;
            } else if (style != null && style == SOAPBindingHelper.Style.DOCUMENT) {
                return false;
            } else {
                throw new Exception("Impossible to find style");
            }
        }
    }

    /**
     * A SOAPSenderThreadLocal stored under "sender" in the execution context supplies a per-thread
     * sender; otherwise the shared instance field is used.
     */
    private SOAPSender getSender(Execution execution) {
        if (execution.getContext().get("sender") != null) {
            SOAPSenderThreadLocal senderThreadLocal = (SOAPSenderThreadLocal) execution.getContext().get("sender");
            return senderThreadLocal.get();
        }
        return this.sender;
    }

    public void sendTo(AbstractJaxbObject nodeModel, Execution execution, Message message, String address, Map<String, Object> context) throws Exception {
        // The payload must be an Element; it is turned into a standalone Document for the sender.
        Document payload = DOMUtil.getInstance().createDocumentFromElement((Element) message.getPayload());

        // The caller's map is shallow-copied so the keys added below stay out of it.
        Map<String, Object> cloneContext = new HashMap<String, Object>();
        cloneContext.putAll(context);
        GJaxbTTask task = (GJaxbTTask) nodeModel;
        // Line breaks are removed from the task name before it becomes the local part of the
        // bpmnActivityName QName.
        String cleanName = cleanName(task.getName());
        cloneContext.put("bpmnActivityName", new QName(task.findTargetNamespace(), cleanName));
        // processInstanceId is the name of the top-level parent execution, and processStatus is
        // always "RUNNING" here.
        cloneContext.put("processInstanceId", execution.getTopParent().getName());
        cloneContext.put("endpoint", message.getEndpoint());
        cloneContext.put("service", message.getServiceQName());
        cloneContext.put("processStatus", "RUNNING");
        Map<QName, String> headerParams = new HashMap<QName, String>();
        // The same top-level execution name is also sent as the processInstanceIdsPath SOAP
        // header.
        headerParams.put(new QName("http://www.emac.gind.fr/", "processInstanceIdsPath"), execution.getTopParent().getName());
        SOAPHeader header = new SOAPHeader(headerParams);

        // Any response document is discarded; sendSyncTo is the variant that returns it.
        getSender(execution).sendSoapRequest(payload, address, "", cloneContext, header);
    }

    private String cleanName(String name) {
        // Removes both real CR and LF characters and their two-character escaped forms backslash-r
        // and backslash-n, so a name with a newline between Check and Order becomes CheckOrder.
        return name.replace("\\r", "").replace("\r", "").replace("\\n", "").replace("\n", "");
    }

    public Message sendSyncTo(AbstractJaxbObject nodeModel, Execution execution, Message request, String address, Map<String, Object> context) throws Exception {
        // Builds the same document, context entries and header as sendTo, but keeps the response
        // document.
        Document payload = DOMUtil.getInstance().createDocumentFromElement((Element) request.getPayload());

        Map<String, Object> cloneContext = new HashMap<String, Object>();
        cloneContext.putAll(context);
        GJaxbTTask task = (GJaxbTTask) nodeModel;
        String cleanName = cleanName(task.getName());
        cloneContext.put("bpmnActivityName", new QName(task.findTargetNamespace(), cleanName));
        cloneContext.put("processInstanceId", execution.getTopParent().getName());
        cloneContext.put("endpoint", request.getEndpoint());
        cloneContext.put("service", request.getServiceQName());
        cloneContext.put("processStatus", "RUNNING");
        Map<QName, String> headerParams = new HashMap<QName, String>();
        headerParams.put(new QName("http://www.emac.gind.fr/", "processInstanceIdsPath"), execution.getTopParent().getName());
        SOAPHeader header = new SOAPHeader(headerParams);

        Document response = getSender(execution).sendSoapRequest(payload, address, "", cloneContext, header);

        // The response QName is the request QName with "Response" appended to its local part, so
        // {ns}getOrder gives {ns}getOrderResponse.
        Message out = new Message(new QName(request.getQName().getNamespaceURI(), request.getQName().getLocalPart() + "Response"));
        out.setPayload(response);
        // A SOAP fault response becomes an Exception whose message is the pretty-printed fault
        // document, and the Message built above is not returned.
        if (SOAPHandler.isSoapFault(response)) {
            throw new Exception(XMLPrettyPrinter.print(response));
        }
        return out;
    }
}
