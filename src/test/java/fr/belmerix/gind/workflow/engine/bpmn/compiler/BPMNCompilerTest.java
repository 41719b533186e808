/*
 * Compiling the helloworld BPMN resource must give one process whose scope links a start flow, the
 * echo task, the concat task and an end flow, and that also holds the two partner endpoints and
 * six variable definitions. The second test compiles a copy whose definitions element declares the
 * BPMN model namespace as default, and checks the same links. Both tests share the chain walk in
 * assertLinked.
 */
package fr.belmerix.gind.workflow.engine.bpmn.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.belmerix.gind.workflow.engine.Node;
import fr.belmerix.gind.workflow.engine.Process;
import fr.belmerix.gind.workflow.engine.Transition;
import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;
import fr.belmerix.gind.workflow.engine.behaviours.SenderBehaviour;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class BPMNCompilerTest {

	@Test
	public void compilesHelloworldIntoALinkedProcess() throws Exception {
		BPMNCompiler compiler = new BPMNCompiler();
		compiler.initByDefault();
		Process[] processes = compiler.compile(getClass().getResource("/helloworld/helloworld.bpmn"));

		assertEquals(1, processes.length);
		Process process = processes[0];
		assertEquals("helloworldProcess", process.getName());
		ScopeBehaviour scope = assertLinked(process);

		// The partner is looked up by a QName written in {namespace}localPart form, and its value
		// must be a URI made of the partner namespace with service, endpoint and address query
		// parameters.
		assertEquals("http://partners.helloworld.usecases/echo/?service=echo&endpoint=echoSOAP&address=http://localhost:18081/helloworld/partners/echo",
				scope.findPartner("{http://partners.helloworld.usecases/echo/}echoSOAP").getValue(null).getTextContent());
		assertEquals("http://partners.helloworld.usecases/concat/?service=concat&endpoint=concatSOAP&address=http://localhost:18082/helloworld/partners/concat",
				scope.findPartner("{http://partners.helloworld.usecases/concat/}concatSOAP").getValue(null).getTextContent());
		// Each of the six names must resolve to a definition of the same name.
		for (String variable : new String[] { "request", "echoInput", "echoOutput", "concatInput", "concatOutput", "response" }) {
			assertEquals(variable, scope.findVariableDefinition(variable).getName());
		}
	}

	@Test
	public void linksFlowsWhoseReferencesAreInTheDefaultNamespace() throws Exception {
		File helloworld = new File(getClass().getResource("/helloworld/helloworld.bpmn").toURI());
		File bpmn = new File(helloworld.getParentFile(), "default-namespace.bpmn");
		// The copy is written beside the original, so any relative location inside it still
		// resolves to the same targets.
		bpmn.deleteOnExit();
		// The declaration is inserted only where the text "<bpmn:definitions " with its trailing
		// space appears. If the resource did not contain that text, the copy would equal the
		// original.
		Files.writeString(bpmn.toPath(), Files.readString(helloworld.toPath()).replace("<bpmn:definitions ", "<bpmn:definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" "));
		BPMNCompiler compiler = new BPMNCompiler();
		compiler.initByDefault();

		assertLinked(compiler.compile(bpmn.toURI().toURL())[0]);
	}

	/**
	 * Walks flow1, echo, flow2, concat and flow3, checking that the start flow has no incoming
	 * node and the end flow has no outgoing node. Returns the scope so that callers can check more
	 * of it.
	 */
	private ScopeBehaviour assertLinked(Process process) {
		ScopeBehaviour scope = (ScopeBehaviour) process.getBehaviour();
		Transition start = scope.getIncludedTransition("flow1");
		assertTrue(start.isStart());
		assertNull(start.getIncomingNode());
		Node echo = start.getOutgoingNode();
		assertEquals("echo", echo.getName());
		assertTrue(echo.getBehaviour() instanceof SenderBehaviour);
		// Exactly one transition enters echo (flow1) and one leaves it, so get(0) below can only
		// be flow2.
		assertEquals(1, echo.getIncomingTransitions().size());
		assertEquals(1, echo.getOutgoingTransitions().size());
		Transition flow2 = echo.getOutgoingTransitions().get(0);
		assertEquals("flow2", flow2.getName());
		Node concat = flow2.getOutgoingNode();
		assertEquals("concat", concat.getName());
		assertEquals(1, concat.getIncomingTransitions().size());
		// Only the first outgoing transition of concat is read. Its count is not asserted.
		Transition end = concat.getOutgoingTransitions().get(0);
		assertEquals("flow3", end.getName());
		assertNull(end.getOutgoingNode());
		return scope;
	}
}
