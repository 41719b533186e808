/*
 * Evaluates XPath expression text with Saxon against workflow variables, and performs XPath-based
 * assignments between those variables. Each evaluation builds a fresh evaluator bound to the
 * definitions' namespace context and to a resolver that reads execution variables, lazily creating
 * a default XML value for variables that are not yet set. The context item passed to every
 * evaluate call is null, so path data comes from variable references such as $order. affect
 * evaluates both sides as nodes and either copies one element's children and attributes into
 * another, or writes a value into an element, attribute or text node. setDefinition should be
 * called before evaluating expressions that use namespace prefixes.
 */
package fr.belmerix.gind.workflow.engine.bpmn.expression;

import fr.belmerix.gind.bpmn20.BPMNDefinitionsManager;
import fr.belmerix.gind.commons.utils.jaxb.SOAException;
import fr.belmerix.gind.commons.utils.lang.UncheckedException;
import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.commons.utils.xml.XMLCompactPrinter;
import fr.belmerix.gind.commons.utils.xml.XMLPrettyPrinter;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Scope;
import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;
import fr.belmerix.gind.workflow.engine.expression.Expression;
import fr.belmerix.gind.workflow.engine.expression.ExpressionEvaluator;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;
import fr.belmerix.gind.wsdl11.WSDLDefinitionsManager;

import gind.org.omg.spec.bpmn._20100524.model.GJaxbTDefinitions;
import gind.org.omg.spec.bpmn._20100524.model.GJaxbTItemDefinition;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTMessage;

