package usecases.helloworld.helloworld;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://helloworld.usecases/helloworld/}in1"/>
 *         &lt;element ref="{http://helloworld.usecases/helloworld/}in2"/>
 *         &lt;element ref="{http://helloworld.usecases/helloworld/}in3"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "in1", "in2", "in3" })
@XmlRootElement(name = "process")
public class Process {

    // FIELD access makes JAXB read and write these fields directly, without the getters and
    // setters. propOrder fixes the output order as in1, in2, in3.
    @XmlElement(required = true)
    protected String in1;
    // required only marks the element as mandatory in the schema. The setters still accept null,
    // and a null field is written as no element.
    @XmlElement(required = true)
    protected String in2;
    // The field name is the element name, so renaming it changes the wire format and must be
    // matched in propOrder.
    @XmlElement(required = true)
    protected String in3;

    /**
     * Gets the value of the in1 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getIn1() {
        return in1;
    }

    /**
     * Sets the value of the in1 property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setIn1(String value) {
        // No check is made; any string, including null or empty, is stored.
        this.in1 = value;
    }

    /**
     * Gets the value of the in2 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getIn2() {
        return in2;
    }

    /**
     * Sets the value of the in2 property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setIn2(String value) {
        this.in2 = value;
    }

    /**
     * Gets the value of the in3 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getIn3() {
        return in3;
    }

    /**
     * Sets the value of the in3 property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setIn3(String value) {
        this.in3 = value;
    }

}
