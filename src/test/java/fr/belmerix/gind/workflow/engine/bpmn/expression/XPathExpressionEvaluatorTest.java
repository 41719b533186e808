/*
 * Before each test, helloworld is compiled and a fresh execution gets a request variable parsed
 * from an XML string. The tests then read it through XPath as a boolean, an integer, a string and
 * a node set. They also assign into an attribute, into a text node and into a task input variable,
 * and check that reading an undeclared variable fails. Variables are referenced as $name in the
 * expressions.
 */
package fr.belmerix.gind.workflow.engine.bpmn.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.belmerix.gind.commons.utils.lang.UncheckedException;
import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.commons.utils.xml.XMLCompactPrinter;
import fr.belmerix.gind.marshaller.AbstractJaxbObject;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Process;
import fr.belmerix.gind.workflow.engine.bpmn.compiler.BPMNCompiler;
import fr.belmerix.gind.workflow.engine.expression.Expression;
import fr.belmerix.gind.workflow.engine.variable.VariableDefinition;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XPathExpressionEvaluatorTest {

	private Process process;

	private XPathExpressionEvaluator evaluator;

	private Execution execution;

	@Before
	public void compileHelloworldAndReceiveARequest() throws Exception {
		BPMNCompiler compiler = new BPMNCompiler();
		compiler.initByDefault();
		process = compiler.compile(getClass().getResource("/helloworld/helloworld.bpmn"))[0];
		evaluator = new XPathExpressionEvaluator();
		// The evaluator is given the top object above the process model, that is, its whole
		// definitions.
		evaluator.setDefinition(((AbstractJaxbObject) process.getModel()).findTopParent());
		execution = new Execution();
		// in1 carries a lang attribute and in2 holds a single space. Both show up later: the
		// attribute in the echoInput result, and the space in "world world".
		String request = "<tns:process id='p' xmlns:tns='http://helloworld.usecases/helloworld/'><tns:in1 lang='en'>Hello</tns:in1><tns:in2> </tns:in2><tns:in3>world</tns:in3></tns:process>";
		// The factory is namespace aware, so the tns elements keep their namespace, which the tns:
		// steps of the expressions select.
		Element value = DOMUtil.getInstance().getDocumentBuilderFactory().newDocumentBuilder().parse(new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		execution.initializeVariable(new VariableDefinition("request", null), value);
	}

	@Test
	public void assignsARequestElementIntoTheDefaultValueOfATaskInput() throws Exception {
		// echoInput is never initialized in this execution. The expected result is a whole echo
		// element whose in child took the lang attribute and the text of in1.
		evaluator.affect(execution, process, new Expression("$echoInput/echo:in"), new Expression("$request/tns:in1"));

		assertEquals("<echo xmlns=\"http://partners.helloworld.usecases/echo/\"><in lang=\"en\">Hello</in></echo>", XMLCompactPrinter.print((Element) execution.getVariableValue("echoInput")));
	}

	@Test
	public void evaluatesEachResultTypeAndAssignsIntoAttributesAndTexts() throws Exception {
		assertTrue(evaluator.evaluateAsBoolean(execution, new Expression("$request/tns:in1 = 'Hello'"), process));
		// The count is 3 because the request element has three child elements: in1, in2 and in3.
		assertEquals(3, evaluator.evaluateAsInteger(execution, new Expression("count($request/*)"), process));
		assertEquals("world", evaluator.evaluateAsString(execution, new Expression("$request/tns:in3"), process));
		assertEquals(3, ((NodeList) evaluator.evaluateAsNodeSet(execution, new Expression("$request/*"), process)).getLength());

		// After this step, id is "world". The next step replaces the text "Hello" of in1 with
		// "world", so the concatenated text becomes "world" + " " + "world" = "world world".
		evaluator.affect(execution, process, new Expression("$request/@id"), new Expression("$request/tns:in3/text()"));
		evaluator.affect(execution, process, new Expression("$request/tns:in1/text()"), new Expression("$request/tns:in3/text()"));

		Element request = (Element) execution.getVariableValue("request");
		assertEquals("world", request.getAttribute("id"));
		assertEquals("world world", request.getTextContent());
	}

	/**
	 * The test passes only if an UncheckedException is thrown.
	 */
	@Test(expected = UncheckedException.class)
	public void failsAnAssignmentFromAnUndeclaredVariable() throws Exception {
		evaluator.affect(execution, process, new Expression("$request/tns:in1"), new Expression("$undeclared"));
	}
}
