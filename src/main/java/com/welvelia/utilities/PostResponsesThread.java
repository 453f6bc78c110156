package com.welvelia.utilities;

import android.util.Log;

import com.welvelia.dataaccess.xmlparsers.ParseResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Posts a request XML (customer, survey or live-poll responses) to a content-services URL and
 * hands the reply to ParseResponse, which marks the posted rows as sent.
 * isPostingInProgress is set while a post runs, so that only one runs at a time.
 */
public class PostResponsesThread extends Thread {

	public static volatile boolean isPostingInProgress = false;

	private String url;
	private String xmlBody;

	public PostResponsesThread(String url, String xmlBody) {
		this.url = url;
		this.xmlBody = xmlBody;
	}

	@Override
	public void run() {
		isPostingInProgress = true;
		HttpURLConnection conn = null;
		try {
			byte[] body = xmlBody.getBytes("UTF-8");
			conn = (HttpURLConnection) new java.net.URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			InputStream in = conn.getInputStream();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(in), new ParseResponse());
			in.close();
		} catch (Exception e) {
			Log.e(getClass().getName(), "Post exception:" + e.toString());
		} finally {
			if (conn != null)
				conn.disconnect();
			// The post is over whatever the reply was, so the next one may start.
			isPostingInProgress = false;
		}
	}
}
