/*
 * Saves a list of image entries, each a "path" string plus an optional 9-value float matrix under
 * "params", as an XML file in the app's private storage, and reads such a file back into the same
 * map shape. writeXML calls writeToString to build the document and then writeToXml to store it as
 * "<id>.xml"; xmlParser opens "<name>.xml" and rebuilds the list. All file access goes through
 * mContext, and the parser keeps its progress in the mReslist and mItem fields, so one instance
 * should not parse on two threads at once.
 */
package com.fenrovel.ui.activity.xml;

import android.content.Context;
import android.util.Xml;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.SuicideManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class SaveXml {

	private ILogger log = LoggerFactory.getLogger(SaveXml.class);

	private Context mContext = null;

	/**
	 * List returned by the last xmlParser call; the next call clears it before replacing it, so a
	 * list a caller kept from an earlier parse is emptied.
	 */
	private ArrayList<HashMap<String, Object>> mReslist = null;

	/**
	 * Entry being built while parsing: created at an <image> start tag, given "params" by a
	 * following <matrix>, and added to mReslist at </image>.
	 */
	private HashMap<String, Object> mItem = null;

	private static final String HASH_KEY_PATH = "path";

	private static final String HASH_KEY_PARAMS = "params";

	/**
	 * context默认不用传，函数里面会获取当前正在运行的实例
	 * 
	 * @param mContext
	 */
	public SaveXml(Context mContext) {
		this.mContext = mContext;
		// Every file operation dereferences mContext, so the fallback to the current activity must
		// not be null either.
		if (this.mContext == null) {
			this.mContext = SuicideManager.instance().getCurrentActivity();
		}
	}

	public boolean writeXML(String id, ArrayList<HashMap<String, Object>> list) {
		// For a null or empty list the content is null, so writing it throws inside writeToXml and
		// false is returned.
		String savedXMLContent = writeToString(id, list);
		return writeToXml(id + ".xml", savedXMLContent);
	}
	
	
	/**
	 * 将list数据转成xml字符串
	 * 
	 * @param id
	 *            唯一标识，写入Item节点的Id属性
	 * @param list
	 *            保存的数据，每项包含图片的路径和可选的9位matrix浮点数组
	 */
	public String writeToString(String id,
			ArrayList<HashMap<String, Object>> list) {
		// Returns null, not an empty document, when there is nothing to save.
		if (list != null && list.size() > 0) {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			try {
				serializer.setOutput(writer);
				serializer.startDocument("utf-8", true);	
				serializer.startTag("", "Item");
				serializer.attribute("", "Id", id);
				// Example output for one entry: <Item Id="a"><image path="p.jpg"><matrix
				// value="1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0" /></image></Item>.
				for (HashMap<String, Object> item : list) {
					
					serializer.startTag("", "image");
					serializer.attribute("", "path", (String) item
							.get(HASH_KEY_PATH));
					if (item.get(HASH_KEY_PARAMS) == null) {
						serializer.endTag("", "image");
						continue;
					}
					
					float[] m = (float[]) item.get(HASH_KEY_PARAMS);
					// Only arrays of exactly 9 values are written; any other length yields an
					// <image> with no <matrix> child.
					if (m != null && m.length == 9) {
						StringBuffer sb = new StringBuffer();
						for (int index = 0; index < m.length; index++) {
							sb.append(m[index]);
							if (index != m.length - 1) {
								sb.append(",");
							}
						}
						serializer.startTag("", "matrix");
						serializer.attribute("", "value", sb.toString());
						serializer.endTag("", "matrix");

					}
					
					serializer.endTag("", "image");
				}
				
				serializer.endTag("", "Item");
				serializer.endDocument();
				
			} catch (Exception e) {
				log.error("", e);
			}
			return  writer.toString();
		}
		return null;
	}

	
	public boolean writeToXml(String fileName, String content) {
		boolean issuccess = false;
		
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}
		OutputStream outStream = null;
		OutputStreamWriter writer = null;
		try {
			// MODE_PRIVATE creates or truncates the file in the app's files directory; a name
			// containing a path separator makes Android throw, which the outer catch logs.
			outStream = mContext.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			writer = new OutputStreamWriter(outStream);
			try {
				writer.write(content);
				writer.close();
				outStream.close();
				// Success is set only after the text has been written and both streams closed; the
				// extra closes in finally do nothing on streams that are already closed.
				issuccess = true;
			} catch (IOException e) {
				log.error("", e);
			}
		} catch (Exception e) {
			log.error("", e);
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
			}
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
			}
		}
		return issuccess;
		
	}

	/**
	 * xml解析
	 * 
	 * @param fileName
	 *            文件名称
	 * @return 解析出的图片数据列表
	 */
	public ArrayList<HashMap<String, Object>> xmlParser(String fileName) {
		if (mReslist != null) {
			mReslist.clear();
			mReslist = null;
		}

		mReslist = new ArrayList<HashMap<String, Object>>();
		FileInputStream fIn = null;
		try {
			// ".xml" is appended here, so callers pass the same id they gave writeXML.
			fIn = mContext.openFileInput(fileName + ".xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(fIn, "UTF-8");
			int event = parser.getEventType();

			// next() is called before the first check, so the START_DOCUMENT event read above is
			// skipped.
			while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String startTag = parser.getName();

					if ("image".equals(startTag)
							&& parser.getAttributeCount() > 0) {
						mItem = new HashMap<String, Object>();
						// The path is taken only when the first attribute is named "path";
						// otherwise the entry gets an empty path.
						if ("path".equals(parser.getAttributeName(0))) {
							mItem.put(HASH_KEY_PATH, parser
									.getAttributeValue(0));
						} else {
							mItem.put(HASH_KEY_PATH, "");
						}
					} else if ("matrix".equals(startTag)) {
						if (parser.getAttributeCount() > 0) {
							String strs = parser.getAttributeValue(0);
							// Values fill the array from index 0. With fewer than 9 values the
							// rest stay 0.0; with more than 9 the index overflow is caught below
							// and parsing stops.
							String[] datas = strs.split(",");
							float[] v = new float[9];
							for (int i = 0; i < datas.length; i++) {
								v[i] = Float.parseFloat(datas[i]);
							}
							mItem.put(HASH_KEY_PARAMS, v);
						}
					}
					break;
				case XmlPullParser.END_TAG:

					String endTag = parser.getName();
					if ("image".equals(endTag)) {
						if (mReslist != null && mItem != null) {
							mReslist.add(mItem);
						}
					}
					break;
				}
			}
		} catch (FileNotFoundException e) {
			log.error("",e);
		} catch (IOException e) {
			log.error("",e);
		} catch (Exception e) {
			log.error("",e);
		} finally {
			if (fIn != null) {
				try {
					fIn.close();
				} catch (IOException e) {
				}
			}
		}
		return mReslist;

	}

	public void deleteSavedXML(final String id) {
		String[] fileNames = mContext.fileList();
		// Removes every private file whose name starts with id + "_"; for id "42" this deletes
		// "42_a" but not "420_a".
		for (String name : fileNames) {
			if (name.startsWith(id + "_")) {
				mContext.deleteFile(name);
			}
		}
	}
}
