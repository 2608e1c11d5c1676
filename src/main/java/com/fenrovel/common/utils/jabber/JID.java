package com.fenrovel.common.utils.jabber;

/**
 * JID是一个不可变的对象，用于表达了简单的XMPP地址。
 * 一个JID有三个部分组成，分别为domain ,node ,resource。
 * JID的格式为[node@]domain[/resource]，中括号表明，node和resource部分是可选的。
 */
public class JID implements Comparable<JID>, IDomain {

    private String node;
    private String domain;
    private String resource;

    /**
     * 缓存的bare jid和full jid字符串，避免对JID对象用到同一个JID字符串表示，创建缓存可以避免重复创建字符串。
     * Cached full/bare JID Strings to avoid the cost of creating them many times.
     */
    private String cachedFullJID;
    private String cachedBareJID;

    /**
     * 替换掉JID里node部分的特殊字符。
     * Replaces the forbidden characters with the corresponding escaped sequence.
     * 
     * @param node the node part for which the forbidden characters have to be escaped
     * @return the node part with the forbidden characters escaped
     */
    public static String escapeNode(String node) {
        if (node == null) {
            return null;
        }
        // The +8 leaves room for a few three-character escapes before the builder grows.
        StringBuilder buf = new StringBuilder(node.length() + 8);
        int n = node.length();
        for (int i=0; i<n; i++) {
            char c = node.charAt(i);
            switch (c) {
                case '\u0020': // space
                    buf.append("\\20");
                    break;
                case '"': // double-quote
                    buf.append("\\22");
                    break;
                case '&': // ampersand
                    buf.append("\\26");
                    break;
                case '\'': // single-quote
                    buf.append("\\27");
                    break;
                case '/': // forward slash
                    buf.append("\\2f");
                    break;
                case ':': // colon
                    buf.append("\\3a");
                    break;
                case '<': // less-than
                    buf.append("\\3c");
                    break;
                case '>': // greater-than
                    buf.append("\\3e");
                    break;
                case '@': // at-sign
                    buf.append("\\40");
                    break;
                case '\\': // backslash
                    buf.append("\\5c");
                    break;
                default:
                    // Other whitespace such as tab or newline also becomes \20, so unescapeNode
                    // turns it into a space and the original character is lost.
                    if (Character.isWhitespace(c)) {
                        buf.append("\\20");
                    } else {
                        buf.append(c);
                    }
            }
        }
        return buf.toString();
    }

    /**
     * Un-escapes the forbidden characters with the original characters.
     *
     * @param node the node part for which the forbbiden characters have to be unescaped
     * @return the node part with the forbbiden characters unescaped
     */
    public static String unescapeNode(String node) {
        if (node == null) {
            return null;
        }
        char [] nodeChars = node.toCharArray();
        StringBuilder buf = new StringBuilder(nodeChars.length);
        int n = nodeChars.length;
        for (int i=0; i<n; i++) {
            char c = node.charAt(i);
            // i+2 < n requires both code characters to exist. A trailing backslash, and unknown
            // codes like \21, fall through and are copied one character at a time.
            if (c == '\\' && i+2 < n) {
                char c2 = nodeChars[i+1];
                char c3 = nodeChars[i+2];
                if (c2 == '2') {
                    switch (c3) {
                        case '0':
                            buf.append(' ');
                            i += 2;
                            continue;
                        case '2':
                            buf.append('"');
                            i += 2;
                            continue;
                        case '6':
                            buf.append('&');
                            i += 2;
                            continue;
                        case '7':
                            buf.append('\'');
                            i += 2;
                            continue;
                        case 'f':
                            buf.append('/');
                            i += 2;
                            continue;
                    }
                }
                else if (c2 == '3') {
                    switch (c3) {
                        case 'a':
                            buf.append(':');
                            i += 2;
                            continue;
                        case 'c':
                            buf.append('<');
                            i += 2;
                            continue;
                        case 'e':
                            buf.append('>');
                            i += 2;
                            continue;
                    }
                }
                else if (c2 == '4') {
                    if (c3 == '0') {
                        buf.append("@");
                        i += 2;
                        continue;
                    }
                }
                else if (c2 == '5') {
                    if (c3 == 'c') {
                        buf.append("\\");
                        i += 2;
                        continue;
                    }
                }
            }
            buf.append(c);
        }
        return buf.toString();
    }

    /**
     * Leaves every part and both cached strings null, so toString() returns null.
     */
    public JID() {}
    
