/*
 * Converts SimpleData beans to and from XML with dom4j. parserXML expects a namespaced "beans"
 * root holding a "bean"; parserPacket picks the bean's class from its name, and parserData fills
 * its properties, recursing through nested beans, lists, maps and list-maps. formatXML and
 * formatMethod go the other way through formatData, emitting the same element shapes, so output
 * parses back, though every scalar returns as a String. The key-path getter and setter reach one
 * level into a property's Map, List or ListMap.
 */
package com.fenrovel.common.data.simple;

import com.fenrovel.common.data.simple.parent.SimpleMethod;
import com.fenrovel.common.data.simple.parent.UnknownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataException;
import com.fenrovel.common.data.simple.util.ListMap;
import com.fenrovel.common.data.simple.util.SimpleUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

@SuppressWarnings("unchecked")
public class DataHelper implements IDataHelper {
	private static final String XMLNS = "http://www.fenrovel.com/config/beans";
	/**
	 * The helper keeps no per-call state, so one shared instance serves all callers.
	 */
	private static IDataHelper helper=new DataHelper();

	public static IDataHelper getHelper() {
		return helper;
	}
	
	@Override
	public SimpleData parserXML(String xmlString) {
		// Returns null when the text is null, unparseable or rooted elsewhere than "beans". A
		// beans root with the wrong namespace or no bean child throws DataException instead, and
		// only the first bean child is read.
		Element rootElement = parserRootElement(xmlString);
		SimpleData dataBean=null;
		if(rootElement!=null&&"beans".equals(rootElement.getName())){
			String xmlns=rootElement.getNamespaceURI();
			rootElement.attributeValue("version");
			if(!XMLNS.equals(xmlns)){
				throw new DataException("bad_request");
			}
			Element bean=rootElement.element("bean");
			if(bean==null){
				throw new DataException("bad_request");
			}
			dataBean=parserPacket(bean);
		}
		return dataBean;
	}
	
	@Override
	public boolean parserMethod(SimpleMethod method,String xmlString) {
		// Reads property elements directly under the root, which suits the bare bean element that
		// formatMethod produces. False means only that the text was null or not well-formed XML.
		Element rootElement = parserRootElement(xmlString);
		if(rootElement == null){
			return false;
		}else{
			parserData(method, rootElement);
			return true;
		}
		
	}

	@Override
	public String formatXML(SimpleData dataBean) {
		return formatXML(dataBean, null);
	}
	
	@Override
	public String formatXML(SimpleData dataBean,DataFormat format) {
		if(dataBean==null){
			return null;
		}
		String nampespace=XMLNS;
		// Output has the shape beans(xmlns, version="1.0") > bean(name) > property elements. A
		// given format rewrites only scalar values, never names or keys.
		Document document = DocumentHelper.createDocument();
		Element beans=document.addElement("beans", nampespace);
		beans.addAttribute("version", "1.0");
		formatData(beans, dataBean, format);
		return beans.asXML();
	}

	@Override
	public String formatMethod(SimpleMethod method) {
		// The bean is built under a throwaway root because formatData always appends to a parent.
		// Only the bean subtree is returned, without the beans wrapper or namespace.
		Document document = DocumentHelper.createDocument();
		Element root=document.addElement("root");
		formatData(root, method, null);
		Element bean=root.element("bean");
		return bean.asXML();
	}
	
