/**
 * Qualifies the concat package's JAXB elements in the concat namespace.
 */
@XmlSchema(namespace = "http://partners.helloworld.usecases/concat/", elementFormDefault = XmlNsForm.QUALIFIED)
package usecases.helloworld.partners.concat;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
