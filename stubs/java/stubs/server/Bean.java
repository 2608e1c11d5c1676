/*
 * Part of the stand-in for the maker's server (see MakerServer): one data bean as the client's
 * DataHelper writes it inside an IQ method, <bean name="..."> with <property> children whose value
 * is an attribute, a nested bean, a <list> or a <map>/<list-map> of entries.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Bean {
	static final String XMLNS = "http://www.fenrovel.com/config/beans";

	final String name;
	/** Values are String, Bean, List (of String or Bean) or Map (String to String or Bean). */
	final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	Bean(String name) {
		this.name = name;
	}

	Bean put(String key, Object value) {
		if (value != null) {
			properties.put(key, value);
		}
		return this;
	}

	String text(String key) {
		Object value = properties.get(key);
		return value instanceof String ? (String) value : null;
	}

	Bean bean(String key) {
		Object value = properties.get(key);
		return value instanceof Bean ? (Bean) value : null;
	}

	@SuppressWarnings("unchecked")
	List<Object> list(String key) {
		Object value = properties.get(key);
		return value instanceof List ? (List<Object>) value : new ArrayList<Object>();
	}

	/** Reads the first bean under a <beans> root (or the given <bean> itself). */
	static Bean read(Element element) {
		if ("beans".equals(element.getTagName())) {
			Element bean = child(element, "bean");
			return bean == null ? null : read(bean);
		}
		Bean bean = new Bean(element.getAttribute("name"));
		for (Element property : children(element, "property")) {
			String key = property.getAttribute("name");
			if (property.hasAttribute("value")) {
				bean.put(key, property.getAttribute("value"));
				continue;
			}
			Element inner = first(property);
			if (inner == null) {
				continue;
			}
			String kind = inner.getTagName();
			if ("bean".equals(kind)) {
				bean.put(key, read(inner));
			} else if ("list".equals(kind)) {
				List<Object> list = new ArrayList<Object>();
				for (Element item : children(inner, null)) {
					list.add("bean".equals(item.getTagName()) ? read(item) : item.getTextContent());
				}
				bean.put(key, list);
			} else if ("map".equals(kind) || "list-map".equals(kind)) {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				for (Element entry : children(inner, "entry")) {
					Element value = child(entry, "bean");
					map.put(entry.getAttribute("key"), value != null ? read(value) : entry.getAttribute("value"));
				}
				bean.put(key, map);
			}
		}
		return bean;
	}

	/** The bean inside the <beans> root that DataHelper.parserXML expects. */
	String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<beans xmlns=\"").append(XMLNS).append("\" version=\"1.0\">");
		write(sb);
		return sb.append("</beans>").toString();
	}

	private void write(StringBuilder sb) {
		sb.append("<bean name=\"").append(Xml.escape(name)).append("\">");
		for (Map.Entry<String, Object> entry : properties.entrySet()) {
			sb.append("<property name=\"").append(Xml.escape(entry.getKey())).append('"');
			Object value = entry.getValue();
			if (value instanceof String) {
				sb.append(" value=\"").append(Xml.escape((String) value)).append("\"/>");
				continue;
			}
			sb.append('>');
			if (value instanceof Bean) {
				((Bean) value).write(sb);
			} else if (value instanceof List) {
				sb.append("<list>");
				for (Object item : (List<?>) value) {
					if (item instanceof Bean) {
						((Bean) item).write(sb);
					} else {
						sb.append("<value>").append(Xml.escape(String.valueOf(item))).append("</value>");
					}
				}
				sb.append("</list>");
			} else if (value instanceof Map) {
				sb.append("<map>");
				for (Map.Entry<?, ?> item : ((Map<?, ?>) value).entrySet()) {
					sb.append("<entry key=\"").append(Xml.escape(String.valueOf(item.getKey()))).append('"');
					if (item.getValue() instanceof Bean) {
						sb.append('>');
						((Bean) item.getValue()).write(sb);
						sb.append("</entry>");
					} else {
						sb.append(" value=\"").append(Xml.escape(String.valueOf(item.getValue()))).append("\"/>");
					}
				}
				sb.append("</map>");
			}
			sb.append("</property>");
		}
		sb.append("</bean>");
	}

	static Element child(Element parent, String tag) {
		List<Element> list = children(parent, tag);
		return list.isEmpty() ? null : list.get(0);
	}

	static Element first(Element parent) {
		return child(parent, null);
	}

	/** Element children, all of them or those with the given tag. */
	static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (tag == null || tag.equals(((Element) node).getTagName()))) {
				list.add((Element) node);
			}
		}
		return list;
	}
}
