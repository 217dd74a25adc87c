package in.india.Adapter;

import android.content.Context;

import in.india.response_model.UserBean;

import java.util.List;

/**
 * Spinner adapter that shows each ward's name in spinner_list.
 */
public class WordAdapter extends GramAdapter {

    public WordAdapter(Context context, List<UserBean> userBean_List) {
        super(context, userBean_List);
    }

    @Override
    protected String text(UserBean userBean) {
        return userBean.getNp_ward_name();
    }
}
