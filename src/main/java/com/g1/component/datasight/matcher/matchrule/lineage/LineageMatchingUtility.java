package com.g1.component.datasight.matcher.matchrule.lineage;

import com.g1.cdq.util.XMLUtil;
import com.g1.cdq.util.xml.AbstractMarshaller;
import com.pb.spectrum.api.metadata.stage.DataflowStageInfo;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Parses stage settings XML and reads the match rule name from it; all XML parse failures are
 * rethrown unchecked, so callers need no checked exception handling.
 */
public class LineageMatchingUtility extends AbstractMarshaller
{
	    
	/** 
	 * gets the node value as a String.
	 */
	@Override
	public String getNodeValue(Node node, String xPath)
	{
		// Overrides only to widen access to the inherited helper; behaviour is unchanged.
		return super.getNodeValue(node, xPath);
	}
	    
	/**
	 * Gets the element from the stage info.
	 * 
	 * @param stageInfo a data flow stage
	 * @return the element
	 */
	public static Element getElement(DataflowStageInfo stageInfo)
	{
		// Stays null when settings are null or empty, which callers treat as "no match rule".
		Element element = null;
		String stageSettings = stageInfo.getSettings();

		if (stageSettings != null && !stageSettings.isEmpty())
		{
			try
			{
				Document document = XMLUtil.createDocument(stageSettings);
				element = document.getDocumentElement();
			}
			catch (ParserConfigurationException e1)
			{
				throw new RuntimeException(e1);
			}
			catch (SAXException e2)
			{
				throw new RuntimeException(e2);
			}
			catch (IOException e3)
			{   
				throw new RuntimeException(e3);
			}
		}
		return element;
	}
	    
	/**
	 * Gets name of the match rule used in the stage
	 * 
	 * @param stageInfo a data flow stage
	 * @return the match rule name, or null if none is set
	 */
	public static String getMatchRuleName(DataflowStageInfo stageInfo)
	{
		try
		{
			Element element = getElement(stageInfo);
			if (element == null)
			{
				return null;
			}
					
			// The first element child of the root is inspected; whitespace text before it is skipped.
			Node matchDefaultNode = element.getFirstChild();
			while (matchDefaultNode != null && matchDefaultNode.getNodeType() != Node.ELEMENT_NODE)
			{
				matchDefaultNode = matchDefaultNode.getNextSibling();
			}
			NamedNodeMap attributeMap = null;
			Node valueAttr = null;
			String matchruleName = null;
			            
			if (matchDefaultNode != null)
			{
				attributeMap = matchDefaultNode.getAttributes();
			}
			if (attributeMap != null)
			{
				valueAttr = attributeMap.getNamedItem("value");
			}
			if (valueAttr != null)
			{
				matchruleName = valueAttr.getNodeValue();
			}
			return matchruleName;
		}
		catch (Exception ex)
		{
			// Wraps everything, including the unchecked exceptions already thrown by getElement,
			// in another RuntimeException.
			throw new RuntimeException(ex);
		}
	}
}
