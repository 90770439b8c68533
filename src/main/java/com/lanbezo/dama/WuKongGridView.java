/*
 * A GridView with only the XML-inflation constructor and no behaviour of its own.
 */
package com.lanbezo.dama;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WuKongGridView extends GridView {

	public WuKongGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
