/**
 * Qualifies every JAXB-bound element in this package with the helloworld namespace.
 */
@XmlSchema(namespace = "http://helloworld.usecases/helloworld/", elementFormDefault = XmlNsForm.QUALIFIED)
package usecases.helloworld.helloworld;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
