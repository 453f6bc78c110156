/*
 * SAX handler that builds one CTwitterUserDetails from a user element and publishes it in the
 * shared CApplicationData vector. startElement records the current tag, starts a new details
 * object and vector at each user element, and gives each text field a fresh buffer. characters
 * appends text into the buffer for that tag, and endElement copies the buffer onto the object.
 * IsStatusTag is true between a status start and end, so fields inside a status element are
 * skipped and only the user's own fields are kept. Buffers exist only after their start tag, so
 * the callbacks must arrive in normal SAX order.
 */
package com.welvelia.dataaccess.xmlparsers;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CTwitterUserDetails;
import com.welvelia.utilities.Tools;

import java.util.Vector;

import org.xml.sax.Attributes;

public class ParseTwitterUserDetails extends BaseXCOParser
{
	/**
	 * Name of the most recently started element. It is not cleared in endElement, so text after a
	 * closing tag is still routed by that last tag.
	 */
	private String currentTag;
	/**
	 * Object being filled for the current user; it is replaced at each user start tag.
	 */
	private CTwitterUserDetails twitteruserdetails;
	/**
	 * True while inside a status element; the field branches below check it before reading or
	 * storing anything.
	 */
	private boolean IsStatusTag = false;
	
	/**
	 * SAX may split one element's text across several characters calls, so each field collects its
	 * pieces here. The whole text is copied onto the object only in endElement.
	 */
	StringBuffer sbUserName;
	StringBuffer sbScreenName;
	StringBuffer sbLocation;
	StringBuffer sbDescription;
	StringBuffer sbUrl;
	StringBuffer sbProfileImageUrl;
	
	@Override
	public void characters(char[] ch, int start, int length)
	{
		String qName = currentTag;
		
		// The id is parsed straight from each chunk rather than buffered, so every chunk
		// overwrites _TweetId. A chunk that is not a number is logged, and the earlier value
		// stays.
		if ((qName.equalsIgnoreCase("id")) && (!IsStatusTag))
		{
			try
			{
				twitteruserdetails._TweetId = Long.parseLong(new String(ch, start, length));
			}
			catch (Exception e)
			{
				Tools.print("Exception occured in ParseTwitterUserDetails at ID tag:", e.toString());	
			}
		}
		
		if ((qName.equalsIgnoreCase("name")) && (!IsStatusTag))
		{
			try
			{
				sbUserName.append(new String(ch, start, length));
			}
			catch (Exception e)
			{
				Tools.print("Exception occured in ParseTwitterUserDetails at name tag:", e.toString());	
			}
		}
		
		if ((qName.equalsIgnoreCase("screen_name")) && (!IsStatusTag))
		{
			try
			{
				sbScreenName.append(new String(ch, start, length));
			}
			catch (Exception e)
			{
				Tools.print("Exception occured in ParseTwitterUserDetails at screen_name tag:", e.toString());	
			}
		}
						
		if ((qName.equalsIgnoreCase("location")) && (!IsStatusTag))
		{
			try
			{
				sbLocation.append(new String(ch, start, length));
			}
			catch (Exception e)
			{
				Tools.print("Exception occured in ParseTwitterUserDetails at location tag:", e.toString());	
			}
		}
		
		if ((qName.equalsIgnoreCase("description")) && (!IsStatusTag))
		{
			try
			{
				sbDescription.append(new String(ch, start, length));
			}
			catch (Exception e)
			{
				Tools.print("Exception occured in ParseTwitterUserDetails at description tag:", e.toString());	
			}
		}
		
		if ((qName.equalsIgnoreCase("url")) && (!IsStatusTag))
		{
			try
			{
				sbUrl.append(new String(ch, start, length));
			}
			catch (Exception e)
			{
				Tools.print("Exception occured in ParseTwitterUserDetails at url tag:", e.toString());	
			}
		}
		
		if ((qName.equalsIgnoreCase("profile_image_url")) && (!IsStatusTag))
		{
			try
			{
				sbProfileImageUrl.append(new String(ch, start, length));
			}
			catch (Exception e)
			{
				Tools.print("Exception occured in ParseTwitterUserDetails at url tag:", e.toString());	
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// Matching uses localName and ignores case, as startElement does, so "Name" and "name" are
		// handled the same way.
		if ((localName.equalsIgnoreCase("name")) && (!IsStatusTag))
		   twitteruserdetails._Name = sbUserName.toString();
		
		if ((localName.equalsIgnoreCase("screen_name")) && (!IsStatusTag))
	       twitteruserdetails._ScreenName = sbScreenName.toString();
		
		if ((localName.equalsIgnoreCase("location")) && (!IsStatusTag))
		   twitteruserdetails._Location = sbLocation.toString();
		
		if ((localName.equalsIgnoreCase("description")) && (!IsStatusTag))
			   twitteruserdetails._Description = sbDescription.toString();
		
		if ((localName.equalsIgnoreCase("url")) && (!IsStatusTag))
			   twitteruserdetails._Url = sbUrl.toString();
		
		if ((localName.equalsIgnoreCase("profile_image_url")) && (!IsStatusTag))
			   twitteruserdetails._ProfileImageUrl = sbProfileImageUrl.toString();
		
		// The vector was replaced at this user's start tag, so after parsing it holds only this
		// object.
		if (localName.equalsIgnoreCase("user"))
		{
			CApplicationData.getInstance().tweetuserdetailsVector.add(twitteruserdetails);
		}
		
		// Closing the status turns field capture back on for any user fields that follow it.
		if (localName.equalsIgnoreCase("status"))
		{
			IsStatusTag = false;
		}
	}
	
	@Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		// SAX gives endElement no text, so characters relies on this tag to know where incoming
		// text belongs.
		currentTag = localName;
		
		if (currentTag.equalsIgnoreCase("user"))
		{
			CApplicationData.getInstance().tweetuserdetailsVector = null; // only save the last tweet's user details
			
			if( CApplicationData.getInstance().tweetuserdetailsVector == null )
				CApplicationData.getInstance().tweetuserdetailsVector = new Vector();
			
			twitteruserdetails = new CTwitterUserDetails();
		}
		
		if ((currentTag.equalsIgnoreCase("name")) && (!IsStatusTag))
		{
			sbUserName = new StringBuffer();
		}
		
		if ((currentTag.equalsIgnoreCase("screen_name")) && (!IsStatusTag))
		{
			sbScreenName = new StringBuffer();
		}
		
		if ((currentTag.equalsIgnoreCase("location")) && (!IsStatusTag))
		{
			sbLocation = new StringBuffer();
		}
		
		if ((currentTag.equalsIgnoreCase("description")) && (!IsStatusTag))
		{
			sbDescription = new StringBuffer();
		}
		
		if ((currentTag.equalsIgnoreCase("url")) && (!IsStatusTag))
		{
			sbUrl = new StringBuffer();
		}
		
		if ((currentTag.equalsIgnoreCase("profile_image_url")) && (!IsStatusTag))
		{
			sbProfileImageUrl = new StringBuffer();
		}
		
		if (currentTag.equalsIgnoreCase("status"))
		{
			IsStatusTag = true;
		}
	}
}
