package com.fenraren.util;

import com.fenraren.bean.BuessBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析听书的章节列表：每个 Product 元素是一章，ID 为章节编号，Title 为名称，Announcer 为播音。
 */
public class IsReadVoiceList extends DefaultHandler {

	/** 解析开始时创建，解析前为 null */
	private List<BuessBean> list;
	private BuessBean bean;
	private String tagname = "";
	private StringBuilder text = new StringBuilder();

	public List<BuessBean> getUserList() {
		return list;
	}

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<BuessBean>();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		if (localName.equalsIgnoreCase("Product")) {
			bean = new BuessBean();
		}
		tagname = localName;
		text.setLength(0);
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String info = text.toString().trim();
		text.setLength(0);
		if (localName.equalsIgnoreCase("Product")) {
			if (bean != null) {
				list.add(bean);
			}
			bean = null;
		} else if (bean != null && localName.equalsIgnoreCase(tagname)) {
			if (localName.equalsIgnoreCase("ID")) {
				bean.setBs_Id(info);
			} else if (localName.equalsIgnoreCase("Title")) {
				bean.setBs_Name(info);
			} else if (localName.equalsIgnoreCase("Announcer")) {
				bean.setBs_Type(info);
			}
		}
		tagname = "";
		super.endElement(uri, localName, qName);
	}
}
