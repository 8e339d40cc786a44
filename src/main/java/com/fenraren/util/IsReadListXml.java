/*
 * Collects product records from a SAX parse into a list of BuessBean. startDocument creates the
 * list. Each Product start tag opens a new bean. Child elements' text is copied into bean fields,
 * and each Product end tag appends the bean. The constructor's tag chooses which child tags are
 * mapped. Read the result through getUserList after parsing ends.
 */
package com.fenraren.util;

import com.fenraren.bean.BuessBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// 解析系列产品关键字接

public class IsReadListXml extends DefaultHandler {
    /**
     * Created again at each startDocument, so one handler can parse several documents in turn.
     * Each parse replaces the earlier list.
     */
    private List<BuessBean> list = null;
    private BuessBean bean = null;
    /**
     * Chooses the tag-to-field mapping in characters. Values 1 and 2 map the same six tags, value
     * 3 leaves out ClassName, and any other value maps nothing.
     */
    private int tag;

    public IsReadListXml(int tag) {
        this.tag = tag;
    }

    @Override
    public void startDocument() throws SAXException {
        list = new ArrayList<BuessBean>();
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // 解析到开始标签
        if (localName.equalsIgnoreCase("Product")) {
            // Fields seen before the first Product start tag have no bean to go into, so ID, Title
            // and the other fields must be nested inside a Product.
            bean = new BuessBean();
        }
        // Matching uses localName, which SAX fills only when the parser is namespace-aware.
        // Otherwise it is empty, no element matches and the list stays empty.
        tagname = localName;
        // Clearing the buffer at each start tag keeps one element's text from leaking into the
        // next element's value.
        text.setLength(0);
        super.startElement(uri, localName, qName, attributes);
    }

    private String tagname;
    private StringBuilder text = new StringBuilder();

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // 得到标签中的信息
        // The parser may split an element's text into chunks, so each field takes all text seen so
        // far for its element.
        String info = text.append(ch, start, length).toString();
        if (tagname != "") {
            // When the same field tag appears twice inside one Product, the later value overwrites
            // the earlier one, because the buffer is reset at each start tag.
            switch (tag) {
                case 1:
                    if (tagname.equalsIgnoreCase("ID")) {
                        bean.setBs_Id(info);
                    } else if (tagname.equalsIgnoreCase("Title")) {
                        bean.setBs_Name(info);
                    } else if (tagname.equalsIgnoreCase("Cover")) {
                        bean.setBs_Icon(info);
                    } else if (tagname.equalsIgnoreCase("Author")) {
                        bean.setAccredit(info);
                    } else if (tagname.equalsIgnoreCase("Announcer")) {
                        bean.setBs_Describe(info);
                    } else if (tagname.equalsIgnoreCase("ClassName")) {
                        bean.setBs_Intro(info);
                    }
                    break;
                case 2:
                    if (tagname.equalsIgnoreCase("ID")) {
                        bean.setBs_Id(info);
                    } else if (tagname.equalsIgnoreCase("Title")) {
                        bean.setBs_Name(info);
                    } else if (tagname.equalsIgnoreCase("Cover")) {
                        bean.setBs_Icon(info);
                    } else if (tagname.equalsIgnoreCase("Author")) {
                        bean.setAccredit(info);
                    } else if (tagname.equalsIgnoreCase("Announcer")) {
                        bean.setBs_Describe(info);
                    } else if (tagname.equalsIgnoreCase("ClassName")) {
                        bean.setBs_Intro(info);
                    }
                    break;
                case 3:
                    if (tagname.equalsIgnoreCase("ID")) {
                        bean.setBs_Id(info);
                    } else if (tagname.equalsIgnoreCase("Title")) {
                        bean.setBs_Name(info);
                    } else if (tagname.equalsIgnoreCase("Cover")) {
                        bean.setBs_Icon(info);
                    } else if (tagname.equalsIgnoreCase("Author")) {
                        bean.setAccredit(info);
                    } else if (tagname.equalsIgnoreCase("Announcer")) {
                        bean.setBs_Describe(info);
                    }
                    break;

                default:
                    break;
            }
        }
        super.characters(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // 结束标签
        if (localName.equalsIgnoreCase("Product")) {
            // The bean is added only at a Product close, so a document cut off inside a Product
            // leaves the last bean out of the list.
            list.add(bean);
        }
        // Clearing the tag name stops whitespace between elements from being written into the
        // field that just closed.
        tagname = "";
        super.endElement(uri, localName, qName);
    }

    @Override
    public void endDocument() throws SAXException {
        // 文档结束
        super.endDocument();
    }

    /**
     * Returns null if no parse has started yet, and an empty list if the document had no Product
     * elements.
     */
    public List<BuessBean> getUserList() {
        return list;
    }

}
