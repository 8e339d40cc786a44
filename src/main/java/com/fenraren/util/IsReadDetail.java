package com.fenraren.util;

import com.fenraren.bean.BuessBean;
import com.fenraren.bean.IsReadBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析听书详情：Product 元素之外的标签是本书的信息（标签名与 IsReadBean 的字段同名，不分大小写），
 * 每个 Product 元素（ID、Title、Cover）是一本相关的书。
 */
public class IsReadDetail extends DefaultHandler {

	private IsReadBean model;
	private List<BuessBean> listA;
	private BuessBean bean;
	private String tagname = "";
	private StringBuilder text = new StringBuilder();

	public IsReadBean getModel() {
		return model;
	}

	public List<BuessBean> getListA() {
		return listA;
	}

	@Override
	public void startDocument() throws SAXException {
		model = new IsReadBean();
		listA = new ArrayList<BuessBean>();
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
				listA.add(bean);
			}
			bean = null;
		} else if (localName.equalsIgnoreCase(tagname)) {
			if (bean != null) {
				setProduct(localName.toLowerCase(), info);
			} else {
				setModel(localName.toLowerCase(), info);
			}
		}
		tagname = "";
		super.endElement(uri, localName, qName);
	}

	private void setProduct(String tag, String info) {
		if ("id".equals(tag)) {
			bean.setBs_Id(info);
		} else if ("title".equals(tag)) {
			bean.setBs_Name(info);
		} else if ("cover".equals(tag)) {
			bean.setBs_Icon(info);
		}
	}

	private void setModel(String tag, String info) {
		switch (tag) {
		case "title":
			model.setTitle(info);
			break;
		case "cover":
			model.setCover(info);
			break;
		case "brief":
			model.setBrief(info);
			break;
		case "classid":
			model.setClassID(info);
			break;
		case "classname":
			model.setClassName(info);
			break;
		case "author":
			model.setAuthor(info);
			break;
		case "announcer":
			model.setAnnouncer(info);
			break;
		case "status":
			model.setStatus(info);
			break;
		case "listennum":
			model.setListenNum(info);
			break;
		case "free":
			model.setFree(info);
			break;
		case "freechapter":
			model.setFreeChapter(info);
			break;
		case "listenprice":
			model.setListenPrice(info);
			break;
		case "orderclasspid":
			model.setOrderclassPid(info);
			break;
		case "classisorder":
			model.setClassisorder(info);
			break;
		case "classorderprice":
			model.setClassorderprice(info);
			break;
		default:
			break;
		}
	}
}
