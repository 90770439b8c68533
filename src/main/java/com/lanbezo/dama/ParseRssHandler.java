/*
 * Builds an RssFeed from SAX callbacks. startElement opens a new RssItem on each item tag and
 * clears the text buffer, characters collects text, and endElement stores the trimmed title and
 * link and adds the item when its item tag closes.
 */
package com.lanbezo.dama;

import android.content.Context;

import com.lanbezo.dama.entity.RssFeed;
import com.lanbezo.dama.entity.RssItem;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 描述：解析RSS 2.0的item（title、link）
 */
public class ParseRssHandler extends DefaultHandler {

	private Context mContext;
	private RssFeed rssFeed = new RssFeed();
	private RssItem rssItem;
	private StringBuilder text = new StringBuilder();

	public ParseRssHandler(Context context) {
		this.mContext = context;
	}

	public RssFeed getRssFeed() {
		return rssFeed;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if ("item".equals(qName)) {
			rssItem = new RssItem();
		}
		// Cleared on every opening tag, so endElement sees only the text since the last opening
		// tag.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// A title or link outside any item, such as the channel's own title, is ignored.
		if (rssItem == null) {
			return;
		}
		if ("title".equals(qName)) {
			rssItem.title = text.toString().trim();
		} else if ("link".equals(qName)) {
			rssItem.link = text.toString().trim();
		} else if ("item".equals(qName)) {
			rssFeed.getAllItem().add(rssItem);
			rssItem = null;
		}
	}
}
