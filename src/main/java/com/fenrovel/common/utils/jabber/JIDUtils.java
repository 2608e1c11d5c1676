package com.fenrovel.common.utils.jabber;

import com.fenrovel.common.utils.string.StringUtils;

public class JIDUtils {

    /**
     * 返回JID中node@domain的字符串。
     * Returns a JID without a resource value. If a JID's value is
     * "username@domain/resource", then the bare version of that
     * JID will be "username@domain".
     *
     * @return the JID string without a resource value.
     */
	public static String toBareJID(String fullJid) {
        if (fullJid == null) {
            return null;
        }
        // Only a slash after position 0 is cut, so "/x" comes back unchanged.
        int index = fullJid.indexOf('/');
        if (index > 0) {
        	fullJid = fullJid.substring(0, index);
        }
        return fullJid;
    }

	/**
	 * 返回domain部分的字符串。
	 * 
	 * @param fullJid
	 * @return the domain portion of the JID.
	 */
	public static String getDomain(String fullJid) {
        if (fullJid == null) {
            return null;
        }
        fullJid = toBareJID(fullJid);
        // Without '@' the whole bare string is returned as the domain.
        int index = fullJid.indexOf('@');
        if (index > 0) {
        	fullJid = fullJid.substring(index + 1);
        }
        return fullJid;
    }
	
	/**
	 * 获取JID中的域名的子域名。
	 * 
	 * @param fullJid
	 * @return the first label of the domain.
	 */
	public static String getSubDomain(String fullJid) {
		if (fullJid == null) {
            return null;
        }
		fullJid = getDomain(fullJid);
		int index = fullJid.indexOf('.');
		if (index > 0) {
			fullJid = fullJid.substring(0, index);
        }
		return fullJid;
	}

    /**
     * 返回node部分的字符串。
     * 
     * @param fullJid
     * @return the node portion of the JID.
     */
	public static String getNode(String fullJid) {
        if (fullJid == null) {
            return null;
        }
        fullJid = toBareJID(fullJid);
        // Unlike JID.getNode(), a string without '@' returns the whole bare string (its domain),
        // not null.
        int index = fullJid.indexOf('@');
        if (index > 0) {
        	fullJid = fullJid.substring(0, index);
        }
        return fullJid;
    }
	
	/**
     * Returns the resource portion of the JID.
     *
     * @return the resource portion of the JID.
     */
    public static String getResource(String fullJid) {
        if (fullJid == null) {
            return null;
        }
        int index = fullJid.indexOf('/');
        // No slash, or a slash at position 0, gives null. A trailing slash gives "".
        if (index > 0) {
        	fullJid = fullJid.substring(index + 1);
        } else {
        	fullJid = null;
        }
        return fullJid;
    }
    
	/**
	 * 是否为有效的JID字符串。
	 * @param fullJID
	 * @return false if the node, domain or resource part is empty; true otherwise (also for null).
	 */
	public static boolean validateJID(String fullJID){
		// Null counts as valid.
		if (fullJID == null) {
			return true;
		}
        int atIndex = fullJID.indexOf("@");
        int slashIndex = fullJID.indexOf("/");
        String node = null, domain, resource;
        if (atIndex > 0) {
            node = fullJID.substring(0, atIndex);
        }
        if (atIndex + 1 > fullJID.length()) {
            return false;
        }
        if (atIndex < 0) {
            if (slashIndex > 0) {
                domain = fullJID.substring(0, slashIndex);
            }
            else {
                domain = fullJID;
            }
        }
        else {
            if (slashIndex > 0) {
            	if (slashIndex < atIndex) {
            		return false;
            	}
            	domain = fullJID.substring(atIndex + 1, slashIndex);
            }
            else {
            	domain = fullJID.substring(atIndex + 1);
            }
        }
        if (slashIndex + 1 > fullJID.length() || slashIndex < 0) {
            resource = null;
        }
        else {
            resource = fullJID.substring(slashIndex + 1);
        }
        // All three parts must be non-empty, so "u@d" is false for lacking a resource and "u@d/r"
        // is true.
        if (StringUtils.isEmpty(node) ||
        		StringUtils.isEmpty(domain) || StringUtils.isEmpty(resource))
        	return false;
        else
        	return true;
	}
	
}
