/*
 * Feeds color choices to a list: each row is an inflated CheckedTextView showing the entry label
 * with a small square drawable on its left, tinted with the color string at the same index of the
 * values array. Rows are recycled through a ViewHolder kept as the row's tag, so inflation and
 * drawable loading happen only for new rows, while tint and text are reset on every call.
 */
package de.telvaro.smartwatch.mobile.speeds.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import escape.watch.face.R;

public class ColorListPreferenceAdapter extends BaseAdapter {
    private CharSequence[] mEntries;
    private CharSequence[] mValues;
    private LayoutInflater mInflater;
    private Context mContext;

    public ColorListPreferenceAdapter(CharSequence[] entries, CharSequence[] values, Context context) {
        mContext = context;
        mEntries = entries;
        mValues = values;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count comes from entries alone, so values must have at least as many items.
        return mEntries.length;
    }

    @Override
    public Object getItem(int position) {
        return mEntries[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            holder.text = (CheckedTextView) mInflater.inflate(R.layout.view_color_row, parent, false);
            holder.drawable = mContext.getResources().getDrawable(R.drawable.square);
            // Mutating gives this row its own drawable state, so the color filter set below does
            // not spread to other squares loaded from the same resource.
            holder.drawable.mutate();
            holder.text.setCompoundDrawablesWithIntrinsicBounds(holder.drawable, null, null, null);
            holder.text.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Color.parseColor expects strings such as "#fd8e00" and throws IllegalArgumentException
        // on anything else.
        holder.drawable.setColorFilter(Color.parseColor((String) mValues[position]), PorterDuff.Mode.XOR);

        holder.text.setText(mEntries[position]);

        return holder.text;
    }

    private static class ViewHolder {
        public CheckedTextView text;
        public Drawable drawable;
    }
}
