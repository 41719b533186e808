/*
 * Runs a full SOAP round trip in one JVM, with two JAX-WS partner endpoints, a JDK HttpServer
 * hosting the compiled BPMN process, and a generated client call that drives the process. Every
 * address comes from the deployed resource's WSDL definitions, so each server listens where the
 * WSDL says. run stops each server it started in finally, on success or failure.
 */
package usecases.helloworld;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import fr.belmerix.gind.commons.utils.xml.DOMUtil;
import fr.belmerix.gind.commons.utils.xml.XMLCompactPrinter;
import fr.belmerix.gind.transport.protocol.soap.binding.SOAPBindingHelper;
import fr.belmerix.gind.workflow.deployer.server.AbstractDeployer;
import fr.belmerix.gind.workflow.deployer.server.Resource;
import fr.belmerix.gind.workflow.engine.Execution;
import fr.belmerix.gind.workflow.engine.Process;
import fr.belmerix.gind.workflow.engine.behaviours.ScopeBehaviour;
import fr.belmerix.gind.workflow.engine.bpmn.compiler.BPMNCompiler;
import fr.belmerix.gind.workflow.engine.bpmn.message.binding.soap.SoapBindingInputMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.BindingMessageAdapter;
import fr.belmerix.gind.workflow.engine.message.Message;
import fr.belmerix.gind.wsdl11.WSDLDefinitionsManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Endpoint;

import org.w3c.dom.Element;

import usecases.helloworld.helloworld.HelloworldProcess;
import usecases.helloworld.partners.concat.ConcatImpl;
import usecases.helloworld.partners.concat.Concat_Service;
import usecases.helloworld.partners.echo.EchoImpl;
import usecases.helloworld.partners.echo.Echo_Service;

/**
 * Runs the helloworld use case: publishes the echo and concat partners,
 * deploys and compiles helloworld.bpmn, serves the process at the soap:address
 * of its WSDL port, calls it through its JAX-WS client with in1 in2 in3 and
 * prints its answer.
 */
public class HelloworldExample {

    private static final Logger LOG = Logger.getLogger(HelloworldExample.class.getName());

    public static void main(String[] args) throws Exception {
        // Needs three arguments; with fewer it throws ArrayIndexOutOfBoundsException before any
        // server starts.
        System.out.println(run(args[0], args[1], args[2]));
    }

    public static String run(String in1, String in2, String in3) throws Exception {
        URL bpmnUrl = HelloworldExample.class.getResource("/helloworld/helloworld.bpmn");
        // A missing resource, or a URL that is not a file URL such as one inside a jar, fails
        // here.
        File bpmnFile = new File(bpmnUrl.toURI());
        BPMNCompiler compiler = new BPMNCompiler();
        compiler.initByDefault();
        AbstractDeployer deployer = compiler.getDeployer();
        Resource rsc = deployer.validResource(bpmnFile, bpmnFile.getParentFile());
        // Looked up once here and captured by the handler, which reads the reply from this
        // variable.
        String outputVariable = deployer.findOutputVariable(rsc, rsc.getManager(), rsc.getQName());
        WSDLDefinitionsManager wsdlManager = deployer.getWSDLDefinitionsManager(rsc);

        // The partners must be listening before the client call, since the process calls them
        // while it runs.
        List<Endpoint> partners = Arrays.asList(Endpoint.publish(address(wsdlManager, Echo_Service.EchoSOAP), new EchoImpl()),
                Endpoint.publish(address(wsdlManager, Concat_Service.ConcatSOAP), new ConcatImpl()));
        // Stays null until created, so finally stops only a server that exists.
        HttpServer server = null;
        try {
            Process process = compiler.compile(bpmnUrl)[0];
            URL processAddress = new URL(address(wsdlManager, new QName(rsc.getQName().getNamespaceURI(), rsc.getEndpointName())));
            server = HttpServer.create(new InetSocketAddress(processAddress.getHost(), processAddress.getPort()), 0);
            server.createContext(processAddress.getPath(), exchange -> serve(exchange, process, outputVariable));
            // Started before the client call, which would otherwise find nothing at the process
            // address.
            server.start();

            usecases.helloworld.helloworld.Process request = new usecases.helloworld.helloworld.Process();
            request.setIn1(in1);
            request.setIn2(in2);
            request.setIn3(in3);
            // The client reads the bundled WSDL, so it posts to the same soap:address the server
            // was bound to.
            return new HelloworldProcess(HelloworldExample.class.getResource("/helloworld/helloworld.wsdl")).getHelloworldSOAP().process(request).getOut();
        } finally {
            if (server != null) {
                server.stop(0);
            }
            partners.forEach(Endpoint::stop);
        }
    }

    private static String address(WSDLDefinitionsManager wsdlManager, QName port) throws Exception {
        return SOAPBindingHelper.getSOAPAddress(wsdlManager.getEndpoint(port));
    }

    /**
     * Runs the process in a new execution, from the request into its start
     * variable to the reply from its output variable.
     */
    private static void serve(HttpExchange exchange, Process process, String outputVariable) throws IOException {
        try {
            Message request = new Message(null);
            // The payload is the whole parsed request document, envelope included.
            request.setPayload(DOMUtil.getInstance().getDocumentBuilderFactory().newDocumentBuilder().parse(exchange.getRequestBody()));
            Execution execution = new Execution();
            // Each input message key is also looked up as a variable name in the process scope; a
            // behaviour that is not a ScopeBehaviour throws ClassCastException and ends as a 500.
            for (String variable : process.getInputMessageDefinitions().keySet()) {
                new SoapBindingInputMessageAdapter().adaptFromBindingInput(execution, request, ((ScopeBehaviour) process.getBehaviour()).findVariableDefinition(variable),
                        BindingMessageAdapter.Direction.REQUEST, false);
            }
            // The Process is shared across requests; only the Execution is new for each one.
            process.execute(execution);

            // The output value must be a DOM Element; it is wrapped in a bare SOAP 1.1 envelope
            // with no header.
            byte[] reply = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                    + XMLCompactPrinter.print((Element) execution.getVariableValue(outputVariable)) + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // The length comes from the encoded bytes, not the string, so multi-byte characters
            // keep Content-Length right.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "The helloworld process failed", e);
            // Length -1 sends the 500 with no body.
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }
}
