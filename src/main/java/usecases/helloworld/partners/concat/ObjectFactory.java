package usecases.helloworld.partners.concat;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the usecases.helloworld.partners.concat package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: usecases.helloworld.partners.concat
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ConcatResponse }
     * 
     */
    public ConcatResponse createConcatResponse() {
        // Concat lists this class in @XmlSeeAlso, so a JAXB context built from the interface also
        // knows both message types.
        return new ConcatResponse();
    }

    /**
     * Create an instance of {@link Concat_Type }
     * 
     */
    public Concat_Type createConcat_Type() {
        // Returns an empty request; in1, in2 and in3 stay null until set.
        return new Concat_Type();
    }

}
