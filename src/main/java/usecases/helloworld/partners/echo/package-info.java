/**
 * Puts the elements of these classes into the echo namespace and qualifies local elements with it.
 */
@XmlSchema(namespace = "http://partners.helloworld.usecases/echo/", elementFormDefault = XmlNsForm.QUALIFIED)
package usecases.helloworld.partners.echo;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
