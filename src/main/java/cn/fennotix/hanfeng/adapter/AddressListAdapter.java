/*
 * Renders saved addresses in a RecyclerView, one row per AddressListBean.DataBean. Each row shows
 * the name with the mobile number, the joined province, city, county and street text, and a
 * default marker. setData swaps in the whole list and redraws; before the first call the list is
 * empty, so getItemCount returns 0. Each row's edit icon carries a Bundle of that address's fields
 * and opens AddAddressActivity with it when tapped.
 */
package cn.fennotix.hanfeng.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.activity.AddAddressActivity;
import cn.fennotix.hanfeng.bean.AddressListBean;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<AddressListBean.DataBean> listdata;

    public AddressListAdapter(Context context) {
        this.context = context;
        listdata=new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.address_item, parent, false);
        return new AddressViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // A null name or mobile becomes an empty string. So name "A" with a null mobile shows "A "
        // with a trailing space.
        String name=listdata.get(position).getName()==null?"":listdata.get(position).getName();
        String phone=listdata.get(position).getMobile()==null?"":listdata.get(position).getMobile();
        AddressViewHolder addressViewHolder=(AddressViewHolder)holder;
        addressViewHolder.name.setText(name+" "+phone);

        // The parts are joined with no separator. Province "P", city "C", a null county and
        // address "No.1" display as "PCNo.1", and "PC" goes into the Bundle as address0.
        String shen=listdata.get(position).getProvince()==null?"":listdata.get(position).getProvince();
        String shi=listdata.get(position).getCity()==null?"":listdata.get(position).getCity();
        String qu=listdata.get(position).getCounty()==null?"":listdata.get(position).getCounty();
        String address=listdata.get(position).getAddress()==null?"":listdata.get(position).getAddress();
        addressViewHolder.address_txt.setText(shen+shi+qu+address);
        // Only the exact string "1" shows the default marker. Null or any other value hides it
        // with GONE, which also removes the space it takes in the row.
        if ("1".equals(listdata.get(position).getIs_default())){
            addressViewHolder.moren.setVisibility(View.VISIBLE);
        }else {
            addressViewHolder.moren.setVisibility(View.GONE);
        }
        // The Bundle is rebuilt on every bind and stored on the edit view under
        // R.id.address_item_edit, so a recycled holder carries the current row's data. The county
        // id is stored under the key "country_id". The name, phone and address1 values are the raw
        // getters, without the null-to-empty substitution used for display.
        Bundle bundle=new Bundle();
        bundle.putString("id",listdata.get(position).getId());
        bundle.putString("name",listdata.get(position).getName());
        bundle.putString("phone",listdata.get(position).getMobile());
        bundle.putString("province_id",listdata.get(position).getProvince_id());
        bundle.putString("city_id",listdata.get(position).getCity_id());
        bundle.putString("country_id",listdata.get(position).getCounty_id());
        bundle.putString("address0",shen+shi+qu);
        bundle.putString("province",shen);
        bundle.putString("city",shi);
        bundle.putString("county",qu);
        bundle.putString("address1",listdata.get(position).getAddress());
        bundle.putString("isself",listdata.get(position).getIs_default());
        addressViewHolder.edit.setTag(R.id.address_item_edit,bundle);
        addressViewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle getdata = (Bundle) v.getTag(R.id.address_item_edit);
                AddAddressActivity.tome(context,getdata);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    /**
     * Keeps the caller's list object itself rather than a copy, then redraws every row. The list
     * must not be null, because getItemCount calls size on it.
     */
    public void setData(List<AddressListBean.DataBean> list){
        listdata=list;notifyDataSetChanged();
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout address_item_ll;
        private TextView name,moren,address_txt;
        private ImageView edit;

        public AddressViewHolder(View contentView) {
            super(contentView);
            name=contentView.findViewById(R.id.name);
            moren=contentView.findViewById(R.id.moren);
            address_txt=contentView.findViewById(R.id.address_txt);
            edit=contentView.findViewById(R.id.edit);
            address_item_ll=contentView.findViewById(R.id.address_item_ll);
        }
    }
}