    /**
     * 生成JID对象。如果传入的字符串包含"@"或"/"，或以默认域名结尾，则直接解析该字符串；否则
     * 会自动追加默认域名（空字符串则直接使用默认域名）。
     * 
     * Constructs a new JID using a String containing an XMPP address and optional
     * resource.
     *
     * @param jid a String containing an XMPP address and optional resource.
     */
    public JID(String jid) {
        if (jid == null) {
            throw new NullPointerException("JID cannot be null");
        }
        // Input without '@' or '/' gets the default domain unless it already ends with it. The
        // check is a plain endsWith, with no dot required. "foo" becomes "foo.xmppdomain.example",
        // and "" becomes "xmppdomain.example".
        if (jid.indexOf("@") < 0 && jid.indexOf("/") < 0
        		&& !jid.endsWith(JabberConstants.DEFAULT_DOMAIN)) {
        	if (jid.length() == 0) {
				jid = JabberConstants.DEFAULT_DOMAIN;
			} else {
				jid = jid + "." + JabberConstants.DEFAULT_DOMAIN;
			}
        }
        String[] parts = getParts(jid);
        init(parts[0], parts[1], parts[2]);
    }

    /**
     * 生成JID对象。resource部分超过1023字节时抛出异常IllegalArgumentException。
     * 
     * Constructs a new JID using the specified node, domain, and resource.
     *
     * @param node the node.
     * @param domain the domain.
     * @param resource the resource.
     */
    public JID(String node, String domain, String resource) {
        if (domain == null) {
            throw new NullPointerException("Domain cannot be null");
        }
        init(node, domain, resource);
    }

    /**
     * 生成JID对象。skipStringprep为true时直接使用传入的各部分，不做任何校验。
     * 
     * Constructs a new JID using the specified node, domain, and resource. If
     * skipStringprep is true, the values are used as given without validation.
     *
     * @param node the node.
     * @param domain the domain.
     * @param resource the resource.
     * @param skipStringprep if true, the values are not validated.
     */
    public JID(String node, String domain, String resource, boolean skipStringprep) {
        if (domain == null) {
            throw new NullPointerException("Domain cannot be null");
        }
        // This path skips empty-to-null handling and the resource length check, so "" parts are
        // kept as given.
        if (skipStringprep) {
            this.node = node;
            this.domain = domain;
            this.resource = resource;
            updateCache();
        }
        else {
            init(node, domain, resource);
        }
    }

    /**
     * 分割JID字符串。
     * Helper method that will get the node, domain and resource portions of a JID String.
     *
     * @param jid the JID String from which to extract the parts.
     * @return an String array with the node, domain and resource portions of a JID String.
     */
    static String[] getParts(String jid) {
        String[] parts = new String[3];
        String node = null;
        if (jid != null) {
            int atIndex = jid.indexOf("@");
            int slashIndex = jid.indexOf("/");
            // An '@' after the first slash belongs to the resource, not the node.
            if (slashIndex >= 0 && atIndex > slashIndex) {
                atIndex = -1;
            }
            // A leading '@' (index 0) leaves node null, but the domain still starts after it.
            if (atIndex > 0) {
                node = jid.substring(0, atIndex);
            }
            if (atIndex + 1 > jid.length()) {
                throw new IllegalArgumentException("JID with empty domain not valid");
            }
            String domain;
            if (atIndex < 0) {
                if (slashIndex > 0) {
                    domain = jid.substring(0, slashIndex);
                }
                else {
                    domain = jid;
                }
            }
            else {
                if (slashIndex > 0) {
                    domain = jid.substring(atIndex + 1, slashIndex);
                }
                else {
                    domain = jid.substring(atIndex + 1);
                }
            }
            String resource;
            // The resource is everything after the first slash, further slashes included. A
            // trailing slash gives "", which init() turns into null.
            if (slashIndex + 1 > jid.length() || slashIndex < 0) {
                resource = null;
            }
            else {
                resource = jid.substring(slashIndex + 1);
            }
            parts[0] = node;
            parts[1] = domain;
            parts[2] = resource;
        }
        return parts;
    }

    /**
     * Empty node or resource becomes null, so "a@b/" and "a@b" give equal JIDs.
     */
    private void init(String node, String domain, String resource) {
        // Treat an empty node as absent
        if (node != null && node.isEmpty()) {
            node = null;
        }
        // Treat an empty resource as absent
        if (resource != null && resource.isEmpty()) {
            resource = null;
        }
        try {
            this.node = node;
            this.domain = domain;
            this.resource = resource;

            // Validate the length of the resource part.
            if (resource != null && resource.length()*2 > 1023) {
                throw new IllegalArgumentException("Resource cannot be larger than 1023 bytes. " +
                        "Size is " + resource.length()*2 + " bytes.");
            }
            // Update the cached JID Strings.
            updateCache();
        }
        catch (Exception e) {
            // Any failure is rethrown as IllegalArgumentException carrying the attempted JID text,
            // with the original as cause.
            StringBuilder buf = new StringBuilder();
            if (node != null) {
                buf.append(node).append("@");
            }
            buf.append(domain);
            if (resource != null) {
                buf.append("/").append(resource);
            }
            throw new IllegalArgumentException("Illegal JID: " + buf.toString(), e);
        }
    }

