package za.sollaRex.OpenMobile.auth.gis.message;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * This class parses GIS Message.
 */
public class GISMessageParser {
	private static final String SOURCEFILE = "OM.GISMessageParser";
	protected GisMessage gisMessage = null;
	protected String buffer = null;
	protected String currentTag = "";

	/**
	 * Constructor Function
	 */
	public GISMessageParser() {
		buffer = null;
		currentTag = "";
		initialize();
	}

	/**
	 * Consumes a token from buffer, ending at whitespace, '/' or '>'.
	 */
	private String readToken() {
		int pos = 0;
		while (buffer.length() - pos > 0
				&& !Character.isWhitespace(buffer.charAt(pos))
				&& buffer.charAt(pos) != '/'
				&& buffer.charAt(pos) != '>') {
			pos++;
		}
		// An empty result consumes nothing, so callers must advance the buffer themselves.
		if (pos == 0)
			return "";

		String token = buffer.substring(0, pos);
		buffer = buffer.substring(pos);
		return token;
	}

	/**
	 * Consumes all characters beginning at the beginning of the buffer until it
	 * encounters a matching c character.
	 */
	private String readUntilChar(char c) {
		int pos = 0;
		while (buffer.length() - pos > 0 && buffer.charAt(pos) != c) {
			pos++;
		}
		if (pos == 0)
			return "";

		String text = buffer.substring(0, pos);
		buffer = buffer.substring(pos);
		return text;
	}

	/**
	 * Converts xml entities to ascii
	 */
	private static String unescapeXml(String str) {
		str = str.replace("&lt;", "<");
		str = str.replace("&#60", "<");
		str = str.replace("&#x3C", "<");
		str = str.replace("&#x3c", "<");
		str = str.replace("&gt;", ">");
		str = str.replace("&#62", ">");
		str = str.replace("&#x3E", ">");
		str = str.replace("&#x3e", ">");
		str = str.replace("&apos;", "'");
		str = str.replace("&#39", "'");
		str = str.replace("&#x27", "'");
		str = str.replace("&quot;", "\"");
		str = str.replace("&#34", "\"");
		str = str.replace("&#x22", "\"");
		// Ampersand forms are decoded last so their output is not decoded again. For example,
		// "&amp;lt;" becomes "&#38lt;" and then "&lt;", not "<".
		str = str.replace("&amp;", "&#38");
		str = str.replace("&#x26", "&");
		str = str.replace("&#38", "&");
		return str;
	}

	/**
	 * Tests remaining buffer against parameter and consumes it on a match.
	 */
	protected Boolean compareBuffer(String endtag) {
		if (buffer.length() <= 0)
			return false;

		if (endtag.length() <= buffer.length()) {
			if (buffer.startsWith(endtag)) {
				buffer = buffer.substring(endtag.length());
				return true;
			}
		} else {
			// A buffer shorter than the tag still matches when it is a prefix of the tag, so input
			// cut off at the end ends the loops. For example, a remaining "</Re" matches
			// "</ReplyMessage" and empties the buffer.
			if (endtag.startsWith(buffer)) {
				buffer = "";
				return true;
			}
		}

		return false;
	}

	public GisMessage getGISMessage() {
		return gisMessage;
	}

	protected void initialize() {
		gisMessage = new GisMessage();
		return;
	}

	/**
	 * Parses the more complex data structures used in connecter messages
	 */
	public boolean parse(String input) {
		boolean status = false;
		try {
			OmLog.info(SOURCEFILE, "Start GISMessageParser.Parse");
			if ((input != null) && (input != "")) {
				int waepstart = input.indexOf("<WISPAccessGatewayParam");

				if (waepstart >= 0) {
					// Text before the first root tag is ignored.
					buffer = input.substring(waepstart);
					status = false;

					// If the root element does not close properly, status stays false and the scan
					// goes on to any later root element.
					while (status == false && buffer.length() > 0) {
						// Advance one character at a time until the root start tag. A match
						// consumes the tag name.
						if (!compareBuffer("<WISPAccessGatewayParam")) {
							// only interested in elements
							// within this root tag...
							buffer = buffer.substring(1);
							continue;
						}

						/*
						 * We're now within a WISPAccessGatewayParam element.
						 * We should now expect whitespace, then tag data.
						 */
						skipWhitespace();

						// Skip the rest of the attributes and the >
						skipPastChar('>');

						skipInnerspace();
						/*
						 * We should now expect a tag with its name, not at
						 * EOF.
						 */
						if (!compareBuffer("<")) {
							return status;
						}
						String tagname = readToken();

						if (tagname.length() > 0) {
							currentTag = tagname;

							skipWhitespace();
							if (!compareBuffer(">")) {
								return status;
							}
							skipInnerspace();

							// the tag's end element, which terminates the loop
							String endtag = "</" + tagname;

							// while end of this tag not reached yet, read the
							// child elements' names and values
							while (!compareBuffer(endtag) && buffer.length() > 0) {
								int before = buffer.length();
								if (compareBuffer("<")) {
									// We have an opening tag.
									String tagname2 = readToken();

									if (tagname2.length() > 0) {
										// Now either a /> or a > is expected to
										// follow.
										// Whitespace is not relevant.
										skipWhitespace();
										if (compareBuffer("/>")) {
											setGISTagValue(unescapeXml(tagname2),
													"");
										} else if (compareBuffer(">")) {
											// We have a value!
											String value2 = "";

											// Looping stops once value2 is no longer the initial
											// literal, so only text before the first nested tag or
											// CDATA is gathered.
											while (!compareBuffer("</")
													&& value2 == "" && buffer.length() > 0) {
												// allow for zero length
												// element span
												// Read up to the next opening
												// tag.
												// Whitespace is relevant.
												String valuetag2 = readUntilChar('<');

												if (valuetag2.length() > 0) {
													value2 += unescapeXml(valuetag2);
												}
												// read the whole text inside
												// CDATA
												if (compareBuffer("<![CDATA[")) {
													// CDATA text is taken up to the first ']'.
													// skipPastChar then drops the rest through '>'. Text
													// read before the CDATA is kept as a prefix.
													String tmpStr1 = readUntilChar(']');
													tmpStr1 = unescapeXml(value2
															+ tmpStr1);

													value2 = tmpStr1;
													skipPastChar('>');
													// skip ]]> chars
												} else if (valuetag2.length() == 0) {
													break;
												}
											}

											// Elements with empty or blank content are not stored.
											if (value2.length() > 0) {
												// Make sure we trim off any
												// line endings and whitespace.
												setGISTagValue(tagname2,
														value2.trim());
											}
											// Consume the leaf's closing tag through its '>'.
											skipPastChar('>');
										}
									}
								}
								// skip whitespace
								skipInnerspace();
								// If a pass consumed nothing, drop one character so the loop
								// always makes progress.
								if (buffer.length() == before) {
									buffer = buffer.substring(1);
								}
							}

							// After the wrapper's end tag, the root's end tag must follow for the
							// parse to succeed.
							if (compareBuffer(">")) {
								skipInnerspace();
								if (compareBuffer("</WISPAccessGatewayParam")) {
									status = true;
								}
							}
						} else {
							return status;
						}
					}
					OmLog.info(SOURCEFILE, "End GISMessageParser.Parse");
					return status;
				} else {
					OmLog.info(SOURCEFILE, "Start Tag not found");
				}
			}

		} catch (Exception ex) {
			OmLog.error(SOURCEFILE, "Exception: " + ex.getMessage());
			return false;
		}
		return status;
	}