	// key is "name", "name[index]" or "name{mapKey}"; only plain and map forms can be set
	@Override
	public boolean setValueByKey(SimpleData dataBean, String key,
			String value) {
		boolean isMap=false;
		String mapKey=null;
		String fieldName=null;
	
		// Brackets are checked before braces, so "a[0]" sets mapKey with isMap false and falls
		// through to return false. For example, "tags{x}" gives fieldName "tags", mapKey "x" and
		// isMap true.
		int index=key.indexOf("[");
		int index1=key.indexOf("{");
		if(index!=-1&&key.endsWith("]")){
			fieldName=key.substring(0, index);
			mapKey=key.substring(index+1, key.length()-1);
		}else if(index1!=-1&&key.endsWith("}")){
			fieldName=key.substring(0, index1);
			mapKey=key.substring(index1+1, key.length()-1);
			isMap=true;
		}else{
			fieldName=key;
		}
		
		// A plain key returns whatever putProperty reports. A map key succeeds only when the
		// property already exists as a Map or ListMap, and the string value is stored under
		// mapKey.
		if(mapKey==null){
			return dataBean.putProperty(fieldName, value);
		}else{
			Object object=dataBean.getProperty(fieldName);
			if(object!=null&&isMap){
				if(object instanceof Map){
					Map map=(Map)object;
					map.put(mapKey, value);
					return true;
				}else if(object instanceof ListMap){
					ListMap listMap=(ListMap)object;
					listMap.add(mapKey, value);
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public Object getValueByKey(SimpleData dataBean, String key) {
		boolean isMap=false;
		String mapKey=null;
		String fieldName=null;
	
		// Parses the key the same way setValueByKey does. For example, "items[2]" gives fieldName
		// "items", mapKey "2", isMap false and index 2 after parseInt.
		int index=key.indexOf("[");
		int index1=key.indexOf("{");
		if(index!=-1&&key.endsWith("]")){
			fieldName=key.substring(0, index);
			mapKey=key.substring(index+1, key.length()-1);
		}else if(index1!=-1&&key.endsWith("}")){
			fieldName=key.substring(0, index1);
			mapKey=key.substring(index1+1, key.length()-1);
			isMap=true;
		}else{
			fieldName=key;
		}
		
		Object object=dataBean.getProperty(fieldName);
		
		// A plain key returns the raw property, which may itself be a List, Map, ListMap or nested
		// bean.
		if(mapKey==null){
			return object;
		}else{
			if(isMap){
				if(object instanceof Map){
					Map map=(Map)object;
					return map.get(mapKey);
				}else if(object instanceof ListMap){
					ListMap listMap=(ListMap)object;
					return listMap.getValue(mapKey);
				}else{
					// Null covers a missing property as well as one of a type the brace form can't
					// look into.
					return null;
				}
			}else{
				// parseInt is given 0 as its default. list.get still throws for an index past the
				// end.
				int i=SimpleUtil.parseInt(mapKey, 0);
				if(object instanceof List){
					List list=(List)object;
					return list.get(i);
				}else if(object instanceof ListMap){
					ListMap listMap=(ListMap)object;
					return listMap.getValue(i);
				}else{
					return null;
				}
			}
		}
	}

	/**
	 * Yields null instead of throwing for null input or a DocumentException, so callers only need
	 * a null check.
	 */
	private Element parserRootElement(String xmlString){
		try {
			Document document = null;
			if(xmlString != null){
				SAXReader reader = new SAXReader();
				// external entities resolve to nothing
				reader.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				document = reader.read(new StringReader(xmlString));
			}else{
				return null;
			}
			return document.getRootElement();
		} catch (DocumentException e) {
			return null;
		}
	}
	
	/**
	 * The name attribute is first looked up as a DATA_NAME constant to get a class name. If that
	 * lookup throws for an unknown or missing name, the raw name itself is tried as a class name.
	 */
	private SimpleData parserPacket(Element bean) {
		String data_name=bean.attributeValue("name");
		String className = data_name;
		try {
			className = DATA_NAME.valueOf(data_name).getC();
		} catch (RuntimeException e1) {
			e1.printStackTrace();
		}
		SimpleData dataBean=null;
		try {
			// The class is loaded without running static initialisers and must be a SimpleData
			// subtype with a usable no-argument constructor. Any failure falls back to
			// UnknownData, so parsing continues past unrecognised beans.
			Class cl = Class.forName(className, false, DataHelper.class.getClassLoader()).asSubclass(SimpleData.class);
			dataBean = (SimpleData) cl.newInstance();
		} catch (Throwable e) {
			e.printStackTrace();
			dataBean = new UnknownData();
		}
		// The original name, not the resolved class name, is stored, so formatData writes back the
		// same name attribute.
		dataBean.setData(data_name);
		parserData(dataBean, bean);
		return dataBean;
	}

	/**
	 * Null properties are skipped entirely, so they vanish on a round trip.
	 */
	private void formatData(Element parent,SimpleData dataBean, DataFormat format) {
		Element bean=parent.addElement("bean");
		bean.addAttribute("name", dataBean.getData_name());
		for(String key: dataBean.keySet()){
			Object object=dataBean.getProperty(key);
			if(object==null){
				continue;
			}
			Element property=bean.addElement("property");
			property.addAttribute("name", key);
			Class instanceClass=object.getClass();
			if(SimpleData.class.isAssignableFrom(instanceClass)){
				SimpleData data=(SimpleData)object;
				if(data!=null){
					formatData(property, data, format);
				}
			}else if(List.class.isAssignableFrom(instanceClass)){
				// List items must be Strings or SimpleData. Any other item type fails the String
				// cast with ClassCastException, and null items are skipped.
				List<Object> list=(List<Object>)object;
				Element eList=property.addElement("list");
				for(Object dataElement: list){
					if(dataElement==null){
						continue;
					}else if(SimpleData.class.isAssignableFrom(dataElement.getClass())){
						SimpleData data=(SimpleData)dataElement;
						formatData(eList, data, format);
					}else{
						String value=(String)dataElement;
						if(value!=null){
							if(format!=null){
								value=format.format(value);
							}
							eList.addElement("value").addText(value);
						}
					}
				}
			}else if(Map.class.isAssignableFrom(instanceClass)){
				Element eMap=property.addElement("map");
				Map<Object, Object> map=(Map<Object, Object>)object;
				for(Object mapKey:map.keySet()){
					Object dataElement=map.get(mapKey);
					// The entry is added before the null check, so a null map value leaves a
					// key-only entry that parserData later drops because it has neither value nor
					// bean. Keys must be Strings for the cast.
					Element eEntry=eMap.addElement("entry");
					eEntry.addAttribute("key", (String)mapKey);
					if(dataElement==null){
						continue;
					}else if(SimpleData.class.isAssignableFrom(dataElement.getClass())){
						SimpleData data=(SimpleData)dataElement;
						formatData(eEntry, data, format);
					}else{
						String value=(String)dataElement;
						if(format!=null){
							value=format.format(value);
						}
						eEntry.addAttribute("value", value);
					}
				}
			}else if(ListMap.class.isAssignableFrom(instanceClass)){
				// Works like the map branch but walks ListMap key order and tags the element
				// list-map, so parsing rebuilds a ListMap rather than a HashMap.
				Element eMap=property.addElement("list-map");
				ListMap<Object> map=(ListMap<Object>)object;
				for(String mapKey:map.getKeyList()){
					Object dataElement=map.getValue(mapKey);
					Element eEntry=eMap.addElement("entry");
					eEntry.addAttribute("key", mapKey);
					if(dataElement==null){
						continue;
					}else if(SimpleData.class.isAssignableFrom(dataElement.getClass())){
						SimpleData data=(SimpleData)dataElement;
						formatData(eEntry, data, format);
					}else{
						String value=(String)dataElement;
						if(format!=null){
							value=format.format(value);
						}
						eEntry.addAttribute("value", value);
					}
				}
			}else{
				// Any other object is written through String.valueOf, so numbers and booleans come
				// back from parsing as Strings.
				String value=String.valueOf(object);
				if(format!=null){
					value=format.format(value);
				}
				property.addAttribute("value", value);;
			}
		}
	}
	
	/**
	 * For each property the first present form wins, in the order value attribute, bean, list,
	 * map, list-map. A property with none of them is ignored.
	 */
	private void parserData(SimpleData dataBean,Element ePackage){
		List<Element> eColumnList = ePackage.elements("property");

		for (Element eColum : eColumnList) {
			String name = eColum.attributeValue("name");
			String value = eColum.attributeValue("value");
			Element eElement = eColum.element("bean");
			Element eList = eColum.element("list");
			Element eMap = eColum.element("map");
			Element eListMap = eColum.element("list-map");

			if (value != null) {
				dataBean.putProperty(name, value);
			} else if (eElement != null) {
				SimpleData data = parserPacket(eElement);
				dataBean.putProperty(name, data);
			} else if (eList != null) {
				List<Object> list = new ArrayList<Object>();
				// Only value and bean children are kept, in document order; other child elements
				// are ignored.
				List<Element> elements = eList.elements();
				for(Element element:elements){
					String elementName=element.getName();
					if("value".equals(elementName)){
						String text=element.getText();
						list.add(text);
					}else if("bean".equals(elementName)){
						SimpleData data = parserPacket(element);
						list.add(data);
					}
				}
				dataBean.putProperty(name, list);
			} else if (eMap != null) {
				// Entries go into a HashMap, so XML order is not kept and a repeated key keeps its
				// last entry.
				Map<String, Object> map = new HashMap<String, Object>();
				List<Element> entrys = eMap.elements("entry");
				for (Element entry : entrys) {
					String key=entry.attributeValue("key");
					String valueClient=entry.attributeValue("value");
					Element beanClient=entry.element("bean");
					if(valueClient != null){
						map.put(key, valueClient);
					}else if(beanClient != null){
						SimpleData data = parserPacket(beanClient);
						map.put(key, data);
					}
				}
				dataBean.putProperty(name, map);
			}else if (eListMap != null) {
				ListMap<Object> map = new ListMap<Object>();
				List<Element> entrys = eListMap.elements("entry");
				for (Element entry : entrys) {
					String key=entry.attributeValue("key");
					String valueClient=entry.attributeValue("value");
					Element beanClient=entry.element("bean");
					if(valueClient != null){
						map.add(key, valueClient);
					}else if(beanClient != null){
						SimpleData data = parserPacket(beanClient);
						map.add(key, data);
					}
				}
				dataBean.putProperty(name, map);
			}
		}
	}
	
}
