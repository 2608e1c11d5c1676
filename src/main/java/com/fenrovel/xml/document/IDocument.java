/*
 * Contract for reading a document from a path and writing one back.
 */
package com.fenrovel.xml.document;

import com.fenrovel.common.data.simple.SimpleData;

interface IDocument {
	SimpleData parse(String path);

	boolean write(String path, SimpleData t);

}
