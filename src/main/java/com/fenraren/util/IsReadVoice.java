/*
 * Fills a single IsReadBean from one SAX parse by copying the text of known child elements into
 * its setters. startDocument creates the model, start and end tags track the current element name,
 * and getModel returns the result once parsing ends.
 */
package com.fenraren.util;

import com.fenraren.bean.IsReadBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析听书视频的单个
 **/

public class IsReadVoice extends DefaultHandler {

    private IsReadBean model;

    @Override
    public void startDocument() throws SAXException {
        // A new model is made for each parsed document, so getModel returns null before any parse
        // and the latest document's data after one.
        model = new IsReadBean();
        super.startDocument();
    }

    /**
     * Call this after the parser returns, because fields are filled as text arrives.
     */
    public IsReadBean getModel() {
        return model;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // 解析到开始标签
        tagname = localName;
        // The buffer is reset at each start tag, so each value holds only its own element's text.
        text.setLength(0);
        super.startElement(uri, localName, qName, attributes);
    }

    private String tagname;
    private StringBuilder text = new StringBuilder();

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // 得到标签中的信息
        String info = text.append(ch, start, length).toString();
        // tagname is cleared at a closing tag, so text after it is not taken for the last element.
        if (tagname != "") {
            // Tag names and setter names do not line up (linkurl goes to brief, length to classID,
            // ONID to className, LastID to author), so edit this mapping by tag. Matching ignores
            // case, and a tag that appears twice keeps its last value.
            if (tagname.equalsIgnoreCase("audioname")) {
                // The parser may split an element's text into chunks, so each field takes all text
                // seen so far for its element.
                model.setTitle(info);
            } else if (tagname.equalsIgnoreCase("Cover")) {
                model.setCover(info);

            } else if (tagname.equalsIgnoreCase("linkurl")) {
                model.setBrief(info);

            } else if (tagname.equalsIgnoreCase("length")) {
                model.setClassID(info);

            } else if (tagname.equalsIgnoreCase("ONID")) {
                model.setClassName(info);

            } else if (tagname.equalsIgnoreCase("LastID")) {
                model.setAuthor(info);

            }
            else if (tagname.equalsIgnoreCase("Free")) {
                model.setFree(info);

            } else if (tagname.equalsIgnoreCase("productorderprice")) {
                model.setListenPrice(info);
            }

        }
        super.characters(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // 结束标签
        tagname = "";
        super.endElement(uri, localName, qName);
    }

    @Override
    public void endDocument() throws SAXException {
        // 文档结束
        super.endDocument();
    }
}
