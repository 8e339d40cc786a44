/*
 * Turns XML read from an input stream into lists of bean objects, with one parse method per feed
 * shape. Each method sets up a DOM parser with external entity loading switched off, parses the
 * whole stream, then walks every matching record element and copies the text of its known child
 * elements into setters on a fresh bean. The three methods share no state; each builds its own
 * factory and parser on every call. Parser and I/O errors are not caught and reach the caller.
 */
package com.fenraren.net;

import com.fenraren.bean.BuessBean;
import com.fenraren.bean.ReDianBean;
import com.fenraren.bean.RebangBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomParser
{
	/**
	 * Maps every item element to a ReDianBean, in document order. A child element with no child
	 * nodes is skipped, so that bean field keeps its default. Only the first child node's value is
	 * read, so text split across several child nodes keeps just its first piece.
	 */
	public static List<ReDianBean> paseXml(InputStream is, String path, Boolean boolupdate) throws Exception
	{
		List<ReDianBean> personList = new ArrayList<ReDianBean>();
		// 得到dom解析器的工厂实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 不加载外部实体
		try
		{
			// With both features off, the parser does not fetch external general or parameter
			// entities. A parser that lacks either feature throws ParserConfigurationException,
			// which is swallowed so the parse still runs with the factory's defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e)
		{
			// 该解析器不支持此特性
		}
		DocumentBuilder db = factory.newDocumentBuilder(); // 从dom工厂中获得dom解析器
		Document document = db.parse(is); // 解析输入流中的xml文档
		// getElementsByTagName searches all descendants of the root, so item elements at any depth
		// are picked up.
		NodeList nodeList = document.getDocumentElement().getElementsByTagName("item");

		for (int i = 0; i < nodeList.getLength(); i++)
		{
			// The cast always holds, because the tag-name list contains only Element nodes.
			Element personElement = (Element) nodeList.item(i);
			ReDianBean person = new ReDianBean();
			// 解析一个person元素,首先得到元素的孩子节点
			NodeList personChildList = personElement.getChildNodes();
			// Only direct children are examined. Whitespace text between tags fails the
			// element-type test below and is ignored.
			for (int y = 0; y < personChildList.getLength(); y++)
			{
				Node node = personChildList.item(y);
				// 判断是否为元素类型
				if (Node.ELEMENT_NODE == node.getNodeType() && node.getFirstChild() != null)
				{
					// Names are matched case-sensitively and unknown names are ignored. If a tag
					// appears twice, the later value overwrites the earlier one.
					if ("id".equals(node.getNodeName()))
					{
						String nameValue = node.getFirstChild().getNodeValue();
						person.setId(nameValue);
					}
					else if ("icon".equals(node.getNodeName()))
					{
						person.setIcon_url(node.getFirstChild().getNodeValue());

					}
					else if ("serviceName".equals(node.getNodeName()))
					{
						person.setServiceName(node.getFirstChild().getNodeValue());

					}
					else if ("kind".equals(node.getNodeName()))
					{
						person.setKind(node.getFirstChild().getNodeValue());
					}
					else if ("price".equals(node.getNodeName()))
					{
						person.setPrice(node.getFirstChild().getNodeValue());
					}
					else if ("inCome".equals(node.getNodeName()))
					{
						person.setInCome(node.getFirstChild().getNodeValue());
					}
					else if ("detail".equals(node.getNodeName()))
					{
						person.setDetail(node.getFirstChild().getNodeValue());
					}
					else if ("shortDetail".equals(node.getNodeName()))
					{
						person.setShortDetail(node.getFirstChild().getNodeValue());
					}
					else if ("code".equals(node.getNodeName()))
					{
						person.setCode(node.getFirstChild().getNodeValue());
					}
					else if ("recommend".equals(node.getNodeName()))
					{
						person.setRecommend(node.getFirstChild().getNodeValue());
					}
					else if ("sendphone".equals(node.getNodeName()))
					{
						person.setSendphone(node.getFirstChild().getNodeValue());
					}
					else if ("sendtype".equals(node.getNodeName()))
					{
						person.setSendtype(node.getFirstChild().getNodeValue());
					}
					else if ("Starlevel".equals(node.getNodeName()))
					{
						// For example, the text 4.5 becomes 4.5f. Blank or non-numeric text throws
						// NumberFormatException, which ends the whole parse with no list returned.
						person.setStarlevel(Float.valueOf(node.getFirstChild().getNodeValue()));
					}
				}
			}
			// Each item is added even when none of its children matched, giving a bean with all
			// fields at their defaults.
			personList.add(person);
		}
		return personList;
	}

	/**
	 * Maps every item element to a BuessBean. Unlike the other methods, it also handles empty
	 * child elements by giving most fields a default value instead of skipping them.
	 */
	public static List<BuessBean> buesspaseXml(InputStream is, String path, Boolean boolupdate) throws Exception
	{
		List<BuessBean> personList = new ArrayList<BuessBean>();
		// 得到dom解析器的工厂实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 不加载外部实体
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e)
		{
			// 该解析器不支持此特性
		}
		DocumentBuilder db = factory.newDocumentBuilder(); // 从dom工厂中获得dom解析器
		Document document = db.parse(is); // 解析输入流中的xml文档
		NodeList nodeList = document.getDocumentElement().getElementsByTagName("item");

		for (int i = 0; i < nodeList.getLength(); i++)
		{
			Element personElement = (Element) nodeList.item(i);
			BuessBean person = new BuessBean();
			// 解析一个person元素,首先得到元素的孩子节点
			NodeList personChildList = personElement.getChildNodes();
			for (int y = 0; y < personChildList.getLength(); y++)
			{
				Node node = personChildList.item(y);
				// 判断是否为元素类型
				if (Node.ELEMENT_NODE == node.getNodeType())
				{
					// 空元素没有子节点,补一个无文本值的子节点,下面按缺省值处理
					if (node.getFirstChild() == null)
					{
						// The placeholder is an Element, and an Element's getNodeValue is null.
						// That sends the branches below to their defaults: an empty string for
						// text fields and "0" for bs_Sum, while bs_Id is set to null. The parsed
						// document is changed in memory by this append.
						node.appendChild(document.createElement("empty"));
					}
					if ("bs_Id".equals(node.getNodeName()))
					{
						String nameValue = node.getFirstChild().getNodeValue();
						person.setBs_Id(nameValue);
					}
					else if ("bs_Name".equals(node.getNodeName()))
					{
						if (node.getFirstChild().getNodeValue() != null)
						{
							person.setBs_Name(node.getFirstChild().getNodeValue());
						}
						else
						{
							person.setBs_Name("");
						}

					}
					else if ("bs_Intro".equals(node.getNodeName()))
					{
						if (node.getFirstChild().getNodeValue() != null)
						{
							person.setBs_Intro(node.getFirstChild().getNodeValue());
						}
						else
						{
							person.setBs_Intro("");
						}

					}
					else if ("bs_Describe".equals(node.getNodeName()))
					{
						if (node.getFirstChild().getNodeValue() != null)
						{
							person.setBs_Describe(node.getFirstChild().getNodeValue());
						}
						else
						{
							person.setBs_Describe("");
						}
					}
					else if ("bs_Icon".equals(node.getNodeName()))
					{
						if (node.getFirstChild().getNodeValue() != null)
						{
							person.setBs_Icon(node.getFirstChild().getNodeValue());
						}
						else
						{
							person.setBs_Icon("");
						}
					}
					else if ("bs_Image".equals(node.getNodeName()))
					{
						if (node.getFirstChild().getNodeValue() != null)
						{
							person.setBs_Image(node.getFirstChild().getNodeValue());
						}
						else
						{
							person.setBs_Image("");
						}
					}
					else if ("bs_Type".equals(node.getNodeName()))
					{
						if (node.getFirstChild().getNodeValue() != null)
						{
							person.setBs_Type(node.getFirstChild().getNodeValue());
						}
						else
						{
							person.setBs_Type("");
						}
					}
					else if ("bs_Identify".equals(node.getNodeName()))
					{
						if (node.getFirstChild().getNodeValue() != null)
						{
							person.setBs_Identify(node.getFirstChild().getNodeValue());
						}
						else
						{
							person.setBs_Identify("");
						}
					}
					else if ("bs_Sum".equals(node.getNodeName()))
					{
						if (node.getFirstChild().getNodeValue() != null)
						{
							person.setBs_Sum(node.getFirstChild().getNodeValue());
						}
						else
						{
							// For example, an empty bs_Sum element yields "0" rather than an empty
							// string.
							person.setBs_Sum("0");
						}
					}
				}
			}
			personList.add(person);
		}
		return personList;
	}

	/**
	 * Maps every kind element, at any depth, to a RebangBean. As in the first method, childless
	 * elements are skipped.
	 */
	public static List<RebangBean> paseXmlCate(InputStream is, String path) throws Exception
	{
		List<RebangBean> personList = new ArrayList<RebangBean>();
		// 得到dom解析器的工厂实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 不加载外部实体
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e)
		{
			// 该解析器不支持此特性
		}
		DocumentBuilder db = factory.newDocumentBuilder(); // 从dom工厂中获得dom解析器
		Document document = db.parse(is); // 解析输入流中的xml文档
		NodeList nodeList = document.getDocumentElement().getElementsByTagName("kind");
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			Element personElement = (Element) nodeList.item(i);
			RebangBean person = new RebangBean();
			// 解析一个person元素,首先得到元素的孩子节点
			NodeList personChildList = personElement.getChildNodes();
			for (int y = 0; y < personChildList.getLength(); y++)
			{
				Node node = personChildList.item(y);
				// 判断是否为元素类型
				if (Node.ELEMENT_NODE == node.getNodeType() && node.getFirstChild() != null)
				{
					if ("id".equals(node.getNodeName()))
					{
						String nameValue = node.getFirstChild().getNodeValue();
						// The id is stored in the kind field with a "k" prefix, so an id of 7
						// becomes "k7".
						person.setKind("k" + nameValue);
					}
					else if ("icon".equals(node.getNodeName()))
					{
						person.setIcon_url(node.getFirstChild().getNodeValue());
					}
					else if ("kindname".equals(node.getNodeName()))
					{
						// The kindname text is stored in the bean's serviceName field.
						person.setServiceName(node.getFirstChild().getNodeValue());
					}
				}
			}
			personList.add(person);
		}
		return personList;
	}
}
