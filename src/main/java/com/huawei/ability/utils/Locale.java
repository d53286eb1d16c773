/*
 * Loads one language's strings from a bundled XML file into a static Properties table and answers
 * lookups, with optional positional placeholders. init picks the language name from
 * DataHandler.languageResourece at index DataHandler.languageID, falling back to index 0. It then
 * replaces the table with what parseXML reads. A missing key gives an empty string, and calls made
 * before init, or after init has failed, see an empty or earlier table.
 */
package com.huawei.ability.utils;

import com.huawei.ability.config.DataHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class Locale {
	
	private static Properties prop = new Properties();

	private Locale() {
	}
	
	public static void init()
	{
		try
		{   
			int size = DataHandler.languageResourece.size();
		    String lgg = (String)DataHandler.languageResourece.elementAt(0);
		    int languageId = DataHandler.languageID;
		    if(DataHandler.languageID < size)
		    {
		        lgg = (String)DataHandler.languageResourece.elementAt(DataHandler.languageID);
		        languageId = DataHandler.languageID;
				// lgg came from this same Vector, so this search finds a match and leaves
				// languageID at its original value.
				for(int index = 0;index < size; index++)
			    {
			    	if(lgg.equals(DataHandler.languageResourece.elementAt(index)))
				    {
			    		DataHandler.languageID = languageId;
				    	break;
				    }
			    	else
			    	{
			    		DataHandler.languageID = 0;
			    	}
			    }
		    }
		    else
    		{
    			lgg = (String)DataHandler.languageResourece.elementAt(0);
    			DataHandler.languageID = 0;
    		}		    
		    // For a language name en the path is /language/en/resource_en.xml.
		    byte[] sData = ResourceStreamUtil.getResourceAsByteArray("/language/"+ lgg+"/resource_"+lgg+".xml");
		    KXmlParser xml = new KXmlParser();
			prop = new Properties();
			InputStream is = new ByteArrayInputStream(sData);
			Reader r = new InputStreamReader(is, "UTF-8");
			xml.setInput(r);
			parseXML(xml);
		}catch(Exception e)
		{
			
		}
	}
	
	protected static void parseXML(KXmlParser xml)
	throws XmlPullParserException, IOException {

		int event = xml.getEventType();
		String curTag = "";
		String key = "";
		String text = "";
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				curTag = xml.getName();
				// Each element other than the resources root sets the key under which the
				// following non-empty text is stored.
				if (curTag != null && !("resources".equals(curTag))) {
					key = curTag;
				}
				break;
			case XmlPullParser.TEXT:
				text = xml.getText().trim();
				
				if (text != null && !"".equals(text)) {
					prop.setProperty(key, text);
				} 
				break;
			}
			event = xml.next();
		}
	}

	/**
	 * @param key string
	 * @return string
	 */
	public static String getResource(String key)
	{
		String temp = prop.getProperty(key);
		if(temp == null)
		{
			temp="";
		}
		return temp;
	}
	
	/**
	 * @param key string
	 * @return string
	 */
	public static String getResource(String key, String[] pram)
	{
		if (pram == null||pram.length==0)
		{
			return getResource(key);
		}
		String temp=getResource(key);
		StringBuffer sb=new StringBuffer();

		int j=0;
		int i=0;
		// Each { is taken as a three-character placeholder such as {0} and filled from pram in
		// order, whatever digit it holds. A null or empty entry drops the placeholder, and
		// placeholders left over after pram runs out stay as written. Example: "Hi {0}, you have
		// {1}" with A and 3 gives "Hi A, you have 3".
		for(;i<temp.length()&&j<pram.length;j++){
			int t=temp.indexOf("{", i);
			if(t==-1){
				break;
			}
			sb.append(temp.substring(i, t));
			if(pram[j]==null||pram[j].length() == 0){
				i=t+3;
				continue;
			}
			sb.append(pram[j]);
			i=t+3;
		}
		sb.append(temp.substring(i, temp.length()));
		return sb.toString();
	}
}