	protected void setGISTagValue(String tagName, String strValue) {
		OmLog.info(SOURCEFILE, "GIS Tag Name: " + tagName + " GIS Tag value:"
				+ strValue);

		// Tag names match without regard to case. Unknown names are ignored.
		if (tagName.equalsIgnoreCase("AccessProcedure")) {
			gisMessage.setAccessProcedure(strValue);
		} else if (tagName.equalsIgnoreCase("AccessLocation")) {
			gisMessage.setAccessLocation(strValue);
		} else if (tagName.equalsIgnoreCase("LocationName")) {
			gisMessage.setLocationName(strValue);
		} else if (tagName.equalsIgnoreCase("LoginURL")) {
			gisMessage.setLoginURL(strValue);
		} else if (tagName.equalsIgnoreCase("AbortLoginURL")) {
			gisMessage.setAbortLoginURL(strValue);
		} else if (tagName.equalsIgnoreCase("LoginResultsURL")) {
			gisMessage.setLoginResultsURL(strValue);
		} else if (tagName.equalsIgnoreCase("NextURL")) {
			gisMessage.setNextURL(strValue);
		} else if (tagName.equalsIgnoreCase("LogoffURL")) {
			gisMessage.setLogoffURL(strValue);
		} else if (tagName.equalsIgnoreCase("Delay")) {
			strValue = strValue.trim();
			// A non-numeric value throws NumberFormatException. parse catches it and returns
			// false.
			int delay = Integer.parseInt(strValue);
			gisMessage.setDelay(delay);
		} else if (tagName.equalsIgnoreCase("MessageType")) {
			strValue = strValue.trim();
			int messageType = Integer.parseInt(strValue);
			gisMessage.setMessageType(messageType);
		} else if (tagName.equalsIgnoreCase("ResponseCode")) {
			strValue = strValue.trim();
			int responseCode = Integer.parseInt(strValue);
			gisMessage.setResponseCode(responseCode);
		} else if (tagName.equalsIgnoreCase("RedirectionURL")) {
			gisMessage.setRedirectionURL(strValue);
		} else if (tagName.equalsIgnoreCase("ReplyMessage")) {
			gisMessage.setReplyMessage(strValue);
		}
	}

	/**
	 * Skip whitespace and HTML-style comments.
	 */
	protected void skipInnerspace() {
		boolean changed;

		do {
			changed = false;

			// Repeat until neither a comment nor whitespace is removed, because they may
			// alternate.
			if (compareBuffer("<!--")) {
				while (!compareBuffer("-->")) {
					// Consume the comment
					buffer = buffer.substring(1);
				}
				changed = true;
			}

			if (skipWhitespace()) {
				changed = true;
			}
		} while (changed == true && buffer.length() > 0);
	}

	/**
	 * From the current position in the buffer, consume all characters until a
	 * matching c character is found.
	 * 
	 * DANGER!! This is used for skipping non-white space characters as well.
	 */
	protected void skipPastChar(char c) {
		if (buffer.length() > 0) {
			while (buffer.length() > 0 && buffer.charAt(0) != c) {
				buffer = buffer.substring(1);
			}

			if (buffer.length() > 0) {
				buffer = buffer.substring(1);
			}
		}
	}

	/**
	 * Consumes all whitespace until the next non-whitespace character.
	 */
	protected Boolean skipWhitespace() {
		boolean status = false;

		while (buffer.length() > 0 && Character.isWhitespace(buffer.charAt(0))) {
			buffer = buffer.substring(1);
			status = true;
		}
		return status;
	}

	@Override
	public String toString() {
		if (gisMessage != null) {
			return gisMessage.toString();
		}
		return "";
	}
}
