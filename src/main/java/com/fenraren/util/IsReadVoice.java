package com.fenraren.util;

import com.fenraren.bean.IsReadBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析听书视频的单个
 **/

public class IsReadVoice extends DefaultHandler {

    /**
     * One document fills one bean. It is created in startDocument(), so getModel() returns null
     * before parsing.
     */
    private IsReadBean model;

    @Override
    public void startDocument() throws SAXException {
        model = new IsReadBean();
        super.startDocument();
    }

    public IsReadBean getModel() {
        return model;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // 解析到开始标签
        tagname = localName;
        super.startElement(uri, localName, qName, attributes);
    }

    private String tagname;

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // 得到标签中的信息
        String info = new String(ch, start, length);
        // tagname is not cleared at a closing tag, so text after it still arrives under the last
        // element's name.
        if (tagname != "") {
            if (tagname.equalsIgnoreCase("audioname")) {
                // Each field keeps only the first text seen for its element. Later text, such as
                // whitespace after the closing tag, cannot overwrite it.
                if (model.getTitle() == null) {
                    model.setTitle(info);
                }
            } else if (tagname.equalsIgnoreCase("Cover")) {
                if (model.getCover() == null) {
                    model.setCover(info);
                }

            } else if (tagname.equalsIgnoreCase("linkurl")) {
                // The element names do not match the bean names: linkurl goes to Brief, length to
                // ClassID, ONID to ClassName, LastID to Author and productorderprice to
                // ListenPrice.
                if (model.getBrief() == null) {
                    model.setBrief(info);
                }

            } else if (tagname.equalsIgnoreCase("length")) {
                if (model.getClassID() == null) {
                    model.setClassID(info);
                }

            } else if (tagname.equalsIgnoreCase("ONID")) {
                if (model.getClassName() == null) {
                    model.setClassName(info);
                }

            } else if (tagname.equalsIgnoreCase("LastID")) {
                if (model.getAuthor() == null) {
                    model.setAuthor(info);
                }

            }
            else if (tagname.equalsIgnoreCase("Free")) {
                if (model.getFree() == null) {
                    model.setFree(info);
                }

            } else if (tagname.equalsIgnoreCase("productorderprice")) {
                if (model.getListenPrice() == null) {
                    model.setListenPrice(info);
                }
            }

        }
        super.characters(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // 结束标签
        super.endElement(uri, localName, qName);
    }

    @Override
    public void endDocument() throws SAXException {
        // 文档结束
        super.endDocument();
    }
}
