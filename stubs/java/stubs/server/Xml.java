/*
 * Part of the stand-in for the maker's server (see MakerServer): XML reading and escaping for the
 * packets it receives and writes. Parsing is namespace-unaware, like the client's VTD parser, so
 * xmlns is read as an ordinary attribute and prefixed names such as stream:stream stay whole.
 */
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

final class Xml {
	private Xml() {
	}

	static Element parse(byte[] xml) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setExpandEntityReferences(false);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("not XML: " + e.getMessage(), e);
		}
	}

	static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Text of the first child element with the tag, or null. */
	static String childText(Element parent, String tag) {
		Element child = Bean.child(parent, tag);
		return child == null ? null : child.getTextContent();
	}
}
