package com.fenraren.util;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 用 SAX 把 XML 文本交给解析器处理。解析器按 localName 匹配标签，所以使用支持命名空间的解析。
 */
public class ParserXML {

	private ParserXML() {
	}

	public static void parser(DefaultHandler handler, String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		parser.parse(new InputSource(new StringReader(xml)), handler);
	}
}
