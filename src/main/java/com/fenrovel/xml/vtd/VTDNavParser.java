/*
 * Implements IParser over the VTD-XML library: VTDGen parses bytes into a VTDNav, and each
 * navigation call moves that one shared cursor. Any NavException or parse failure is wrapped in a
 * VTDNavParserException. Text and attribute reads go through getUnescapedText, so callers get XML
 * entities resolved, and getLocalXml and getLocalBytes slice the current element out of the stored
 * document bytes.
 */
package com.fenrovel.xml.vtd;

import com.fenrovel.common.utils.string.EncodingUtils;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;
import com.ximpleware.EOFException;
import com.ximpleware.EncodingException;
import com.ximpleware.EntityException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.File;

public class VTDNavParser implements IParser {
	/**
	 * Reused by parser(String) so one instance can parse several documents in turn.
	 */
	private VTDGen generator;
	private VTDNav nav;
	/**
	 * Raw bytes of the last parsed document, needed because element fragments are offsets into
	 * this array.
	 */
	private byte[] document;

	public VTDNavParser() {
		generator = new VTDGen();
		nav = null;
		document=null;
	}

	public VTDNavParser(File file) throws VTDNavParserException {
		try {
			generator = new VTDGen();
			// The false argument turns namespace awareness off, which also applies to the other
			// parse calls.
			generator.parseFile(file.getAbsolutePath(), false);
			nav = generator.getNav();
		} catch (Exception e) {
			throw new VTDNavParserException(e);
		}
	}

	public VTDNavParser(String xml) throws VTDNavParserException {
		try {
			VTDGen gen = new VTDGen();
			// The string is parsed as UTF-8 bytes, so fragment offsets later count bytes, not
			// characters.
			document = EncodingUtils.getUTFBytes(xml);
			gen.setDoc(document);			
			gen.parse(false);
			nav = gen.getNav();
		} catch (EncodingException e) {
			throw new VTDNavParserException(e);
		} catch (EOFException e) {
			throw new VTDNavParserException(e);
		} catch (EntityException e) {
			throw new VTDNavParserException(e);
		} catch (ParseException e) {
			throw new VTDNavParserException(e);
		} catch (Exception e) {
			throw new VTDNavParserException(e);
		}
	}
	public VTDNavParser(byte[] doc) throws VTDNavParserException {
		try {
			VTDGen gen = new VTDGen();
			gen.setDoc(doc);			
			gen.parse(false);
			nav = gen.getNav();
			// The given array is kept, not copied, so changing it afterwards changes what
			// getLocalXml returns.
			document=doc;
		} catch (EncodingException e) {
			throw new VTDNavParserException(e);
		} catch (EOFException e) {
			throw new VTDNavParserException(e);
		} catch (EntityException e) {
			throw new VTDNavParserException(e);
		} catch (ParseException e) {
			throw new VTDNavParserException(e);
		} catch (Exception e) {
			throw new VTDNavParserException(e);
		}
	}

	/**
	 * Replaces the current document and cursor; any earlier cursor position and push stack belong
	 * to the old VTDNav and are lost.
	 */
	public void parser(String xml) throws VTDNavParserException {
		try {			
			document = EncodingUtils.getUTFBytes(xml);
			generator.setDoc(document);
			generator.parse(false);
			nav = generator.getNav();
		} catch (EncodingException e) {
			throw new VTDNavParserException(e);
		} catch (EOFException e) {
			throw new VTDNavParserException(e);
		} catch (EntityException e) {
			throw new VTDNavParserException(e);
		} catch (ParseException e) {
			throw new VTDNavParserException(e);
		} catch (Exception e) {
			throw new VTDNavParserException(e);
		}

	}

	/** Returns the XML-unescaped string at the given token index, or null for index -1. */
	private String getUnescapedText(int index) throws NavException {
		String text = null;
		if (index != -1) {
			String s = nav.toString(index);
			// A null from toString leaves text null rather than passing it to the unescaper.
			if (s != null)
				text = EncodingUtils.unescapeFromXML(s);
		}
		return text;
	}