import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.Configuration;
import net.sf.saxon.xpath.XPathEvaluator;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class XPathExpressionEvaluator implements ExpressionEvaluator {

    /**
     * Definitions model that supplies the namespace context; while it is null, evaluators are
     * created without prefix bindings.
     */
    private GJaxbTDefinitions bpmnDefinition;

    /**
     * One Saxon Configuration shared by every evaluator built in createXPathEvaluator.
     */
    private final Configuration configuration;

    private Logger log = Logger.getLogger(this.getClass().getName());

    public XPathExpressionEvaluator() {
        configuration = new Configuration();
    }

    @Override
    public void setDefinition(Object bpmnDefinition) {
        // The argument must be a GJaxbTDefinitions; any other type fails here with a
        // ClassCastException.
        this.bpmnDefinition = (GJaxbTDefinitions) bpmnDefinition;
    }

    public boolean evaluateAsBoolean(Execution execution, Expression expression, Scope scope) {
        try {
            XPathEvaluator eval = createXPathEvaluator(execution, scope);
            // Evaluates with a null context item and casts the result to Boolean; an XPath error
            // is printed and rethrown as a RuntimeException whose message is the expression text.
            Object result = eval.evaluate(expression.getContent().toString(), (Object) null, XPathConstants.BOOLEAN);
            return (Boolean) result;
        } catch (XPathExpressionException e) {
            e.printStackTrace();
            throw new RuntimeException(expression.getContent().toString());
        }
    }

    @Override
    public int evaluateAsInteger(Execution execution, Expression expression, Scope scope) {
        try {
            XPathEvaluator eval = createXPathEvaluator(execution, scope);
            Object result = eval.evaluate(expression.getContent().toString(), (Object) null, XPathConstants.NUMBER);
            // NUMBER results arrive as a Number and intValue truncates toward zero, so 3.9 gives 3
            // and -3.9 gives -3.
            return ((Number) result).intValue();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
            throw new RuntimeException(expression.getContent().toString());
        }
    }

    @Override
    public String evaluateAsString(Execution execution, Expression expression, Scope scope) {
        try {
            XPathEvaluator eval = createXPathEvaluator(execution, scope);
            Object result = eval.evaluate(expression.getContent().toString(), (Object) null, XPathConstants.STRING);
            return (String) result;
        } catch (XPathExpressionException e) {
            e.printStackTrace();
            throw new RuntimeException(expression.getContent().toString());
        }
    }

    @Override
    public Object evaluateAsNodeSet(Execution execution, Expression expression, Scope scope) {
        try {
            XPathEvaluator eval = createXPathEvaluator(execution, scope);
            // The node-set result is returned untyped, so callers must cast it to the list type
            // the evaluator produced.
            return eval.evaluate(expression.getContent().toString(), (Object) null, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
            throw new RuntimeException(expression.getContent().toString());
        }
    }

    @Override
    public Object evaluateAsNode(Execution execution, Expression expression, Scope scope) {
        try {
            XPathEvaluator eval = createXPathEvaluator(execution, scope);
            // With NODE the evaluator yields the first node of the result in document order, or
            // null when the expression selects nothing.
            return eval.evaluate(expression.getContent().toString(), (Object) null, XPathConstants.NODE);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
            throw new RuntimeException(expression.getContent().toString());
        }
    }

    /**
     * A new evaluator per call gives each evaluation a resolver bound to its own execution and
     * scope; only the Configuration is reused between calls.
     */
    private final XPathEvaluator createXPathEvaluator(Execution execution, Scope scope) {
        XPathEvaluator xpath = new XPathEvaluator(configuration);
        if (bpmnDefinition != null) {
            xpath.setNamespaceContext(bpmnDefinition.getNamespaceContext());
        }
        xpath.setXPathVariableResolver(new XPathVariableResolver(execution, scope));
        return xpath;
    }

    /**
     * Resolves $name references by local name only, so the namespace part of a variable reference
     * plays no role in the lookup.
     */
    class XPathVariableResolver implements javax.xml.xpath.XPathVariableResolver {
        private Execution execution;

        private Scope scope;

        public XPathVariableResolver(Execution execution, Scope scope) {
            this.execution = execution;
            this.scope = scope;
        }

        @Override
        public Object resolveVariable(QName variableName) {
            // For example, both $ns:order and $order read the execution variable named "order".
            Object val = execution.getVariableValue(variableName.getLocalPart());
            System.out.println("variable to resolve: " + variableName + " => find: " + XMLCompactPrinter.print((Node) val));
            // A missing value with a known scope triggers lazy creation: the variable's item
            // definition leads to the owning BPMN definitions, whose DOM node carries a "manager"
            // user-data entry giving access to the WSDL manager.
            if (val == null && scope != null) {
                VariableDefinition varDef = ((ScopeBehaviour) scope.getBehaviour()).findVariableDefinition(variableName.getLocalPart());
                GJaxbTItemDefinition def = (GJaxbTItemDefinition) varDef.getModel();
                WSDLDefinitionsManager wsdlManager = ((BPMNDefinitionsManager) ((GJaxbTDefinitions) def.getNaturalParent()).getDOMNode().getUserData("manager")).getWSDLDefinitionsManager();
                // The item definition's structureRef names a WSDL message; only the element of its
                // first part is used to build the default XML.
                GJaxbTMessage message = wsdlManager.getMessage(def.getStructureRef());
                try {
                    Element defaultValue = VariableDefinition.createDefaultValue(message.getPart().get(0).getElement(), wsdlManager.getXSDSchemaManager());
                    // Registers the default in the execution under the same local name, then
                    // returns it as the variable's value.
                    execution.initializeVariable(new VariableDefinition(variableName.getLocalPart(), null), defaultValue);
                    val = defaultValue;
                } catch (SOAException e) {
                    // SOAException is checked and resolveVariable cannot declare it, so it is
                    // wrapped in an unchecked exception.
                    throw new UncheckedException(e);
                }
            }
            // Stays null when the variable has no value and no scope was given.
            return val;
        }
    }

    /**
     * Evaluates both expressions as nodes; when both are elements the source element's content
     * replaces the destination's, otherwise the source value is written into the destination
     * element, attribute or text node.
     */
    public void affect(Execution execution, Scope scope, Expression to, Expression from) throws Exception {
        try {
            Object destination = evaluateAsNode(execution, to, scope);
            Object source = evaluateAsNode(execution, from, scope);
            System.out.println("source = " + XMLPrettyPrinter.print((Node) source));
            System.out.println("destination = " + XMLPrettyPrinter.print((Node) destination));

            // Element to element keeps the destination's own name and namespace; only children and
            // attributes are carried across.
            if (isEII(source) && isEII(destination)) {
                replaceElement((Element) source, (Element) destination, false);
                log.fine("Assignement resultat:  set source (" + ((Element) source).getLocalName() + ") in destination (" + ((Element) destination).getLocalName() + ")).\nNew value of destination:\n" + XMLPrettyPrinter.print(((Element) destination)));
            } else {
                replaceContent(source, destination);
                log.fine("Assignement resultat: destination = "
                        + (isEII(destination) ? "New value of destination:\n" + XMLPrettyPrinter.print(((Element) destination)) : destination));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure, including a ClassCastException from the node casts above, is printed
            // and rethrown as an UncheckedException.
            throw new UncheckedException(t);
        }
    }

    /**
     * Branches on the kind of destination: an element is emptied and refilled, while an attribute
     * or text node has its value overwritten in place.
     */
    private final void replaceContent(Object source, Object destination) {
        if (isEII(destination)) {// destination is an EII
            Element destinationEII = (Element) destination;
            // Existing content is cleared first so the new value replaces it instead of being
            // appended after it.
            DOMUtil.getInstance().clean(destinationEII, false);
            if (source instanceof String) {
                destinationEII.setTextContent((String) source);
            } else if (source instanceof Text) {
                Text textSource = (Text) source;
                // The text node is cloned before adoption, so the source node stays in its own
                // tree and only the copy moves into the destination's document.
                destinationEII.appendChild(destinationEII.getOwnerDocument().adoptNode(textSource.cloneNode(true)));
            } else if (source instanceof Number) {
                // Numbers become decimal text through String.valueOf, so a Double 5.0 is written
                // as "5.0".
                destinationEII.setTextContent(String.valueOf(source));
            } else {
                assert false;
            }
        } else if (isAII(destination)) {// destination is an AII
            // Attributes and text nodes take only a string form of the source, produced by
            // asStringTII.
            String sourceTII = asStringTII(source);
            Node destinationAII = (Node) destination;
            destinationAII.setNodeValue(sourceTII);
        } else if (isTII(destination)) {// destination is an TII
            String sourceTII = asStringTII(source);
            Text destinationTII = (Text) destination;
            destinationTII.setTextContent(sourceTII);
        } else {
            assert false;
        }
    }

    /**
     * Converts a scalar or text node to a string: a String is returned as is, Integer 7 gives "7",
     * and a text node gives its text content.
     */
    private String asStringTII(Object source) {
        if (source instanceof String) {
            return (String) source;
        } else if (source instanceof Number) {
            return String.valueOf(source);
        } else if (source instanceof Node && ((Node) source).getNodeType() == Node.TEXT_NODE) {
            return ((Text) source).getTextContent();
        } else {
            assert false;
        }
        return null;
    }

    /**
     * Clears the destination with DOMUtil.clean(destination, true), then deep-copies each child
     * node and then each attribute of the source into it, in source order.
     */
    private final void replaceElement(Element source, Element destination, boolean keepSrcElementName) {
        DOMUtil.getInstance().clean(destination, true);

        for (int i = 0; i < source.getChildNodes().getLength(); i++) {
            // Each child is cloned before adoption, so the source keeps its children and the live
            // child list does not shrink while the loop walks it.
            destination.appendChild(destination.getOwnerDocument().adoptNode(source.getChildNodes().item(i).cloneNode(true)));
        }

        for (int j = 0; j < source.getAttributes().getLength(); j++) {
            // setAttributeNodeNS replaces any destination attribute with the same namespace URI
            // and local name, so a copied source attribute overrides one that is already there.
            destination.setAttributeNodeNS((Attr) destination.getOwnerDocument().adoptNode(source.getAttributes().item(j).cloneNode(true)));
        }
    }

    private final boolean isEII(Object obj) {
        return (obj instanceof Element);
    }

    private final boolean isAII(Object obj) {
        return (obj instanceof Node && ((Node) obj).getNodeType() == Node.ATTRIBUTE_NODE);
    }

    private final boolean isTII(Object obj) {
        return (obj instanceof Node && ((Node) obj).getNodeType() == Node.TEXT_NODE);
    }
}
