/*
 * The deployer must accept the helloworld definitions and read from them the process QName, the
 * endpoint name, the logo file, the output variable and the WSDL service port. It must refuse
 * definitions that have no process, two processes, or a process that no imported WSDL service
 * matches. Refused inputs come from a template, are written to temporary files, and must fail with
 * a message that starts with the expected text.
 */
package fr.belmerix.gind.workflow.engine.bpmn.deployer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.belmerix.gind.bpmn20.BPMNDefinitionsManager;
import fr.belmerix.gind.workflow.deployer.server.Resource;

import java.io.File;
import java.nio.file.Files;

import javax.xml.namespace.QName;

import org.junit.Test;

public class BPMNDeployerTest {

	private static final String BPMN = "<bpmn:definitions id=\"d\" targetNamespace=\"http://helloworld.usecases/helloworld/\" xmlns:bpmn=\"http://www.omg.org/spec/BPMN/20100524/MODEL\">"
			+ "<bpmn:import importType=\"http://schemas.xmlsoap.org/wsdl/\" location=\"%s\" namespace=\"http://helloworld.usecases/helloworld/\"/>%s</bpmn:definitions>";

	private final BPMNDeployer deployer = new BPMNDeployer();

	/**
	 * The path is relative to the working directory, and the logo is expected inside it rather
	 * than beside the BPMN file.
	 */
	private final File mainDirectory = new File("target");

	@Test
	public void validatesHelloworldAndFindsItsOutputVariable() throws Exception {
		File bpmn = new File(getClass().getResource("/helloworld/helloworld.bpmn").toURI());
		Resource rsc = deployer.validResource(bpmn, mainDirectory);

		QName processQName = new QName("http://helloworld.usecases/helloworld/", "helloworldProcess");
		assertEquals(processQName, rsc.getQName());
		assertEquals("helloworldSOAP", rsc.getEndpointName());
		assertEquals(new File(mainDirectory, "helloworld.png"), rsc.getLogo());
		assertTrue(rsc.getManager() instanceof BPMNDefinitionsManager);
		assertEquals("response", deployer.findOutputVariable(rsc, rsc.getManager(), processQName));
		assertEquals("helloworldSOAP", deployer.getWSDLDefinitionsManager(rsc).getService(processQName).getPort().get(0).getName());
	}

	@Test
	public void refusesDefinitionsWithoutExactlyOneProcessOfAService() throws Exception {
		// An absolute URL is needed because the temporary BPMN files live in another directory,
		// where a relative import location would not resolve.
		String wsdl = getClass().getResource("/helloworld/helloworld.wsdl").toString();
		assertRefused(String.format(BPMN, wsdl, ""), "no process found in bpmn definition");
		assertRefused(String.format(BPMN, wsdl, "<bpmn:process id=\"p1\" name=\"p1\"/><bpmn:process id=\"p2\" name=\"p2\"/>"), "several process found in bpmn definition");
		assertRefused(String.format(BPMN, wsdl, "<bpmn:process id=\"other\" name=\"other\"/>"),
				"Impossible to find service corresponding to process: {http://helloworld.usecases/helloworld/}other");
	}

	private void assertRefused(String bpmn, String message) throws Exception {
		// createTempFile gives each refused definition a distinct name, so the calls in one test
		// cannot overwrite one another.
		File file = File.createTempFile("refused", ".bpmn");
		file.deleteOnExit();
		Files.writeString(file.toPath(), bpmn);
		try {
			deployer.validResource(file, mainDirectory);
			// fail throws an AssertionError, which is not an Exception, so the catch below cannot
			// swallow an unexpected success.
			fail("validated: " + bpmn);
		} catch (Exception e) {
			// startsWith lets the message carry more text after the expected part. The full
			// message is also the assertion's failure text.
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}
}
