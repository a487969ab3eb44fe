/*
 * SAXParserFactory that delegates to the JDK's built-in factory with namespace awareness switched
 * on, and forwards feature settings to it.
 */
package com.melsarix.sms.testing;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/** The JDK's SAX parser made namespace-aware, as Android's is; androidsvg reads localName. */
public class NamespaceAwareSaxParserFactory extends SAXParserFactory {
    /**
     * newDefaultInstance always takes the JDK's own implementation, so the factory lookup can't
     * hand back this class again.
     */
    private final SAXParserFactory delegate = SAXParserFactory.newDefaultInstance();

    public NamespaceAwareSaxParserFactory() {
        delegate.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        // Parsers come from the delegate, so setNamespaceAware or setValidating called on this
        // wrapper never reaches them; only features are forwarded.
        return delegate.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        delegate.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return delegate.getFeature(name);
    }
}
