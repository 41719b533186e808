/*
 * Holds the reply of the echo call as the JAXB echoResponse root element, with one out string that
 * JAXB binds through the field itself.
 */
package usecases.helloworld.partners.echo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "out"
})
@XmlRootElement(name = "echoResponse")
public class EchoResponse {

    // The element is marked as required in the XML mapping, but the Java field stays null until
    // setOut is called.
    @XmlElement(required = true)
    protected String out;

    public String getOut() {
        return out;
    }

    public void setOut(String value) {
        this.out = value;
    }

}
