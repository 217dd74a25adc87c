/*
 * Feeds a Spinner from a list of UserBean rows: getCount and getItem read the list as given,
 * getItemId is the position itself, and getView fills the text_name view of a spinner_list row
 * with text(row). That method is the one hook a subclass overrides to show another field.
 */
package in.india.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.india.anushravan.R;
import in.india.response_model.UserBean;

import java.util.List;

/**
 * Spinner adapter that shows each gram panchayat's name in spinner_list. Positions are indices of
 * the given list.
 */
public class GramAdapter extends BaseAdapter {

    private final Context context;
    private final List<UserBean> userBean_List;

    public GramAdapter(Context context, List<UserBean> userBean_List) {
        this.context = context;
        this.userBean_List = userBean_List;
    }

    /**
     * The text a row shows.
     */
    protected String text(UserBean userBean) {
        return userBean.getGram_name();
    }

    @Override
    public int getCount() {
        return userBean_List.size();
    }

    @Override
    public Object getItem(int position) {
        return userBean_List.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the spinner passes one, so only new rows are inflated; a reused
        // row just gets its text replaced.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.spinner_list, parent, false);
        ((TextView) view.findViewById(R.id.text_name)).setText(text(userBean_List.get(position)));
        return view;
    }
}
