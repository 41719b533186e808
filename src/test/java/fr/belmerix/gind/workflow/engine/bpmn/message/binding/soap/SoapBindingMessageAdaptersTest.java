/*
 * Helloworld is compiled once. The SOAP input and output adapters that the compilation stored as
 * user data on the definitions DOM element are read back, and an echo service is published at the
 * address of the echoSOAP partner. One test sends the default echoInput through the output adapter
 * to that service and reads the reply into echoOutput. Another checks that a payload the service
 * cannot handle ends in an exception naming a fault. A third checks that RPC style is refused in
 * both directions. All fields except the execution are static and shared by the tests, and the
 * service is stopped after the class.
 */
package fr.belmerix.gind.workflow.engine.bpmn.message.binding.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.marshaller.AbstractJaxbObject;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Node;
import fr.belmerix.gind.workflow.engine.Process;
import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;
import fr.belmerix.gind.workflow.engine.bpmn.compiler.BPMNCompiler;
import fr.belmerix.gind.workflow.engine.message.BindingMessageAdapter.Direction;
import fr.belmerix.gind.workflow.engine.message.Message;

import javax.xml.namespace.QName;
import javax.xml.ws.Endpoint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import usecases.helloworld.partners.echo.EchoImpl;

public class SoapBindingMessageAdaptersTest {

	private static final String ECHO_NS = "http://partners.helloworld.usecases/echo/";

	/**
	 * This must be the address that the echoSOAP partner of helloworld declares, and the port must
	 * be free when the class starts.
	 */
	private static final String ECHO_ADDRESS = "http://localhost:18081/helloworld/partners/echo";

	private static final QName ECHO_SERVICE = new QName(ECHO_NS, "echo");

	private static Endpoint echo;

	private static ScopeBehaviour scope;

	private static Node echoTask;

	private static SoapBindingInputMessageAdapter input;

	private static SoapBindingOutputMessageAdapter output;

	/**
	 * JUnit builds a new test instance for each test method, so every test starts with an
	 * execution holding no variables.
	 */
	private final Execution execution = new Execution();

	@BeforeClass
	public static void compileHelloworldAndPublishEcho() throws Exception {
		BPMNCompiler compiler = new BPMNCompiler();
		compiler.initByDefault();
		Process process = compiler.compile(SoapBindingMessageAdaptersTest.class.getResource("/helloworld/helloworld.bpmn"))[0];
		scope = (ScopeBehaviour) process.getBehaviour();
		echoTask = scope.getIncludedNodes("echo");
		Element definitions = ((AbstractJaxbObject) process.getModel()).findTopParent().getDOMNode();
		// The adapters are not built here. They are read back by key from the DOM user data of the
		// definitions element, and the casts fix their types.
		input = (SoapBindingInputMessageAdapter) definitions.getUserData("inputMessageAdapter");
		output = (SoapBindingOutputMessageAdapter) definitions.getUserData("outputMessageAdapter");
		// Publishing starts an HTTP server for EchoImpl that runs until stopEcho.
		echo = Endpoint.publish(ECHO_ADDRESS, new EchoImpl());
	}

	@AfterClass
	public static void stopEcho() {
		// Stopping the endpoint releases its address for any later test class.
		echo.stop();
	}

	@Test
	public void sendsTheDefaultInputOfATaskToEchoAndReadsTheReplyIntoItsOutput() throws Exception {
		QName echoInterface = new QName(ECHO_NS, "echo");
		// The echo binding must be document style, which matches the false rpc argument given in
		// the calls below.
		assertFalse(output.isBindingStyleRpc("echoSOAP", ECHO_SERVICE, echoInterface, "echo"));
		// The payload is built from the echoInput definition of the process. Its in child is then
		// filled in because the fresh execution gives it no text.
		Message request = output.adaptToBindingOutput(execution, scope.findVariableDefinition("echoInput"), "echoSOAP", ECHO_SERVICE, echoInterface, "echo", Direction.REQUEST, false);
		assertEquals(new QName(ECHO_NS, "echoRequest"), request.getQName());
		((Element) request.getPayload()).getElementsByTagNameNS(ECHO_NS, "in").item(0).setTextContent("Hello");

		// The request goes synchronously to the published service. The reply is then adapted by
		// the input adapter, as a response, into echoOutput.
		Message reply = output.sendSyncTo((AbstractJaxbObject) echoTask.getModel(), execution, request, ECHO_ADDRESS, execution.getContext());
		input.adaptFromBindingInput(execution, reply, scope.findVariableDefinition("echoOutput"), Direction.RESPONSE, false);

		Element echoOutput = (Element) execution.getVariableValue("echoOutput");
		assertEquals("echoResponse", echoOutput.getLocalName());
		// The echo service sends back the text of in as out.
		assertEquals("Hello", echoOutput.getElementsByTagNameNS(ECHO_NS, "out").item(0).getTextContent());
	}

	@Test
	public void aFaultOfThePartnerThrows() throws Exception {
		// An element named unknown in the echo namespace matches no operation of the service.
		Message request = new Message(new QName(ECHO_NS, "echoRequest"));
		request.setPayload(DOMUtil.getInstance().getDocumentBuilderFactory().newDocumentBuilder().newDocument().createElementNS(ECHO_NS, "unknown"));
		try {
			output.sendSyncTo((AbstractJaxbObject) echoTask.getModel(), execution, request, ECHO_ADDRESS, execution.getContext());
			fail("no fault");
		} catch (Exception e) {
			// Only "Fault" is required somewhere in the message, and the full message is the
			// failure text.
			assertTrue(e.getMessage(), e.getMessage().contains("Fault"));
		}
	}

	@Test
	public void helloworldIsDocumentStyleAndRpcIsRefused() throws Exception {
		QName helloworld = new QName("http://helloworld.usecases/helloworld/", "helloworld");
		assertFalse(output.isBindingStyleRpc("helloworldSOAP", new QName("http://helloworld.usecases/helloworld/", "helloworldProcess"), helloworld, "process"));
		try {
			// The last argument true asks for RPC style, which must raise
			// UnsupportedOperationException with this exact text.
			input.adaptFromBindingInput(execution, new Message(null), scope.findVariableDefinition("request"), Direction.REQUEST, true);
			fail("rpc input adapted");
		} catch (UnsupportedOperationException e) {
			assertEquals("RPC style not supported!!!", e.getMessage());
		}
		try {
			output.adaptToBindingOutput(execution, scope.findVariableDefinition("echoInput"), "echoSOAP", ECHO_SERVICE, new QName(ECHO_NS, "echo"), "echo", Direction.REQUEST, true);
			// Any exception is accepted here, but its message must be exactly "Not
			// implemented!!!".
			fail("rpc output formatted");
		} catch (Exception e) {
			assertEquals("Not implemented!!!", e.getMessage());
		}
	}
}
