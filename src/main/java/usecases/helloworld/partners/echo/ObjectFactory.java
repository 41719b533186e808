/*
 * Gives JAXB a registry of factory methods for both message classes, each returning a fresh
 * instance.
 */
package usecases.helloworld.partners.echo;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public Echo_Type createEcho_Type() {
        return new Echo_Type();
    }

    public EchoResponse createEchoResponse() {
        return new EchoResponse();
    }

}
