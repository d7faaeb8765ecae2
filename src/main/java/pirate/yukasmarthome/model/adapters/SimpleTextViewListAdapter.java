package pirate.yukasmarthome.model.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list whose rows are TextViews made in code, each showing String.valueOf(item). The adapter
 * keeps the list it is given; call notify with the new list after changing the data.
 */
public class SimpleTextViewListAdapter extends BaseAdapter {
    private Context mContext;
    private List<?> mList;

    public SimpleTextViewListAdapter(Context context, List<?> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Replaces the data with the given list and redraws. Call on the main thread.
     */
    public void notify(List<?> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            float density = mContext.getResources().getDisplayMetrics().density;
            int padding = (int) (16 * density + 0.5f);
            textView.setPadding(padding, 0, padding, 0);
            textView.setMinHeight((int) (48 * density + 0.5f));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        textView.setText(String.valueOf(mList.get(position)));
        return textView;
    }
}
