/*
 * A ListView with only the XML-inflation constructor and no behaviour of its own.
 */
package com.lanbezo.dama;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class WukongListView extends ListView {

	public WukongListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
