package com.evlalin.activity.view;

import android.widget.BaseAdapter;

/**
 * An adapter whose rows a CustomListView lays out one after another, wrapping onto new lines.
 */
public abstract class CustomAdapter extends BaseAdapter {
}
