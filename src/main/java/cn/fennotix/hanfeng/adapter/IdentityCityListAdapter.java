/*
 * Shows a one-line text list of city entries and reports the tapped entry's id and name to the
 * CityCallBack given at construction. Entries come in two shapes: one carries id and name, the
 * other carries key and value. Each bind picks the shape by whether key is set. setData replaces
 * the list and redraws it.
 */
package cn.fennotix.hanfeng.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

public class IdentityCityListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CityBean.DataBean> listdata;
    private CityCallBack cityCallBack;

    public IdentityCityListAdapter(Context context, CityCallBack cityCallBack) {
        this.context = context;
        this.cityCallBack = cityCallBack;
        listdata = new ArrayList<>();
    }

    public void setData(List<CityBean.DataBean> list) {
        listdata = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.text_left_item, parent, false);
        return new CityTextViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        String id, name;
        // A null or empty key selects the id and name fields; otherwise key and value are used.
        // For example, key "" with id "12" and name "X" gives ("12", "X"), and key "k" with value
        // "V" gives ("k", "V") whatever id holds.
        if (listdata.get(position).getKey() == null || listdata.get(position).getKey().equals("")) {
            id = listdata.get(position).getId();
            name = listdata.get(position).getName();
        } else {
            id = listdata.get(position).getKey();
            name = listdata.get(position).getValue();
        }
        CityTextViewHolder cityTextViewHolder = (CityTextViewHolder) holder;
        cityTextViewHolder.txt_.setText(name);

        // The resolved pair is stored on the row layout under R.id.city_itemlayout as the array
        // {id, name}. The listener reads the values back from the view instead of using the bound
        // position.
        String[] data = {id, name};
        cityTextViewHolder.txt_ll.setTag(R.id.city_itemlayout, data);
        cityTextViewHolder.txt_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] getdata = (String[]) v.getTag(R.id.city_itemlayout);
                String id = getdata[0];
                String name = getdata[1];
                cityCallBack.CityItemClick(id, name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    class CityTextViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout txt_ll;
        private TextView txt_;

        public CityTextViewHolder(View contentView) {
            super(contentView);
            txt_ = contentView.findViewById(R.id.txt_);
            txt_ll = contentView.findViewById(R.id.txt_ll);
        }
    }

    /**
     * Implemented by the host screen. It is called once per tap with the resolved id and the
     * display text.
     */
    public interface CityCallBack {
        void CityItemClick(String id, String name);
    }
}
