/*
 * Cursor-style XML reader: after parser loads a document, the to* methods move one current element
 * and report success as a boolean. The text and attribute getters read from wherever the cursor
 * now stands, so callers must move it before reading.
 */
package com.fenrovel.xml.vtd;

import com.fenrovel.common.utils.Cross;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

public interface IParser extends Cross {
	public void parser(String xml) throws VTDNavParserException;

	public boolean toRoot() throws VTDNavParserException;

	public boolean toFirstChild() throws VTDNavParserException;

	public boolean toFirstChild(String tagName) throws VTDNavParserException;

	public String getAttribute(String attrName) throws VTDNavParserException;

	/**
	 * Restores the cursor saved by the latest push; push and pop must be paired to return to a
	 * saved spot.
	 */
	public boolean pop();
	
	public void push();
	
	public boolean toParent() throws VTDNavParserException;

	public boolean toPrev() throws VTDNavParserException;

	public boolean toPrev(String tagName) throws VTDNavParserException;

	public boolean toNext() throws VTDNavParserException;

	public boolean toNext(String tagName) throws VTDNavParserException;

	/**
	 * Reads the text of the named child of the current element.
	 */
	public String getChildText(String tagName) throws VTDNavParserException;

	public String getText() throws VTDNavParserException;

	public String getNextText(String tagName) throws VTDNavParserException;

	public boolean isMatch(String tagName) throws VTDNavParserException;

	public String getCurrentTagName() throws VTDNavParserException;

	public boolean isMatchNameSpace(String tagName, String namespace) throws VTDNavParserException;

	/**
	 * Moves to the named child and reads its xmlns attribute, or returns null if the child is
	 * absent.
	 */
	public String getNameSpace(String tagName) throws VTDNavParserException;

	public String getNameSpace() throws VTDNavParserException;

	public String getLocalXml() throws VTDNavParserException;
}
