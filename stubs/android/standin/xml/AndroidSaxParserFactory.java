/*
 * Stand-in for the device's default SAX parser factory (javax.xml.parsers.SAXParserFactory
 * .newInstance()). The device's parser reports namespaces, so a handler gets each element's
 * localName; the JVM's default factory, which Robolectric hands the app, leaves localName empty
 * unless it is made namespace aware. This factory is the JVM's own, namespace aware from the start
 * as the device's is. install() makes it the default factory of the process (the system property
 * that SAXParserFactory.newInstance() reads); the tests and the start command call it before the
 * app runs.
 */
package standin.xml;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public final class AndroidSaxParserFactory extends SAXParserFactory {

    /** The JVM's built-in factory, named directly so that the system property does not lead back here. */
    private final SAXParserFactory jvmFactory = SAXParserFactory
            .newInstance("com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl", null);

    public AndroidSaxParserFactory() {
        setNamespaceAware(true);
    }

    public static void install() {
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        jvmFactory.setNamespaceAware(isNamespaceAware());
        jvmFactory.setValidating(isValidating());
        return jvmFactory.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        jvmFactory.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jvmFactory.getFeature(name);
    }
}
