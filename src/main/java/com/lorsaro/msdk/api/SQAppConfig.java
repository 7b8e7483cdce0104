/*
 * Loads the game id, partner id and refer value from an XML asset during construction and reports
 * them to the given listener. On success it sends them as a Bundle; on any failure it sends code 1
 * with the error text. After a failure, fields read before the error keep their values and later
 * ones stay null.
 */
package com.lorsaro.msdk.api;

import android.content.Context;
import android.os.Bundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 读取 assets/lorsaro_config.xml：&lt;config&gt;&lt;gid/&gt;&lt;pid/&gt;&lt;refer/&gt;&lt;/config&gt;
 */
public class SQAppConfig {
	private static final String CONFIG_FILE = "lorsaro_config.xml";

	private String gameid;
	private String partner;
	private String refer;

	public SQAppConfig(Context context, JLResultListener listener) {
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			in.close();
			Element root = doc.getDocumentElement();
			gameid = text(root, "gid");
			partner = text(root, "pid");
			refer = text(root, "refer");
		} catch (Exception e) {
			listener.onFailture(1, CONFIG_FILE + ": " + e);
			return;
		}
		Bundle b = new Bundle();
		b.putString("gid", gameid);
		b.putString("pid", partner);
		b.putString("refer", refer);
		listener.onSuccess(b);
	}

	/**
	 * Takes the first element with that tag anywhere under root; a missing tag makes item(0) null
	 * and throws, which the constructor turns into the failure callback.
	 */
	private static String text(Element root, String tag) {
		return root.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	public String getGameid() {
		return gameid;
	}

	public String getPartner() {
		return partner;
	}

	@Override
	public String toString() {
		return "SQAppConfig{gid=" + gameid + ", pid=" + partner + ", refer=" + refer + "}";
	}
}
