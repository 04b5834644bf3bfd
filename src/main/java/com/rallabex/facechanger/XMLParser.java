/*
 * Exposes XMLPARSE_NEW's getDomElement and getValue unchanged, adding no members.
 */
package com.rallabex.facechanger;

import com.rallabex.facechanger.parser.XMLPARSE_NEW;

public class XMLParser extends XMLPARSE_NEW {
}