    /**
     * Must run after any change to node, domain or resource, because both getters return these
     * cached strings. Without a resource the full string is the same instance as the bare one.
     */
    private void updateCache() {
        // Generate the cached String versions of the JID.
        StringBuilder buf = new StringBuilder(40);
        if (node != null) {
            buf.append(node).append("@");
        }
        buf.append(domain);
        cachedBareJID = buf.toString();
        if (resource != null) {
            buf.append("/").append(resource);
            cachedFullJID = buf.toString();
        }
        else {
            cachedFullJID = cachedBareJID;
        }
    }
    
    /**
     * 返回JID的node部分。
     * Returns the node portion of the JID.
     *
     * @return the node portion of the JID.
     */
    public String getNode() {
        return node;
    }

    /**
     * 返回JID的domain部分。
     * Returns the domain portion of the JID.
     *
     * @return the domain portion of the JID.
     */
    public String getDomain() {
        return domain;
    }

    /**
     * 返回JID的resource部分。如果JID没有resource部分，该方法返回null。
     * Returns the resource portion of the JID.
     *
     * @return the resource portion of the JID.
     */
    public String getResource() {
        return resource;
    }

    /**
     * 返回node@domain字符串。
     * Returns a JID without a resource value. If a JID's value is
     * "username@domain/resource", then the bare version of that
     * JID will be "username@domain".
     *
     * @return the JID string without a resource value.
     */
    public String toBareJID() {
        return cachedBareJID;
    }

    /**
     * 返回一个全JID字符串。
     * Returns the String value of this JID. If the JID has a resource value,
     * the returned value will be "username@domain/resource". If it does not have a
     * resource value, the returned value will be "username@domain".
     *
     * @see #toBareJID()
     */
    public String toString() {
        return cachedFullJID;
    }

    /**
     * 获取hashCode。
     */
    @Override
	public int hashCode() {
        // Consistent with equals, since equal parts always build the same full string.
        return toString().hashCode();
    }

    /**
     * 判断toString方法的返回值是否与传入的jid字符相同。
     */
    public boolean isMatch(String jid) {
		return this.toString().equals(jid);
	}
    
    /**
     * 判断obj和当前对象是否相等。node，domain和resource部分均相同时认为对象相等。
     * 如果obj不是JID对象，本方法会返回false。
     * <p>Equality of JIDs is determined in terms of character-by-character
     * equality of the their corresponding nodes, domains and resources (i.e., the
     * strings "example.com" and "EXAMPLE.COM" are not equal).
     *
     * @param obj the object to compare against.
     * @return true if the object is equal to this one.
     */
    @Override
	public boolean equals(Object obj) {
        boolean res = false;
        if (obj instanceof JID) {
            if (this == obj) {
                res = true;
            }
            else {
                JID jid = (JID) obj;
                res = (node != null ? node.equals(jid.node):jid.node == null)
                        && domain.equals(jid.domain)
                        && (resource != null ? resource.equals(jid.resource):jid.resource == null);
            }
        }
        return res;
    }

    /**
     * 字符比较，比较条件有domain，node，resource。
     */
	public int compareTo(JID that) {
		// compare domain
		int compare = this.domain.compareTo(that.domain);
		// A null node or resource sorts as "", ahead of any non-empty value.
		if (compare == 0) {
			// same domain: compare node
			String myNode = this.node != null ? this.node : "";
			String thatNode = that.node != null ? that.node : "";
			compare = myNode.compareTo(thatNode);
		}
		if (compare == 0) {
			// same node: compare resource
			String myResource = this.resource != null ? this.resource : "";
			String thatResource = that.resource != null ? that.resource : "";
			compare = myResource.compareTo(thatResource);
		}
		return compare;
	}
	
	/**
	 * Both strings go through JID(String), so "foo" equals "foo.xmppdomain.example". A null
	 * argument throws NullPointerException.
	 */
	public static boolean equals(String fullJid1, String fullJid2) {
		return new JID(fullJid1).equals(new JID(fullJid2));
	}
	
	/**
	 * 克隆一个新JID。
	 * 
	 * @return JID
	 */
	public JID copy() {
		// Goes through init(), so a copy of a skipStringprep JID has its empty parts nulled and
		// its resource length checked.
		return new JID(this.node, this.domain, this.resource);
	}
}