	public boolean toRoot() throws VTDNavParserException {
		try {
			// Navigation failure is reported by the false return; the VTDNav cursor stays where it
			// was, so callers can test and fall back.
			return nav.toElement(VTDNav.ROOT);
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	public boolean toFirstChild() throws VTDNavParserException {
		try {
			return nav.toElement(VTDNav.FIRST_CHILD);
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	public boolean toFirstChild(String tagName) throws VTDNavParserException {
		try {
			return nav.toElement(VTDNav.FIRST_CHILD, tagName);
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	public String getAttribute(String attrName) throws VTDNavParserException {
		try {
			// A missing attribute yields index -1, which getUnescapedText turns into null.
			return getUnescapedText(nav.getAttrVal(attrName));
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		} catch (Exception e) {
			throw new VTDNavParserException(e);
		}
	}

	public boolean toParent() throws VTDNavParserException {
		try {
			return nav.toElement(VTDNav.PARENT);
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	public boolean toPrev() throws VTDNavParserException {
		try {
			return nav.toElement(VTDNav.PREV_SIBLING);
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	public boolean toPrev(String tagName) throws VTDNavParserException {
		try {
			return nav.toElement(VTDNav.PREV_SIBLING, tagName);
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	public boolean toNext() throws VTDNavParserException {
		try {
			return nav.toElement(VTDNav.NEXT_SIBLING);
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	public boolean toNext(String tagName) throws VTDNavParserException {
		try {
			return nav.toElement(VTDNav.NEXT_SIBLING, tagName);
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	public String getChildText(String childTagName)
			throws VTDNavParserException {
		String childText = null;
		// If the child is absent nothing moves and null is returned; if found, toParent returns
		// the cursor so the caller's position is unchanged.
		if (toFirstChild(childTagName)) {
			childText = getText();
			toParent();
		}
		return childText;
	}

	public String getText() throws VTDNavParserException {
		// getText gives -1 when the element has no text token, which yields null.
		int index = nav.getText();

		try {
			return getUnescapedText(index);
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	public String getNextText(String tagName) throws VTDNavParserException {

		try {
			// Moves to the next matching sibling and leaves the cursor there; returns null and
			// stays put if none exists.
			return toNext(tagName) ? getText() : null;
		} catch (VTDNavParserException e) {
			throw new VTDNavParserException(e);
		}
	}

	public boolean isMatch(String tagName) throws VTDNavParserException {
		try {
			return nav.matchElement(tagName);
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	public String getCurrentTagName() throws VTDNavParserException {
		try {
			return getUnescapedText(nav.getCurrentIndex());
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	public boolean isMatchNameSpace(String tagName, String namespace)
			throws VTDNavParserException {
		try {
			// The current element must match the tag and carry an xmlns equal to namespace; a null
			// namespace always gives false.
			return isMatch(tagName) && namespace != null
					&& namespace.equals(getNameSpace());
		} catch (VTDNavParserException e) {
			throw new VTDNavParserException(e);
		}
	}

	public String getNameSpace(String tagName) throws VTDNavParserException {
		try {
			// On success the cursor remains on the child, so callers needing the original spot
			// must toParent or push/pop.
			return toFirstChild(tagName) ? getAttribute("xmlns") : null;
		} catch (VTDNavParserException e) {
			throw new VTDNavParserException(e);
		}
	}

	public String getNameSpace() throws VTDNavParserException {
		return getAttribute("xmlns");
	}

	public byte[] getLocalBytes() throws VTDNavParserException {
		try {
			// VTD-XML packs the fragment as offset in the low 32 bits and length in the high 32,
			// e.g. (20L << 32) | 100 copies 20 bytes starting at byte 100.
			long frag = nav.getElementFragment();
			byte[] tmp = new byte[(int) (frag >> 32)];
			System.arraycopy(document, (int) frag, tmp, 0, tmp.length);
			return tmp;
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}
	
	public String getLocalXml() throws VTDNavParserException {
		try {
			long frag = nav.getElementFragment();
			// Decodes the same offset and length slice as getLocalBytes straight into a UTF-8
			// string.
			return EncodingUtils.getUTFString(document,(int) frag,  (int) (frag >> 32));
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	@Override
	public boolean pop() {
		// Returns false when there is no saved position to restore.
		return nav.pop();
		

	}

	@Override
	public void push() {
		nav.push();
		
	}
}
